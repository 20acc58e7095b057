/*
 * Holds one diary row from the older database schema as public fields, fills them from a
 * DataCentre_UM3 query by id, and converts the result into the current Entry entity. A caller sets
 * id, calls reload to read the row, then calls evolution to get the new-format object. The
 * constructor supplies the defaults kept by an object whose row is never loaded.
 */
package com.quavetro.journal2.legacy.um3;

import android.database.Cursor;
import android.graphics.Color;

import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Weather;

/**
 * class for data operation
 * 
 *
 */
public class Entry_UM3{
	// member are same as database column name
	public int id;
	public int mood;
	public int type;
	public String style;
	public long createdDate;
	public long alarmDate;
	public boolean isEncrypted;
	public float rate;
	public String content;
	public String summary;
	public int category;
	public String font;
	public int fontColor;
	public double latitude;
	public double longitude;
	public String writtenAddress;
	public long hash;

	/**
	 * Looks up the row whose id column equals id and copies every column except id into the
	 * fields. It returns true on a hit; on a miss it returns false and leaves the fields as they
	 * were. The cursor is closed on both branches.
	 */
	public boolean reload(DataCentre_UM3 db) {
		boolean flagRet = false;
		Cursor c = db.query("tableDiary", null, "id=" + id, null,
				"1");
		if (c.moveToFirst()) {
			// fetch entry from database
			mood = c.getInt(c.getColumnIndex("mood"));
			type = c.getInt(c.getColumnIndex("type"));
			style = c.getString(c.getColumnIndex("style"));
			createdDate = c.getLong(c.getColumnIndex("createdDate"));
			alarmDate = c.getLong(c.getColumnIndex("alarmDate"));
			// A stored value above zero reads as true; zero and negative values read as false.
			isEncrypted = PR_UM3.Methods
					.intToBoolean(c.getInt(c.getColumnIndex("isEncrypted")));
			rate = c.getFloat(c.getColumnIndex("rate"));
			content = c.getString(c.getColumnIndex("content"));
			summary = c.getString(c.getColumnIndex("summary"));
			category = c.getInt(c.getColumnIndex("category"));
			font = c.getString(c.getColumnIndex("font"));
			fontColor = c.getInt(c.getColumnIndex("fontColor"));
			latitude = c.getDouble(c.getColumnIndex("latitude"));
			// The longitude field is read from the column named longtitude.
			longitude = c.getDouble(c.getColumnIndex("longtitude"));
			writtenAddress = c.getString(c.getColumnIndex("writtenAddress"));
			hash = c.getLong(c.getColumnIndex("hash"));
			c.close();
			flagRet = true;
		} else {
			c.close();
		}
		return flagRet;
	}

	public Entry_UM3() {
		id = PR_UM3.Mess.INVALID_ENTRY_ID;
		mood = 0;
		type = 0;
		style = PR_UM3.Mess.DEFAULT_ENTRY_STYLE;
		// A new entry is dated at the moment of construction.
		createdDate = System.currentTimeMillis();
		alarmDate = 0L;
		isEncrypted = false;
		rate = 0.0f;
		content = "";
		summary = "";
		category = Category.getDefaultID();
		font = PR_UM3.Types.FONT_NAME_SERF;
		fontColor = Color.BLACK;
		latitude = 0d;// means no information
		longitude = 0d;// means no information
		writtenAddress = "";// means no information
		hash = 0L;
	}

	/**
	 * Builds a fresh Entry from these fields: hash becomes state, altitude is zero and the weather
	 * values are set to unknown. type, alarmDate, rate, summary, font and fontColor are not
	 * carried over.
	 */
	public com.quavetro.journal2.entities.Entry evolution() {
		com.quavetro.journal2.entities.Entry entry = new com.quavetro.journal2.entities.Entry();

		entry.altitude = 0.0d;
		entry.category = this.category;
		entry.content = this.content;
		entry.date = this.createdDate;
		entry.id = this.id;
		entry.isEncrypted = this.isEncrypted;
		entry.latitude = this.latitude;
		entry.longitude = this.longitude;
		entry.mood = this.mood;
		entry.state = this.hash;
		entry.style = this.style;
		entry.temperature = Weather.IMPOSSIBLE_TEMP;
		entry.weatherDetails = "";
		entry.weatherIcon = Weather.getUnknownWeatherIcon();
		entry.writtenAddress = this.writtenAddress;

		return entry;
	}
}
