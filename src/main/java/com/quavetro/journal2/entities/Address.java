/*
 * Stores a named place with coordinates, altitude and address text as a syncable row of the
 * "address" table, reloads it by id and supplies its column values for saving. Static helpers list
 * the names and ids of all non-deleted addresses, pick the stored address within 100 metres of a
 * point, and turn coordinates into a comma-joined address line through the platform Geocoder.
 */
package com.quavetro.journal2.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.location.Geocoder;
import android.location.Location;

import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.SyncState;
import com.quavetro.journal2.parent.SyncEntity;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public final class Address extends SyncEntity {
	
	public String name;
	public double latitude, longitude, altitude;
	public String address;
	
	/**
	 * Name and address start as empty strings, so they are not null before a reload; coordinates
	 * start at 0.
	 */
	public Address() {
		super("address");
		name = "";
		address = "";
	}
	
	/**
	 * Copies the row with this id, sync state included, into the fields; returns false without
	 * querying when id is -1, and false when no row matches, closing the cursor in both query
	 * cases.
	 */
	public boolean reload(DataCentre box) {
		if (id == -1) return false;
		
		boolean success = false;
		
		Cursor c = box.query(TABLE_NAME, null, "id="+id, null, "1");
		if (c.moveToFirst()) {
			name = c.getString(c.getColumnIndex("name"));
			address = c.getString(c.getColumnIndex("address"));
			latitude = c.getDouble(c.getColumnIndex("latitude"));
			longitude = c.getDouble(c.getColumnIndex("longitude"));
			altitude = c.getDouble(c.getColumnIndex("altitude"));
			state = c.getLong(c.getColumnIndex("state"));
			
			success = true;
		}
		c.close();
		
		return success;
	}
	
	/**
	 * Only the five content columns are put here; id and state are not part of these values.
	 */
	protected ContentValues prepareSave() {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("latitude", latitude);
		values.put("longitude", longitude);
		values.put("altitude", altitude);
		values.put("name", name);
		
		return values;
	}
	
	/**
	 * Works through out parameters: names[0] and id[0] are replaced by parallel arrays with one
	 * slot per non-deleted row, so each caller array needs length of at least one. Returns false
	 * and leaves them untouched when any argument is null or empty; an empty table yields two
	 * zero-length arrays and true.
	 */
	public static boolean fetchAll(String[][] names, Long[][] id, DataCentre box) {
		if (box == null) return false;
		if (names == null || names.length < 1) return false;
		if (id == null || id.length < 1) return false;
		
		Cursor c = box.query("address", new String[] {"name", "id"}, SyncState.deletedItemsNot(), null, null);

		int total = c.getCount();
		names[0] = new String[total]; 
		id[0] = new Long[total];
		for (int i=0; i<total; i++) {
			c.moveToPosition(i);
			names[0][i] = c.getString(c.getColumnIndex("name"));
			id[0][i] = c.getLong(c.getColumnIndex("id"));
		}
		c.close();
		
		return true;
	}

	/**
	 * Scans every non-deleted address, measures its distance from the target and returns a new
	 * Address holding the closest one's coordinates, address and name, or null when the table is
	 * empty or the closest is 100 metres or more away.
	 */
	public static Address getNearest(DataCentre box, double targetLat, double targetLong) {
		if (box == null) return null;
		
		Address result = null;
		
		Cursor c = box.query("address", null, SyncState.deletedItemsNot(), null, null);
		int length = c.getCount();
		if (length < 1) {
			c.close();
			return null;
		}

		// The same object first serves as scratch for each row's coordinates during the scan, then
		// receives the winner's values.
		result = new Address();
		int[] distance = new int[length];
		int minIndex = 0;
		float[] results = new float[1];
		int i;
		for (i = 0; i < length; i++) {
			c.moveToPosition(i);
			result.latitude = c.getDouble(c.getColumnIndex("latitude"));
			result.longitude = c.getDouble(c.getColumnIndex("longitude"));
			
			Location.distanceBetween(targetLat,
					targetLong, result.latitude, result.longitude, results);
			// The metre distance is truncated, so 99.7 m becomes 99 and still passes the 100 m
			// test below.
			distance[i] = (int)results[0];
		}
		
		// Only a strictly smaller distance replaces the minimum, so on a tie the earlier row wins.
		for (i = 1; i < length; i++) {
			if (distance[i] < distance[minIndex]) {
				minIndex = i;
			}
		}
		
		// For example a nearest stored place 150 m away gives null. The id and state of the result
		// are left as a new Address sets them.
		if (distance[minIndex] < 100) {
			if (c.moveToPosition(minIndex)) {
				result.latitude = c.getDouble(c.getColumnIndex("latitude"));
				result.longitude = c.getDouble(c.getColumnIndex("longitude"));
				result.address = c.getString(c.getColumnIndex("address"));
				result.name = c.getString(c.getColumnIndex("name"));
			} else {
				result = null;
			}
		} else {
			result = null;
		}
		
		c.close();
		return result;
	}
	
	/**
	 * A (0, 0) position is taken as no fix and gives an empty string, as do a geocoder IOException
	 * and an empty or null result list. At most one result is requested.
	 */
	public static String getAddressByGPS(double lat, double lon, Context ctx) {
		if (lat == 0 && lon == 0) return "";
		
		String result = "";
		Geocoder gc = new Geocoder(ctx, Locale.getDefault());
		List<android.location.Address> addresses;
		try {
			addresses = gc.getFromLocation(lat, lon, 1);
		} catch (IOException e) {
			return result;
		}
		if (addresses == null || addresses.size() <= 0) return result;
		
		String[] resultList = new String[addresses.size()];
		android.location.Address currentAddress;
		String tmp = "";
		StringBuilder string = new StringBuilder();
		for (int i = 0; i < addresses.size(); i++) {
			currentAddress = addresses.get(i);

			// Parts are appended as feature, street, locality, sub-area, area and postal code with
			// ", " separators, then phone after a space; feature "12", street "Main St" and
			// locality "Springfield" give "12, Main St, Springfield".
			tmp = currentAddress.getFeatureName();
			if(tmp != null && !tmp.equals("")) {
				string.append(tmp);
			}
			
			tmp = currentAddress.getThoroughfare();
			if(tmp != null && !tmp.equals("")) {
				string.append(", " + tmp);
			}

			tmp = currentAddress.getLocality();
			if(tmp != null && !tmp.equals("")) {
				string.append(", " + tmp);
			}
			
			tmp = currentAddress.getSubAdminArea();
			if(tmp != null && !tmp.equals("")) {
				string.append(", " + tmp);
			}
			
			tmp = currentAddress.getAdminArea();
			if(tmp != null && !tmp.equals("")) {
				string.append(", " + tmp);
			}
			
			tmp = currentAddress.getPostalCode();
			if(tmp != null && !tmp.equals("")) {
				string.append(", " + tmp);
			}
			
			tmp = currentAddress.getPhone();
			if(tmp != null && !tmp.equals("")) {
				string.append(" " + tmp);
			}
			
			resultList[i] = string.toString();
		}
		
		// Only the first entry is returned; with one result requested the loop runs once.
		return resultList[0];
	}

}
