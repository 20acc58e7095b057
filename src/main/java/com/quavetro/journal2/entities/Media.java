/*
 * Maps one row of the "media" table, tied to an entry through entryId, to fields that reload fills
 * and prepareSave writes back, and groups the file handling around it. Stored paths are relative
 * and get PR.getSDcardPath() put in front before any file is opened. generateMediaFolderPath
 * builds the year/month folder for a media file or for a thumbnail kind. getThumbnailName maps a
 * media path to its thumbnail path by swapping folder segments, and generateThumbnail writes a
 * preview JPEG and a gallery JPEG to those paths. getThumbnail and delete reuse the same naming to
 * read or remove them.
 */
package com.quavetro.journal2.entities;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavetro.journal2.R;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.parent.SyncEntity;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Calendar;

public final class Media extends SyncEntity
{
	// media type
	public static final int TYPE_AUDIO = 1;
	public static final int TYPE_VIDEO = 2;
	public static final int TYPE_IMAGE = 3;
	// media file type
	public static final int FILE_TYPE_PREVIEW = 0;
	public static final int FILE_TYPE_GALLERY = 1;
	public static final int FILE_TYPE_NORMAL = 2;
	
	/**
	 * Relative to PR.getSDcardPath(); every file access in this class puts that prefix in front
	 * first.
	 */
	public String path;
	public String address;
	public int type;
	public String comment;
	public long entryId;
	public long size;
	/**
	 * Stored in the isFileValid column as an integer through PR.booleanToInt and PR.intToBoolean.
	 */
	public boolean isValid;
	
	/**
	 * An id and entryId of -1 mark a row that is not yet stored and not yet attached; prepareSave
	 * returns null while entryId stays -1.
	 */
	public Media ()
	{
		super("media");
		id = -1;
		entryId = -1;
		state = 0;
		isValid = false;
	}
	
	@Override
	public boolean reload(DataCentre box)
	{
		// If no row has this id, the method returns false and every field keeps its previous
		// value.
		Cursor c = box.query("media", null, "id=" + id, null, null);
		if(!c.moveToFirst())
		{	c.close();
			return false;
		}
		
		address = c.getString(c.getColumnIndex("address"));
		comment = c.getString(c.getColumnIndex("comment"));
		entryId = c.getLong(c.getColumnIndex("entryId"));
		isValid = PR.intToBoolean(c.getInt(c.getColumnIndex("isFileValid")));
		path = c.getString(c.getColumnIndex("path"));
		size = c.getLong(c.getColumnIndex("size"));
		type = c.getInt(c.getColumnIndex("type"));
		
		c.close();
		return true;
	}
	
	@Override
	protected ContentValues prepareSave()
	{
		if(entryId == -1) return null;
		ContentValues values = new ContentValues();
    	values.put("address", address);
    	values.put("comment", comment);
    	values.put("entryId", entryId);
    	values.put("isFileValid", PR.booleanToInt(isValid));
    	values.put("path", path);
    	values.put("size", size);
    	values.put("type", type);
    	return values;
	}
	
	/**
	 * Reads the first column of the first row from a query that asks only for the DATA column
	 * picked by type. The result is null when uri is null, the type matches no case, or the query
	 * gives no row.
	 */
	public static String getSavingPathFromUri (Uri uri, int type, ContentResolver resolver)
	{
		String filePath = null;
		if(uri != null)
		{
			Cursor cursor = null;
			switch(type) 
			{
				case TYPE_AUDIO:
                    cursor = resolver.query(
                            uri, new String [] {MediaStore.Audio.Media.DATA}, null, null, null);
                    break;
                case TYPE_IMAGE:
                	cursor = resolver.query(
                            uri, new String [] {MediaStore.Images.Media.DATA}, null, null, null);
                    break;
                case TYPE_VIDEO:
                	cursor = resolver.query(
                            uri, new String [] {MediaStore.Images.Media.DATA}, null, null, null);
                    break;
                default: break;
			}
			if(cursor != null && cursor.moveToFirst())
			{
				filePath = cursor.getString(0);
			}
			if(cursor != null) cursor.close();
		}
		return filePath;
	}

	/**
	 * Both thumbnails come from one decoded source. The preview is written first and the gallery
	 * image second, and a failed gallery write deletes the preview again. Audio and a null path
	 * return false before any file is touched.
	 */
	public static boolean generateThumbnail (String path, int type, Rect targetSize, int rotation)
	{
		if(path == null) return false;
		if(type == TYPE_AUDIO) return false;
		// From here on path is absolute, so the thumbnail names derived from it are absolute as
		// well.
		path = PR.getSDcardPath() + path;
		
		// create thumbnail bitmap
		Bitmap source = null;
		if(type == TYPE_IMAGE)
		{	BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;  // decode at half resolution
			source = BitmapFactory.decodeFile(path, options);
		}
		else
		{	source = ThumbnailUtils.createVideoThumbnail(path, MediaStore.Video.Thumbnails.MINI_KIND);
		}
		if(source == null) return false;
		// Only right and bottom are read, as width and height, which matches the Rect that
		// getThumbnailSize builds.
		Bitmap thumbnailGallery = makeThumb(source,
				targetSize.right, targetSize.bottom, rotation);
		if(thumbnailGallery == null) return false;
		// The preview is always fitted inside 480x480, whatever targetSize asks for.
		Bitmap thumbnailPreview = makeThumb(source, 480, 480, rotation);
		if(thumbnailPreview == null) return false;
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		baos.reset();
        thumbnailPreview.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        if(!PR.copyFile(baos.toByteArray(), getThumbnailName(path, FILE_TYPE_PREVIEW, type))) return false;
        
        // Reusing the stream without reset would append the gallery JPEG to the preview bytes that
        // are already in it.
        baos.reset();
        thumbnailGallery.compress(Bitmap.CompressFormat.JPEG, 85, baos);
        if(!PR.copyFile(
        		baos.toByteArray(), getThumbnailName(path, FILE_TYPE_GALLERY, type)))
        {	File file = new File(getThumbnailName(path, FILE_TYPE_PREVIEW, type));
        	file.delete();
        	return false;
        }
		return true;
	}
	
	/**
	 * Splits "WxH" at the first 'x', so "320x240" gives left 0, top 0, right 320, bottom 240. Text
	 * without an 'x' makes substring(0, -1) throw, and non-numeric parts throw
	 * NumberFormatException.
	 */
	public static Rect getThumbnailSize (String ratio)
	{
		int width = Integer.parseInt(ratio.substring(0, ratio.indexOf('x')));
		int height = Integer.parseInt(ratio.substring(ratio.indexOf('x') + 1));
		Rect target = new Rect();
		target.left = 0;
		target.right = width;
		target.top = 0;
		target.bottom = height;
		return target;
	}
	
	/**
	 * Scales both axes by one factor so the whole source fits the box, fitting width when the
	 * source is relatively wider. For example, 2000x1000 against 480x480 gives 0.24 and so
	 * 480x240. Rotation applies after scaling, so a 90 or 270 code yields 240x480; other
	 * orientation codes leave it unrotated.
	 */
	public static Bitmap makeThumb (Bitmap source, int targetWidth, int targetHeight, int rotation)
	{
		if(source == null) return null;
		float multiple = 1.0f;
		if (((float)source.getWidth() / source.getHeight()) > ((float)targetWidth / targetHeight))
		{	multiple = (float)targetWidth / (float)source.getWidth();
		}
		else multiple = (float)targetHeight / (float)source.getHeight();
		
		Matrix matrix = new Matrix();
		matrix.postScale(multiple, multiple);
		switch(rotation)
        {
	        case ExifInterface.ORIENTATION_ROTATE_90:
	            matrix.postRotate(90);
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_270:
	            matrix.postRotate(270);
	            break;
	        case ExifInterface.ORIENTATION_ROTATE_180:
	            matrix.postRotate(180);
	            break;
	        default: break;
        }
		return Bitmap.createBitmap(
				source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);		
	}
	
	/**
	 * Swaps the multimedia/image or multimedia/video segment for the thumbnail root plus the
	 * gallery or preview folder. Any fileType but FILE_TYPE_GALLERY maps to preview, and audio or
	 * unknown media types return "".
	 */
	public static String getThumbnailName (String original, int fileType, int mediaType)
	{
		switch(mediaType)
		{
			case TYPE_IMAGE:
			{
				String name = fileType == FILE_TYPE_GALLERY ? PR.HOME_STRUCTURE_THUMBNAIL_GALLERY : PR.HOME_STRUCTURE_THUMBNAIL_PREVIEW;
				return original.replace(PR.HOME_STRUCTURE_MULTIMEDIA + File.separatorChar + PR.HOME_STRUCTURE_IMAGE,
						PR.HOME_STRUCTURE_THUMBNAIL_ROOT + File.separatorChar + name);
			}
				
			case TYPE_VIDEO:
			{
				String name = fileType == FILE_TYPE_GALLERY ? PR.HOME_STRUCTURE_THUMBNAIL_GALLERY : PR.HOME_STRUCTURE_THUMBNAIL_PREVIEW;
				return original.replace(PR.HOME_STRUCTURE_MULTIMEDIA + File.separatorChar + PR.HOME_STRUCTURE_VIDEO,
						PR.HOME_STRUCTURE_THUMBNAIL_ROOT + File.separatorChar + name);
			}
			default:
				break;
		}
		return "";
	}
	
	/**
	 * Calendar.MONTH counts from 0, hence the +1, and the month has no zero padding. With a
	 * thumbnail kind the media type is ignored, and an unknown type leaves the path ending at the
	 * multimedia folder. Every result ends with a separator.
	 */
	public static String generateMediaFolderPath (long date, int type, int thumbnail)
	{
		Calendar cal = Calendar.getInstance();
		cal.setTimeInMillis(date);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH) + 1;
		
		StringBuilder mediaPath = new StringBuilder(PR.HOME_STRUCTURE_ROOT +
					File.separatorChar + year + File.separatorChar + month);
		switch(thumbnail)
		{
			case FILE_TYPE_GALLERY:
			{
				mediaPath.append(File.separatorChar + PR.HOME_STRUCTURE_THUMBNAIL_ROOT +
						File.separatorChar + PR.HOME_STRUCTURE_THUMBNAIL_GALLERY);	
				break;
			}
			case FILE_TYPE_PREVIEW:
			{
				mediaPath.append(File.separatorChar + PR.HOME_STRUCTURE_THUMBNAIL_ROOT +
						File.separatorChar + PR.HOME_STRUCTURE_THUMBNAIL_PREVIEW);
				break;
			}
			default :
			{
				mediaPath.append(File.separatorChar + PR.HOME_STRUCTURE_MULTIMEDIA);
				switch(type)
				{
					case TYPE_AUDIO:
					{
						mediaPath.append(File.separatorChar + PR.HOME_STRUCTURE_AUDIO);
						break;
					}
					case TYPE_VIDEO:
					{
						mediaPath.append(File.separatorChar + PR.HOME_STRUCTURE_VIDEO);
						break;
					}
					case TYPE_IMAGE:
					{
						mediaPath.append(File.separatorChar + PR.HOME_STRUCTURE_IMAGE);
						break;
					}
					default:
					{
						break;
					}
				}
				break;
			}
		}
		mediaPath.append(File.separatorChar);
		return mediaPath.toString();
	}
	
	/**
	 * Audio has no thumbnail files, so bundled drawables stand in: the gallery one for
	 * FILE_TYPE_GALLERY and the preview one for anything else. For other types, decodeFile yields
	 * null when the file is missing or cannot be decoded.
	 */
	public Bitmap getThumbnail (int thumbnailSize, Context context)
	{
		if(type == TYPE_AUDIO)
		{
			return ((thumbnailSize == FILE_TYPE_GALLERY) ?
					BitmapFactory.decodeResource(
							context.getResources(), R.drawable.global_thumbnail_audio) :
						BitmapFactory.decodeResource(
					context.getResources(), R.drawable.global_preview_audio));
		}
		return BitmapFactory.decodeFile(
				PR.getSDcardPath() + getThumbnailName(path, thumbnailSize, type));
	}
	
	/**
	 * Results of File.delete are ignored, so missing thumbnail or media files never stop the
	 * record deletion done by super.delete.
	 */
	@Override
	public boolean delete(DataCentre data, boolean sync)
	{
		if(type != TYPE_AUDIO)
		{
			File file = new File(PR.getSDcardPath() + getThumbnailName(path, FILE_TYPE_GALLERY, type));
			file.delete();
			file = new File(PR.getSDcardPath() + getThumbnailName(path, FILE_TYPE_PREVIEW, type));
			file.delete();
		}
		File file = new File(PR.getSDcardPath() + path);
		file.delete();
		return super.delete(data, sync);
	}
}
