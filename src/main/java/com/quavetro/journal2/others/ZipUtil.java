/*
 * Writes a file or folder tree into a ZIP archive and extracts an archive into a folder, streaming
 * bytes through one static buffer used by both directions. The public zip overloads open the
 * output stream and hand off to the recursive zip, which walks directories depth first and builds
 * each entry name from its parent's. unzip reads entries in archive order and recreates them
 * beneath the target folder.
 */
package com.quavetro.journal2.others;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/*
 * This is a utility class providing methods to create ZIP files and to unpack
 * existing ZIP files.
 * 
 */

public class ZipUtil {

	 private static final int cacheSize = 4096;
     /**
      * Static, so every call in the process reads and writes through the same 4096-byte array.
      */
     private static byte[] cache = new byte[cacheSize];
     
    
     /**
      * Zips the given InputFile and saves it to the provided location.
      * @param outPutZipName
      * @param inputFileName
      * @throws Exception
      */
     public static void zip(String outPutZipName, String inputFileName) throws Exception
     {
    	 zip(outPutZipName,new File(inputFileName));
     }
    
     public static void zip(String outPutZipName, File inputFile) throws Exception
     {
    	 ZipOutputStream out = new ZipOutputStream(new FileOutputStream(outPutZipName));
    	 // A single file is stored under its own name; a folder's children get bare names.
    	 try {
    		 zip(out,inputFile, inputFile.isDirectory() ? "" : inputFile.getName());
    	 } finally {
    		 // Closing here, even when the recursion throws, finishes the archive and releases the
    		 // output file.
    		 out.close();
    	 }
     }
     
     public static void zip(ZipOutputStream out, File f, String base) throws Exception
     {
         if (f.isDirectory())
         {
             
             File[] files = f.listFiles();
             
             // A directory gets its own entry ending in a slash, written before any of its
             // children.
             out.putNextEntry(new ZipEntry(base+"/"));
             
             // Example: base "docs" gives a child the name "docs/a.txt"; an empty base gives
             // "a.txt".
             String subBase = base.length()==0 ? "" : base+"/";
             
             for (int i = 0; i < files.length; i++)
             {
                 zip(out, files[i], subBase + files[i].getName());
             }
         }
         
         else
         {
             out.putNextEntry(new ZipEntry(base));
             
             FileInputStream in = new FileInputStream(f);
             int offset = 0;
             
             try {
             while(true)
             {
            	 
                 // Each read returns up to 4096 bytes, and only that many are copied into the
                 // current entry.
                 int readStatus = in.read(cache);
                
                 if (readStatus == -1) break;
                          
                 out.write(cache, offset, readStatus);
                     
             }
             } finally {
             in.close();
             }
         }
     }
   
     public static void unzip(String zipFileName, String outputDirectory) throws Exception
     {
    	 ZipInputStream in = new ZipInputStream(new FileInputStream(zipFileName));
         ZipEntry tempZipEntry;
       
         File dir = new File(outputDirectory);
         // If the folder already exists its contents are kept, and entries with the same names
         // overwrite them.
         if(!dir.exists())
        	 dir.mkdir();
         
         // entries resolving outside of the output directory are skipped
         String dirPath = dir.getCanonicalPath() + File.separator;
           
         while((tempZipEntry = in.getNextEntry()) != null)
         {
             if(tempZipEntry.isDirectory())
             {
            	 // Drops the trailing slash of a directory entry, so "notes/" becomes "notes".
            	 String nameWithoutSeparator = tempZipEntry.getName().substring(0, tempZipEntry.getName().length()-1);
                 File directory = new File(outputDirectory+File.separator+nameWithoutSeparator);
                 if(!directory.getCanonicalPath().startsWith(dirPath))
                     continue;
                 // mkdir creates only the last level, so a nested directory needs its parent
                 // created by an earlier entry.
                 directory.mkdir();
                 continue;
             }
                         
             File tempFile = new File(outputDirectory+File.separator+tempZipEntry.getName());
             if(!tempFile.getCanonicalPath().startsWith(dirPath))
                 continue;
             // createNewFile does nothing when the file already exists, and the stream below then
             // overwrites it; it throws if the entry's parent folder has not been created yet.
             tempFile.createNewFile();
              
             FileOutputStream out = new FileOutputStream(tempFile);
             
             while(true)
             {
                 // read returns -1 at the end of the current entry, not of the archive, so each
                 // loop copies exactly one file.
                 int readStatus = in.read(cache);
                 if(readStatus == -1) break;
                 
                 out.write(cache,0,readStatus);    
             }
             
             out.close();
         }
         
         in.close();
     }
}
