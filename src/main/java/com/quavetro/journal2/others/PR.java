package com.quavetro.journal2.others;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.InputType;
import android.text.TextUtils;

import com.quavetro.journal2.R;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/*
 * PR: Public Resources of LifeMate
 * This class contains all the resource path of the file which store in SDCard or in the assets.
 */
public final class PR {
	public static int ENTRY_PREVIEW_MODE_LIST = 1;
	public static int ENTRY_PREVIEW_MODE_CALENDAR = 2;
	public static int TEMP_UNIT_C = 1;
	public static int TEMP_UNIT_F = 2;

	/**
	 * Flags are OR-ed together; the title and content variants differ only in the 8192 versus
	 * 16384 bit, and the hard-keyboard variants add bits 15 and 16.
	 */
	public final static int TEXT_HELPER_TITLE_SOFTKEYBOARD = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;
	public final static int TEXT_HELPER_CONTENT_SOFTKEYBOARD = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT;
	public final static int TEXT_HELPER_TITLE_HARDKEYBOARD = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_CLASS_TEXT;
	public final static int TEXT_HELPER_CONTENT_HARDKEYBOARD = InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES | InputType.TYPE_CLASS_TEXT;

	public final static String PATH_PRO_VERSION = "com.umoblife.ultraMake.key"; // app id of the lifeMate pro version

	public final static String HOME_STRUCTURE_ROOT = ".lifeMate";
	public final static String HOME_STRUCTURE_UPDATE = "update";
	public final static String HOME_STRUCTURE_MULTIMEDIA = "media";
	public final static String HOME_STRUCTURE_IMAGE = "image";
	public final static String HOME_STRUCTURE_VIDEO = "video";
	public final static String HOME_STRUCTURE_AUDIO = "audio";
	public final static String HOME_STRUCTURE_THUMBNAIL_ROOT = ".thumbnail";
	public final static String HOME_STRUCTURE_THUMBNAIL_GALLERY = "thumbnailGallery";
	public final static String HOME_STRUCTURE_THUMBNAIL_PREVIEW = "thumbnailPreview";

	public final static String BACKUP_FOLDER = "LifeMateBackupFolder";
	public final static String BACKUP_DATABASE = "entries.bin";
	public final static String BACKUP_VERSION = ".version.info";

	public final static String LINK_VERSION = "http://app.journal.example/version/";
	public final static String LINK_RESET = "http://app.journal.example/reset/";

	public static boolean isProVersion(Context context){
		PackageManager pm = context.getPackageManager();
		// Pro is detected by the other package being signed with the same certificate as this app,
		// not merely by it being installed.
		int state = pm.checkSignatures(context.getPackageName(), PATH_PRO_VERSION);
		return state == PackageManager.SIGNATURE_MATCH;
	}

	public static Intent prepareProIntent(){
		return new Intent(Intent.ACTION_VIEW,
				Uri.parse("market://search?q=pname:" + PR.PATH_PRO_VERSION));
	}

	public static int getTextHelperFlag(boolean isTitle, Context context){
		int result = 0;
		Configuration configuration = context.getResources().getConfiguration();

		// A hidden hard keyboard selects the soft-keyboard flags; any other state, including
		// undefined, selects the hard-keyboard flags.
		if((configuration.hardKeyboardHidden & Configuration.KEYBOARDHIDDEN_YES) > 0)
		{
			if(isTitle)
				result = PR.TEXT_HELPER_TITLE_SOFTKEYBOARD;
			else
				result = PR.TEXT_HELPER_CONTENT_SOFTKEYBOARD;

		}else
		{
			if(isTitle)
				result = PR.TEXT_HELPER_TITLE_HARDKEYBOARD;
			else
				result = PR.TEXT_HELPER_CONTENT_HARDKEYBOARD;

		}

		return result;
	}

	// Return 1 if true and 0 if false
	public final static int booleanToInt(boolean condition){
		return condition?1:0;
	}

	public final static boolean intToBoolean(int condition){
		// Only exactly 1 is true; 2 or -1 give false.
		return condition==1?true:false;
	}

	public static String getSDcardPath(){
		return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separatorChar;
	}

	public static String generateRandomFileName(){
		String result = "";
		// Three numbers in 0..999999 are concatenated without padding, so the length varies and
		// distinct triples can produce the same name, for example 1 and 23 versus 12 and 3.
		result += String.valueOf((int)(Math.random() * 1000000));
		result += String.valueOf((int)(Math.random() * 1000000));
		result += String.valueOf((int)(Math.random() * 1000000));
		return result;
	}

	public static String getDayOfWeekNameShort(int day, Context context){
		int stringID = 0;
		// Day numbers follow Calendar, with 1 as Sunday and 7 as Saturday. Any other value leaves
		// the id at 0, which getString cannot resolve.
		switch(day){
		case Calendar.SUNDAY:
			stringID = R.string.global_label_week_sunShort;
			break;
		case Calendar.MONDAY:
			stringID = R.string.global_label_week_monShort;
			break;
		case Calendar.TUESDAY:
			stringID = R.string.global_label_week_tueShort;
			break;
		case Calendar.WEDNESDAY:
			stringID = R.string.global_label_week_wedShort;
			break;
		case Calendar.THURSDAY:
			stringID = R.string.global_label_week_thuShort;
			break;
		case Calendar.FRIDAY:
			stringID = R.string.global_label_week_friShort;
			break;
		case Calendar.SATURDAY:
			stringID = R.string.global_label_week_satShort;
			break;
		}

		return context.getString(stringID);
	}

	public static String getMonthNameShort(int monthCalendar, Context context){
		int stringID = 0;
		// The month is zero-based as in Calendar, so 0 becomes January; out-of-range values fall
		// back to January through the default case.
		switch(monthCalendar + 1){
		case 1:
		default:
			stringID = R.string.global_label_month_1Short;
			break;
		case 2:
			stringID = R.string.global_label_month_2Short;
			break;
		case 3:
			stringID = R.string.global_label_month_3Short;
			break;
		case 4:
			stringID = R.string.global_label_month_4Short;
			break;
		case 5:
			stringID = R.string.global_label_month_5Short;
			break;
		case 6:
			stringID = R.string.global_label_month_6Short;
			break;
		case 7:
			stringID = R.string.global_label_month_7Short;
			break;
		case 8:
			stringID = R.string.global_label_month_8Short;
			break;
		case 9:
			stringID = R.string.global_label_month_9Short;
			break;
		case 10:
			stringID = R.string.global_label_month_10Short;
			break;
		case 11:
			stringID = R.string.global_label_month_11Short;
			break;
		case 12:
			stringID = R.string.global_label_month_12Short;
			break;
		}
		return context.getString(stringID);
	}

	public static ArrayList<ApplicationInfo> getResourcePackageInvolved(Context context, String resourceID){
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> allInstallApps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		ArrayList<ApplicationInfo> result = new ArrayList<ApplicationInfo>();

		int total = allInstallApps.size();
		ApplicationInfo ai = null;
		for(int i =0; i < total; i++){
			ai = allInstallApps.get(i);
			// Only apps declaring the given key in their manifest meta-data are returned.
			if(ai != null && ai.metaData != null && ai.metaData.containsKey(resourceID)){
				result.add(ai);
			}
		}
		return result;
	}

	/*
	 * Copy a file according to the source path to the destination path
	 * true means success
	 * false means can't find the source file
	 * false means can't write in destination path
	 * false means has write error in source path writing,will delete the half-way file in destination path
	 */
	public static boolean copyFile( String src , String des ){
		if (src == null || des == null){
			return false;
		}
		FileInputStream in;
		try {
			in = new FileInputStream( src );
		}
		catch ( FileNotFoundException e ){
			return false;
		}

		return copyFile(in, des);
	}

	/*
	 * Write the source bytes to the destination path
	 *
	 * true means success
	 * false means can't write in destination path
	 * false means has write error in destination path writing,will delete the half-way file in destination path
	 */
	public static boolean copyFile( byte[] src , String des ){
		if ((des == null) || (src == null)){
			return false;
		}

		//have not sure wether the parent folder exist, check it;
		File parentFolder = new File(des).getParentFile();
		// getParentFile returns null for a bare file name, which would throw here.
		if(!parentFolder.exists())
			if(!parentFolder.mkdirs()) return false;

		FileOutputStream out;
		try {
			out = new FileOutputStream( des );
		}
		catch ( Exception e ){
			return false;
		}

		// start copy
		try {
			out.write(src);
			out.flush();
			out.close();
		} catch (IOException e) {
			// A failed write closes the file and removes it so that no truncated copy remains.
			try { out.close(); } catch ( IOException e2 ){ }
			new File( des ).delete();
			return false;
		}

		return true;
	}

	/*
	 * Copy a file according to the source steam to the destination path
	 * this method can copy a file which in the package
	 *
	 * true means success
	 * false means can't write in destination path
	 * false means has write error in source path writing,will delete the half-way file in destination path
	 */
	public static boolean copyFile( InputStream src , String des ){
		if (src == null || des == null){
			return false;
		}

		//have not sure wether the parent folder exist, check it;
		File parentFolder = new File(des).getParentFile();
		if(!parentFolder.exists())
			if(!parentFolder.mkdirs()) { try { src.close(); } catch ( IOException e ){ } return false; }

		int count , sum;
		// The buffer size must match the read length passed below.
		byte buffer[] = new byte[ 4096 ];
		FileOutputStream out;

		try {
			out = new FileOutputStream( des , false );
		}
		catch ( FileNotFoundException e ){
			try { src.close(); } catch ( IOException e2 ){ }
			return false;
		}

		sum = 0;
		// start copy
		while (true){
			try {
				count = src.read( buffer , 0 , 4096);
			}
			catch ( IOException e1 ){
				// If the read fails, both streams are closed and the partial destination removed.
				try { out.close(); src.close(); } catch ( IOException e2 ){ }
				new File( des ).delete();
				return false;
			}

			if (count == -1){
				break;
			}
			sum += count;

			try {
				out.write( buffer , 0 , count );
			}
			catch ( IOException e ){
				try { out.close(); src.close(); } catch ( IOException e2 ){ }
				new File( des ).delete();
				return false;
			}
		}

		// An empty source is treated as failure: both streams are closed and the empty file removed.
		if (sum == 0){
			try { out.close(); src.close(); } catch ( IOException e ){ }
			new File( des ).delete();
			return false;
		}

		try {
			out.close();
		}
		catch ( IOException e ){
			new File( des ).delete();
			return false;
		}
		try {
			src.close();
		}
		catch ( IOException e ){
			// the destination file is already complete
			return true;
		}
		return true;
	}

	/*
	 * Copy a file from source file to the destination path
	 * this method can copy a file which in the package
	 *
	 * true means success
	 * false means can't find the source
	 * false means can't write in destination path
	 * false means has write error in source path writing,will delete the half-way file in destination path
	 */
	public static boolean copyFile( File src , String des ){
		FileInputStream in;
		try {
			in = new FileInputStream(src);
		} catch (FileNotFoundException e) {
			return false;
		}

		return copyFile(in, des);
	}

	/*
	 * Delete a folder and it's content
	 * true means success
	 */
	public static boolean removeFolder(File folder){
		if(folder == null){
			return false;
		}
		if(!folder.exists()){
			return true;
		}
		File list[] = folder.listFiles();
		if(list == null || list.length == 0){
			return folder.delete();
		}
		boolean success;

		// Stops at the first entry that cannot be deleted, so a failure may leave the folder
		// partly emptied.
		for(File file : list){
			if(file.isDirectory()){
				success = removeFolder(file);
			}else
				success = file.delete();
			if(!success) return false;
		}

		return folder.delete();
	}

	public static boolean downloadFile(String fileUrl, String targetUrl){
		boolean result = false;
		if(TextUtils.isEmpty(fileUrl) || TextUtils.isEmpty(targetUrl))
			return result;

		// The parent directory is created first so that the temporary file can be opened beside
		// the target.
		if(!((new File(targetUrl).getParentFile()).exists()))
			if(!((new File(targetUrl).getParentFile()).mkdirs()))
				return result;

		String tmpFile = "tmp";

		try{
			URL url = new URL(fileUrl);
			URLConnection conexion = url.openConnection();
			conexion.connect();

			InputStream input = new BufferedInputStream(url.openStream());
			// Data is written to the target path plus "tmp" and renamed only after a full
			// download, so the target never holds a partial file. The result of the rename is
			// ignored.
			OutputStream output = new FileOutputStream(targetUrl + tmpFile);

			byte data[] = new byte[1024];
			int count;

			while ((count = input.read(data)) != -1)
				output.write(data, 0, count);

			output.flush();
			output.close();
			input.close();

			File tmp = new File(targetUrl + tmpFile);
			tmp.renameTo(new File(targetUrl));
			return true;

		} catch (Exception e) {
			File tmp = new File(targetUrl + tmpFile);
			tmp.delete();
			return false;
		}
	}

	public static long getSDCardAvailableSpace(){
		StatFs sdCardState = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The cast to long comes before the multiply so the product of blocks and block size
		// cannot overflow int.
		return (long) sdCardState.getAvailableBlocks() * sdCardState.getBlockSize();
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm != null && cm.getActiveNetworkInfo() != null;
	}
}
