package com.quavetro.journal2.legacy.um2;

import android.database.Cursor;
import android.graphics.Color;

import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Weather;

/**
 * An entry in table: tableDiary
 */
public class Entry_UM2 {
	
    /**
     * Field defaults stay in place when reload finds no row; id -1 never matches an AUTOINCREMENT
     * key.
     */
    public int id = -1;	//entry id
    public String entryStyle = "0";	//entry style name which includes background paper and others
    public long createDate = -1;	//entry create date
    public long modifyDate = -1;	//entry modify date
    public boolean isEncrypted = false;	//whether or not the entry is encrypted
    public int moodId = 0; //mood id
    public float rate = 0;	//user's rate for the entry
    public String content = "";	//entry content
    public String summary = "";	//entry summary
    public int category = Category.getDefaultID();	//entry category
    public String fontTypeFace = "serf";	//Title font type face
    public int fontColor = Color.WHITE;	//Title font color
    //other entry information
    public double gpsLatitude = 0;	//entry latitude
    public double gpsLongitude = 0;	//entry longitude
    public String writtenAddress = "";
    public long latestSyncDate = 0; //latest synchronous date
    public long alarmDate = 0;	//the alarm date
	
	/**
	 * load database information into the instance of this class
	 * @param dc the instance of DataCentre_UM2 which works on a specified database
	 * @return true if procedure runs successfully, otherwise return false
	 */
	public boolean reload(DataCentre_UM2 dc)
	{
		// The id is concatenated into the selection and the limit "1" returns at most one row;
		// false means no row and no fields changed.
		Cursor cursor=dc.query(DataCentre_UM2.TABLE_DIARY, null, "entryId="+this.id, null,"1");
		if(cursor.moveToFirst())
		{
            moodId = cursor.getInt(cursor.getColumnIndex("entryMoodId"));
            entryStyle=cursor.getString(cursor.getColumnIndex("entryBackgroundSet"));
            createDate=cursor.getLong(cursor.getColumnIndex("entryCreatedDate"));
            modifyDate=cursor.getLong(cursor.getColumnIndex("entryModifiedDate"));
            latestSyncDate=cursor.getLong(cursor.getColumnIndex("entryLatestSyncDate"));
            alarmDate=cursor.getLong(cursor.getColumnIndex("entryAlarmDate"));
            // The stored integer is mapped back through the same helper used to build the column
            // default.
            isEncrypted= PR_UM2.Functions.fromIntToBoolean(cursor.getInt(cursor.getColumnIndex("entryIsEncrypted")));
            rate=cursor.getFloat(cursor.getColumnIndex("entryRate"));
            content=cursor.getString(cursor.getColumnIndex("entryContent"));
            summary=cursor.getString(cursor.getColumnIndex("entrySummary"));
            category = cursor.getInt(cursor.getColumnIndex("entryCategory"));
            fontTypeFace = cursor.getString(cursor.getColumnIndex("entryFont"));
            fontColor= cursor.getInt(cursor.getColumnIndex("entryFontColor"));
            gpsLatitude=cursor.getDouble(cursor.getColumnIndex("entryLatitudeR"));
            gpsLongitude=cursor.getDouble(cursor.getColumnIndex("entryLongtitudeR"));
            writtenAddress=cursor.getString(cursor.getColumnIndex("entryWrittenAddress"));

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
     * return a current entry entity containing the loaded data
     * @return entry entity
     */
    public Entry evolution()
    {
        // The created date becomes the entity's date; the modified, sync and alarm dates, the
        // rate, summary, font and font color are not carried over.
        Entry entry_OneMoment=new Entry();
        entry_OneMoment.altitude=0;
        entry_OneMoment.category = category;
        entry_OneMoment.content=this.content;
        entry_OneMoment.date=createDate;
        entry_OneMoment.id=id;
        entry_OneMoment.isEncrypted= isEncrypted;
        entry_OneMoment.latitude=gpsLatitude;
        entry_OneMoment.longitude=gpsLongitude;
        entry_OneMoment.mood=moodId;
        entry_OneMoment.state=0L;
        entry_OneMoment.style=entryStyle;
        // This table has no weather data, so the temperature gets a fixed sentinel and the icon is
        // the unknown-weather icon.
        entry_OneMoment.temperature=Weather.IMPOSSIBLE_TEMP;
        entry_OneMoment.weatherDetails="";
        entry_OneMoment.weatherIcon=Weather.getUnknownWeatherIcon();
        entry_OneMoment.writtenAddress=writtenAddress;
        return entry_OneMoment;
    }
}
