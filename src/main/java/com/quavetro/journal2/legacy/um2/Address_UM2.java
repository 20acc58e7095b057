package com.quavetro.journal2.legacy.um2;

import android.database.Cursor;

import com.quavetro.journal2.entities.Address;

/**
 * Read-only view of one tableAddressPool row, loaded by id and turned into an Address entity.
 */
public class Address_UM2{

	public int id = 0;			//unique id
	public String name;		//address name
	public String address;	//address text
	public double latitude = 0;		//GPS latitude
	public double longitude = 0;	//GPS longitude

	/**
	 * load database information into the instance of this class
	 * @param dc the instance of DataCentre_UM2 which works on a specified database
	 * @return true if procedure runs successfully, otherwise return false
	 */
	public boolean reload(DataCentre_UM2 dc)
	{
		// The id is concatenated into the selection, so no arguments are bound; the limit "1"
		// returns at most one row.
		Cursor cursor=dc.query(DataCentre_UM2.TABLE_ADDRESS_POOL, null, "addressPoolId="+id, null,"1");
		// No matching row leaves the fields unchanged and returns false; the cursor is closed on
		// both paths.
		if(cursor.moveToFirst())
		{
			name=cursor.getString(cursor.getColumnIndex("addressPoolName"));
			address=cursor.getString(cursor.getColumnIndex("addressPoolAddress"));
			latitude=cursor.getDouble(cursor.getColumnIndex("addressPoolLatitudeR"));
			longitude=cursor.getDouble(cursor.getColumnIndex("addressPoolLongitudeR"));
			cursor.close();
			return true;
		}
		else
		{
			cursor.close();
			return false;
		}
	}

    /**
     * return a current address entity containing the loaded data
     * @return address entity
     */
    public Address evolution()
    {
        // Altitude and state have no source column in this table, so they are set to zero.
        Address address_OneMoment=new Address();
        address_OneMoment.address=address;
        address_OneMoment.altitude=0;
        address_OneMoment.id=id;
        address_OneMoment.latitude=latitude;
        address_OneMoment.longitude=longitude;
        address_OneMoment.name=name;
        address_OneMoment.state=0L;
        return address_OneMoment;
    }
};
