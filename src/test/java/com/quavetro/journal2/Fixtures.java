/*
 * Test helpers that build fixed local times, save entries with a given content or mood, and read
 * one number from a query.
 */
package com.quavetro.journal2;

import android.database.Cursor;

import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.others.DataCentre;

import java.util.Calendar;

/** Dates and rows the tests share. */
public final class Fixtures {

	/** A time of 2026 in the default time zone. */
	public static long day(int month, int day, int hour) {
		Calendar c = Calendar.getInstance();
		// month is Calendar's zero-based month, so 0 is January; seconds and milliseconds are
		// zeroed, so equal arguments give equal times.
		c.set(2026, month, day, hour, 0, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTimeInMillis();
	}

	public static Entry entry(DataCentre box, long date, String content) {
		Entry entry = new Entry();
		entry.date = date;
		entry.content = content;
		entry.save(box, false, -1);
		return entry;
	}

	public static Entry entry(DataCentre box, long date, int mood) {
		Entry entry = new Entry();
		entry.date = date;
		entry.mood = mood;
		entry.save(box, false, -1);
		return entry;
	}

	public static long count(DataCentre box, String sql) {
		Cursor c = box.rawQuery(sql);
		// Reads column 0 of the first row, so the query must return at least one row, as COUNT
		// does.
		c.moveToFirst();
		long n = c.getLong(0);
		c.close();
		return n;
	}
}
