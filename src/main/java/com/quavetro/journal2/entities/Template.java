/*
 * Maps one row of the "template" table (name, style string, content and category) for the
 * SyncEntity base. New templates start with Style.getDefault() and Category.getDefaultID(). reload
 * and prepareSave move the four columns in and out, and fetchAll lists the names and ids of rows
 * that SyncState.deletedItemsNot() does not filter out.
 */
package com.quavetro.journal2.entities;

import android.content.ContentValues;
import android.database.Cursor;

import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.SyncState;
import com.quavetro.journal2.parent.SyncEntity;

public final class Template extends SyncEntity
{
	public String name;
	public String style;
	public String content;
	public int category;
	
	public Template ()
	{
		super("template");
		name = "";
		style = Style.getDefault();
		content = "";
		category = Category.getDefaultID();
	}
	
	/**
	 * Uses dst[0] and id[0] as output slots, filling them with new arrays of equal length in
	 * cursor order. It returns false without querying when either holder is null or empty.
	 */
	public static boolean fetchAll (String[][] dst, Long[][] id, DataCentre data)
	{
		if(data == null || dst == null || dst.length < 1 || id == null || id.length < 1)
			return false;

		Cursor c = data.query(
				"template", new String[]{"name", "id"},
				SyncState.deletedItemsNot(), null, null);
		int count = c.getCount();
		dst[0] = new String[count];
		id[0] = new Long[count];
		for(int i = 0; i < count; i++)
		{	c.moveToPosition(i);
			dst[0][i] = c.getString(c.getColumnIndex("name"));
			id[0][i] = c.getLong(c.getColumnIndex("id"));
		}
		c.close();
		
		return true;
	}

	@Override
	public boolean reload(DataCentre data)
	{
		// Returns false when no row has this id, and the fields then keep their previous values.
		Cursor c = data.query("template", null, "id=" + id, null, null);	
		if(c.moveToFirst())
		{
			category = c.getInt(c.getColumnIndex("category"));
			content = c.getString(c.getColumnIndex("content"));
			name = c.getString(c.getColumnIndex("name"));
			style = c.getString(c.getColumnIndex("style"));
			c.close();
			return true;
		}
		c.close();
		return false;
	}

	@Override
	protected ContentValues prepareSave()
	{
		ContentValues values = new ContentValues();
		values.put("category", category);
    	values.put("content", content);
    	values.put("name", name);
    	values.put("style", style);
    	return values;
	}
}
