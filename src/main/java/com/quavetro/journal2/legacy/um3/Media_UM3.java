/*
 * Mirrors one media row of the older schema: reload fills the public fields from tableMedia by id,
 * and evolution copies them into the current Media entity. The constructor marks an unloaded
 * object with -1 for id, entryId and type and an empty path.
 */
package com.quavetro.journal2.legacy.um3;

import android.database.Cursor;

import com.quavetro.journal2.entities.Media;

/**
 * media db base file
 * 
 *
 */
public class Media_UM3 {
	// member are same as database column name
	public int id;
	public int entryId;
	public int type;
	public String path;
	public String title;
	public String comment;
	public String address;
	public float latitude;
	public float longitude;
	public boolean isValid;
	public long size;
	public long hash;

	public Media_UM3() {
		id = -1;
		entryId = -1;
		type = -1;
		path = "";
		title = "";
		comment = "";
		address = "";
		latitude = 0;
		longitude = 0;
		isValid = true;
		size = 0L;
		hash=0L;
	}

	/**
	 * Reads the row matching id, and returns false with the fields unchanged if none exists. The
	 * address field comes from column addressMade and longitude from longtitude. isFileValid
	 * becomes true only when it is positive.
	 */
	public boolean reload(DataCentre_UM3 db) {
		boolean flagRet = false;
		Cursor c = db.query("tableMedia", null, "id=" + id, null,
				"1");
		if (c.moveToFirst()) {
			entryId = c.getInt(c.getColumnIndex("entryId"));
			type = c.getInt(c.getColumnIndex("type"));
			path = c.getString(c.getColumnIndex("path"));
			title = c.getString(c.getColumnIndex("title"));
			comment = c.getString(c.getColumnIndex("comment"));
			address = c.getString(c.getColumnIndex("addressMade"));
			latitude = c.getFloat(c.getColumnIndex("latitude"));
			longitude = c.getFloat(c.getColumnIndex("longtitude"));
			isValid = PR_UM3.Methods.intToBoolean(c.getInt(c.getColumnIndex("isFileValid")));
			hash= c.getLong(c.getColumnIndex("hash"));
			size= c.getLong(c.getColumnIndex("size"));
			c.close();
			flagRet = true;
		}
		else
			c.close();
		return flagRet;
	}

	/**
	 * hash is carried over as state; title, latitude and longitude are not copied.
	 */
	public com.quavetro.journal2.entities.Media evolution() {
		com.quavetro.journal2.entities.Media media = new com.quavetro.journal2.entities.Media();

		media.address = this.address;
		media.comment = this.comment;
		media.entryId = this.entryId;
		media.id = this.id;
		media.isValid = this.isValid;
		media.path = this.path;
		media.size = this.size;
		media.state = this.hash;
		media.type = this.type;
		
		return media;
	}

}
