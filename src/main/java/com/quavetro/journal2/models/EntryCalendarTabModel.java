/*
 * Builds a per-day index for one calendar month of journal entries: for each day 1 to 31 it keeps
 * the entry ids, how many entries fall on that day and a mood value. The constructor opens a
 * DataCentre and loads the month containing the current time, refresh rebuilds all three arrays
 * for any other month, and the getters read them by 1-based day number. Counts and month lookups
 * outside the loaded month go straight to Entry on the same DataCentre, which finalizeModel closes
 * and sets to null.
 */
package com.quavetro.journal2.models;

import android.content.Context;
import android.database.Cursor;

import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.parent.ModelParent;

import java.util.Calendar;

public final class EntryCalendarTabModel extends ModelParent {
	private DataCentre box;
	/**
	 * Slot i holds the ids for day i+1, or null when that day has none; 31 slots cover the longest
	 * month.
	 */
	private long[][] entries;
	private int[] entryCount, mood;

	public EntryCalendarTabModel(Context c) {
		super(c);
		this.entries = new long[31][];
		this.entryCount = new int[31];
		this.mood = new int[31];
		box = new DataCentre(context);
		refresh(System.currentTimeMillis());
	}

	@Override
	public void finalizeModel() {
		if (box != null) {
			box.close();
			box = null;
		}
	}

	public void refresh(long date) {
		Cursor cursor = Entry.getEntriesInMonth(box, date);
		// Clearing first means a null or empty cursor leaves every day with no ids, a count of
		// zero and a mood of zero.
		resetEntryData();
		if (cursor != null && cursor.getCount() > 0) {
			long[] tempIds = new long[cursor.getCount()];
			long[] ids = new long[cursor.getCount()];
			int idIndex = cursor.getColumnIndex("id");
			int dateIndex = cursor.getColumnIndex("date");
			int moodIndex = cursor.getColumnIndex("mood");
			int index = 0;
			Calendar c = Calendar.getInstance();
			while (cursor.moveToNext()) {
				tempIds[index++] = cursor.getLong(idIndex);
				c.setTimeInMillis(cursor.getLong(dateIndex));
				entryCount[c.get(Calendar.DAY_OF_MONTH) - 1]++;
				// Each entry overwrites the day's mood, so the last entry of a day in cursor order
				// decides it.
				mood[c.get(Calendar.DAY_OF_MONTH) - 1] = cursor.getInt(moodIndex);
			}
			// distribute the collected ids over the days in cursor order
			index = 0;
			// tempIds are handed out in cursor order, day 1's count first, then day 2's, and so
			// on; with two entries on day 2 and one on day 4, tempIds[0..1] go to day 2 and
			// tempIds[2] to day 4, which matches the cursor only when it returns rows sorted by
			// date.
			for (int i = 0; i < entryCount.length; i++) {
				if (entryCount[i] > 0) {
					ids = new long[entryCount[i]];
					for (int j = 0; j < entryCount[i]; j++) {
						ids[j] = tempIds[index++];
					}
					entries[i] = ids;
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
	}

	/**
	 * The array returned is the one stored in the model; refresh replaces the slot with a new
	 * array rather than changing the old one.
	 */
	public long[] getIdsInDay(int day) {
		if (day < 1 || day > 31) {
			return null;
		} else if (entries[day - 1] == null) {
			return null;
		} else {
			return entries[day - 1];
		}
	}

	public int getEntryCountBeforeDate(long date) {
		return Entry.getEntryCountBeforeMonth(box, date);
	}

	public int getEntryCountAfterDate(long date) {
		return Entry.getEntryCountAfterMonth(box, date);
	}

	public long getLatestNextValidMonth(long currentMonthStart) {
		return Entry.getLatestNextValideMonth(box, currentMonthStart);
	}

	public long getLatestPreviousValidMonth(long currentMonthStart) {
		return Entry.getLatestPreviousValideMonth(box, currentMonthStart);
	}

	/**
	 * Returns 0 both for an out-of-range day and for a day without entries.
	 */
	public int getMoodInDay(int day) {
		if (day < 1 || day > 31) {
			return 0;
		} else {
			return mood[day - 1];
		}
	}

	private void resetEntryData() {
		for (int i = 0; i < entries.length; i++) {
			entries[i] = null;
		}
		for (int i = 0; i < entryCount.length; i++) {
			entryCount[i] = 0;
		}
		for (int i = 0; i < mood.length; i++) {
			mood[i] = 0;
		}
	}
}
