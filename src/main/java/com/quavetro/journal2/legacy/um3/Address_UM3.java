/*
 * Holds one row of the older schema's address pool, refills it by id through reload, then converts
 * it to the current Address entity in evolution.
 */
package com.quavetro.journal2.legacy.um3;

import android.database.Cursor;

import com.quavetro.journal2.entities.Address;

public class Address_UM3 {
	public int id;
	public double latitude, longitude;
	public String name;
	public String address;
	public long hash;
	public Address_UM3(){
		
	}
	public boolean reload(DataCentre_UM3 dc){
		Cursor c= dc.query("tableAddressPool", null, "id="+id, null, "1");
		boolean result = c.moveToFirst();
		if(result){
			name=c.getString(c.getColumnIndex("name"));
			address=c.getString(c.getColumnIndex("address"));
			latitude=c.getDouble(c.getColumnIndex("latitude"));
			longitude=c.getDouble(c.getColumnIndex("longitude"));
			hash=c.getLong(c.getColumnIndex("hash"));
			c.close();
		}else{
			c.close();
			result=false;
		}
		return result;
	}
	public Address evolution(){
		Address o= new Address();
		o.address=address;
		o.altitude=0;
		o.id=id;
		o.latitude=latitude;
		o.longitude=longitude;
		o.name=name;
		// The stored hash becomes the new entity's state; altitude is zero because the older row
		// supplies none.
		o.state=this.hash;
		return o;
	}
}
