package com.quavetro.journal2.entities;

import android.database.Cursor;

/**
 * A light read-only view of a media row joined with its entry's date and category.
 */
public final class MediaSimplified
{
	public String path;
	public int type;
	public String comment;
	public long entryID;
	public long date;
	public long mediaID;
	public int entryCategory;
	/**
	 * Background variant (0 to 2), switched each time the entry changes.
	 */
	public int bgType;
	
	/**
	 * Column indexes are cached once for the whole process. Every later cursor must have the same
	 * column layout as the first one.
	 */
	private static int datei = -1;
	private static int commenti;
	private static int pathi;
	private static int typei;
	private static int entryi;
	private static int idi;
	private static int categoryi;
	private static int bgTag = 0;
	private static long previousEntryId = -1;
	
	private MediaSimplified ()
	{}
	
	/**
	 * Fetch the MediaSimplified at the cursor's current row. The caller
	 * should move the cursor to the next row by itself.
	 * @param cursor Points to the media row to read.
	 * @return null if the cursor is not on a row.
	 */
	public static MediaSimplified load (Cursor cursor)
	{
		if (datei == -1)
		{ // first init
			datei = cursor.getColumnIndex("date");
			commenti = cursor.getColumnIndex("comment");
			pathi = cursor.getColumnIndex("path");
			typei = cursor.getColumnIndex("type");
			entryi = cursor.getColumnIndex("entryId");
			idi = cursor.getColumnIndex("id");
			categoryi = cursor.getColumnIndex("category");
		}
		
		MediaSimplified mediaItem = null;
		if(!cursor.isAfterLast() && !cursor.isBeforeFirst())
		{	mediaItem =  new MediaSimplified();
			mediaItem.date = cursor.getLong(datei);
			mediaItem.entryID = cursor.getLong(entryi);
			mediaItem.mediaID = cursor.getLong(idi);
			mediaItem.path = cursor.getString(pathi);
			mediaItem.type = cursor.getInt(typei);
			mediaItem.comment = cursor.getString(commenti);
			mediaItem.entryCategory = cursor.getInt(categoryi);
			// bgTag cycles 1, 2, 0 each time the entry id changes between calls. Rows of one entry
			// therefore share a background only when the cursor returns them consecutively.
			if (previousEntryId != mediaItem.entryID)
			{	bgTag = (bgTag + 1) % 3;
				previousEntryId = mediaItem.entryID;
			}
			mediaItem.bgType = bgTag;
		}
		return mediaItem;
	}
}
