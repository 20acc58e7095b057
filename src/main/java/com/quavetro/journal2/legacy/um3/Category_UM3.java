/*
 * Holds one row of the older diary category table, refills it by id through reload, then converts
 * it to the current Category entity in evolution.
 */
package com.quavetro.journal2.legacy.um3;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavetro.journal2.entities.Category;

public class Category_UM3 {
	public int id=-1;
	public Bitmap icon=null;
	public String name="";
	public long hash;
	public Category_UM3(){
		
	}
	public boolean reload(DataCentre_UM3 dc){
		Cursor c= dc.query("tableCategoryDiary", null, "id="+id, null, "1");
		boolean result = c.moveToFirst();
		if(result){
			byte[] data = c.getBlob(c.getColumnIndex("icon"));
			// A null icon blob keeps the previous bitmap, null by default.
			if(data!=null){
				icon=BitmapFactory.decodeByteArray(data, 0, data.length);
			}
			name=c.getString(c.getColumnIndex("name"));
			hash=c.getLong(c.getColumnIndex("hash"));
			c.close();
		}else{
			c.close();
			result=false;
		}
		return result;
	}
    private static final int CATEGORY_DIARY_PREDEFINED_START=3000;
	public Category evolution(){
		Category o = new Category();
		o.icon=icon;
		o.id=id;
		o.name=name;
		// Unlike the stored hash, state always starts at zero here.
		o.state=0;
		return o;
	}
}
