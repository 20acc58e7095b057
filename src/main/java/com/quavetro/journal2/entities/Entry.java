package com.quavetro.journal2.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SyncState;
import com.quavetro.journal2.parent.SyncEntity;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A journal entry, stored in the "entry" table. Temperatures are stored in °C, as the weather
 * service gives them; Weather.IMPOSSIBLE_TEMP means none. Rows marked deleted are never counted
 * or returned by the queries here.
 */
public final class Entry extends SyncEntity {

	public static final int TYPE_ENTRY = 0;
	/** The list shows this many characters of the content. */
	private static final int SUMMARY_LENGTH = 100;
	/**
	 * It starts with " AND ", so it goes straight after an existing WHERE condition.
	 */
	private static final String NOT_DELETED = " AND " + SyncState.deletedItemsNot();

	public int mood;
	public int category;
	public String content;
	public long date;
	public String style;
	public double latitude, longitude, altitude;
	public boolean isEncrypted;
	public float temperature;
	public String weatherDetails;
	public String weatherIcon;
	public String writtenAddress;

	/**
	 * Read only by reload and prepareForText, which label the temperature °F when it is set.
	 */
	private boolean usingF;

	public Entry() {
		super("entry");
		category = Category.getDefaultID();
		content = "";
		style = Style.getDefault();
		temperature = Weather.IMPOSSIBLE_TEMP;
		weatherDetails = "";
		weatherIcon = Weather.getUnknownWeatherIcon();
		writtenAddress = "";
	}

	/** Makes reload give temperatures in °F instead of °C. */
	public void setTemperatureUnit(boolean usingF) {
		this.usingF = usingF;
	}

	@Override
	public boolean reload(DataCentre dc) {
		Cursor c = dc.rawQuery("SELECT * FROM entry WHERE id=?", new String[] { String.valueOf(id) });
		boolean found = c.moveToFirst();
		if (found) {
			state = c.getLong(c.getColumnIndex("state"));
			mood = c.getInt(c.getColumnIndex("mood"));
			category = c.getInt(c.getColumnIndex("category"));
			content = c.getString(c.getColumnIndex("content"));
			date = c.getLong(c.getColumnIndex("date"));
			style = c.getString(c.getColumnIndex("style"));
			latitude = c.getDouble(c.getColumnIndex("latitude"));
			// The column is named "longtitude"; reads and writes must use that same name.
			longitude = c.getDouble(c.getColumnIndex("longtitude"));
			altitude = c.getDouble(c.getColumnIndex("altitude"));
			isEncrypted = PR.intToBoolean(c.getInt(c.getColumnIndex("encrypted")));
			temperature = c.getFloat(c.getColumnIndex("weatherTemperature"));
			// IMPOSSIBLE_TEMP is left unconverted so it still means no temperature.
			if (usingF && temperature != Weather.IMPOSSIBLE_TEMP)
				temperature = (float) Weather.fromCToF(temperature);
			weatherDetails = c.getString(c.getColumnIndex("weatherDetail"));
			weatherIcon = c.getString(c.getColumnIndex("weatherIcon"));
			writtenAddress = c.getString(c.getColumnIndex("address"));
		}
		c.close();
		return found;
	}

	@Override
	protected ContentValues prepareSave() {
		ContentValues values = new ContentValues();
		values.put("mood", mood);
		values.put("category", category);
		values.put("content", content);
		// The list summary is the first 100 characters; shorter or null content is stored as it
		// is.
		values.put("summary", content == null || content.length() <= SUMMARY_LENGTH ? content
				: content.substring(0, SUMMARY_LENGTH));
		values.put("date", date);
		values.put("style", style);
		values.put("latitude", latitude);
		values.put("longtitude", longitude);
		values.put("altitude", altitude);
		values.put("encrypted", PR.booleanToInt(isEncrypted));
		values.put("weatherTemperature", temperature);
		values.put("weatherDetail", weatherDetails);
		values.put("weatherIcon", weatherIcon);
		values.put("address", writtenAddress);
		return values;
	}

	/** Deletes the entry's media, files included, then the entry. */
	@Override
	public boolean delete(DataCentre dc, boolean synchronizing) {
		// The media go first, each deleted with the same synchronizing flag as the entry.
		for (Media media : getAttachedMedia(dc))
			media.delete(dc, synchronizing);
		return super.delete(dc, synchronizing);
	}

	public ArrayList<Media> getAttachedMedia(DataCentre dc) {
		ArrayList<Media> result = new ArrayList<Media>();
		Cursor c = dc.rawQuery("SELECT id FROM media WHERE entryId=?" + NOT_DELETED + " ORDER BY id",
				new String[] { String.valueOf(id) });
		while (c.moveToNext()) {
			Media media = new Media();
			media.id = c.getLong(0);
			// A media row that fails to reload is left out of the list.
			if (media.reload(dc))
				result.add(media);
		}
		c.close();
		return result;
	}

	/** The text a shared entry carries: its date, its content, and its place and weather if any. */
	public String prepareForText(String format, Context context, DataCentre dc) {
		StringBuilder text = new StringBuilder(DateFormat.format(format, date)).append('\n').append(content);
		if (!TextUtils.isEmpty(writtenAddress))
			text.append("\n\n").append(writtenAddress);
		if (temperature != Weather.IMPOSSIBLE_TEMP) {
			text.append('\n');
			if (!TextUtils.isEmpty(weatherDetails))
				text.append(weatherDetails.split("\n")[0]).append(", ");
			// Rounded to whole degrees: 21.6 gives 22.
			text.append(Math.round(temperature)).append(usingF ? " °F" : " °C");
		}
		return text.toString();
	}

	/**
	 * The start of the month holding date, moved by monthsLater months; 15 March 14:30 gives 1
	 * March 00:00:00.000, and monthsLater 1 gives 1 April. December plus one month gives January
	 * of the next year.
	 */
	private static long monthStart(long date, int monthsLater) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		c.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), 1, 0, 0, 0);
		// Calendar.set with a time leaves the milliseconds of now, so they are cleared separately.
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.MONTH, monthsLater);
		return c.getTimeInMillis();
	}

	private static long queryLong(DataCentre dc, String sql, long value, long none) {
		Cursor c = dc.rawQuery(sql, new String[] { String.valueOf(value) });
		long result = none;
		// MIN or MAX over no rows yields one NULL row, which also gives none.
		if (c.moveToFirst() && !c.isNull(0))
			result = c.getLong(0);
		c.close();
		return result;
	}

	/** The entries of the month holding date, by date: columns id, date and mood. */
	public static Cursor getEntriesInMonth(DataCentre dc, long date) {
		// The range is half-open, from this month's start up to but not including the next month's
		// start.
		return dc.rawQuery("SELECT id, date, mood FROM entry WHERE date>=? AND date<?" + NOT_DELETED
				+ " ORDER BY date", new String[] { String.valueOf(monthStart(date, 0)), String.valueOf(monthStart(date, 1)) });
	}

	public static int getEntryCountBeforeMonth(DataCentre dc, long date) {
		return (int) queryLong(dc, "SELECT COUNT(id) FROM entry WHERE date<?" + NOT_DELETED, monthStart(date, 0), 0);
	}

	public static int getEntryCountAfterMonth(DataCentre dc, long date) {
		return (int) queryLong(dc, "SELECT COUNT(id) FROM entry WHERE date>=?" + NOT_DELETED, monthStart(date, 1), 0);
	}

	/** The start of the nearest later month with entries, -1 when there is none. */
	public static long getLatestNextValideMonth(DataCentre dc, long currentMonthStart) {
		long date = queryLong(dc, "SELECT MIN(date) FROM entry WHERE date>=?" + NOT_DELETED,
				monthStart(currentMonthStart, 1), -1);
		// The found date is rounded down to its month's start, so the caller can step month by
		// month.
		return date == -1 ? -1 : monthStart(date, 0);
	}

	/** The start of the nearest earlier month with entries, -1 when there is none. */
	public static long getLatestPreviousValideMonth(DataCentre dc, long currentMonthStart) {
		long date = queryLong(dc, "SELECT MAX(date) FROM entry WHERE date<?" + NOT_DELETED,
				monthStart(currentMonthStart, 0), -1);
		return date == -1 ? -1 : monthStart(date, 0);
	}

	/** The id of the first entry dated after date, -1 when there is none. */
	public static long getNextId(long date, DataCentre dc) {
		// Strictly later: an entry with exactly the same date is not returned.
		return queryLong(dc, "SELECT id FROM entry WHERE date>?" + NOT_DELETED + " ORDER BY date LIMIT 1", date, -1);
	}

	/** The id of the last entry dated before date, -1 when there is none. */
	public static long getPreviousId(long date, DataCentre dc) {
		return queryLong(dc, "SELECT id FROM entry WHERE date<?" + NOT_DELETED + " ORDER BY date DESC LIMIT 1", date, -1);
	}
}
