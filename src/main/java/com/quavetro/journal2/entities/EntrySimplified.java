/*
 * Holds one list row: an entry's fields plus whether it has media. reset clears the row for reuse,
 * and set fills it, running one count query on the media table.
 */
package com.quavetro.journal2.entities;

import android.database.Cursor;

import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.SyncState;

/**
 * One row of the entry list, as BufferManager fills it.
 */
public final class EntrySimplified {
	public long id;
	public String summary;
	public int mood;
	public int category;
	public long date;
	public boolean isChecked;
	public boolean hasMedia;

	public void reset() {
		// An id and a date of -1 mark an empty row; the category falls back to the default
		// predefined id.
		id = -1;
		summary = null;
		mood = 0;
		category = Category.getDefaultID();
		date = -1;
		isChecked = false;
		hasMedia = false;
	}

	public void set(long id, String summary, int mood, int category, long date, boolean isChecked, DataCentre box) {
		this.id = id;
		this.summary = summary;
		this.mood = mood;
		this.category = category;
		this.date = date;
		this.isChecked = isChecked;
		// Only media not marked deleted are counted, so an entry whose media are all deleted shows
		// none.
		Cursor c = box.rawQuery("SELECT COUNT(id) FROM media WHERE entryId=? AND " + SyncState.deletedItemsNot(),
				new String[] { String.valueOf(id) });
		hasMedia = c.moveToFirst() && c.getInt(0) > 0;
		c.close();
	}
}
