package com.quavetro.journal2.legacy.um2;

import android.database.Cursor;

import com.quavetro.journal2.entities.Media;

/**
 * Read-only view of one tableMedia row; diaryDate has no initializer and is 0 until reload finds a
 * row.
 */
public class Media_UM2 {
	public long diaryDate;	//Diary's date
	
	public int id = -1;	//media id
	public long size = -1;	//media size
	public String savingPath = "";	//media path
	public String title = "";	//media title
	public String comment = "";	//media comment
	public int diaryId = -1;	//diary id
	public String addressMade = "";	//made address
	public int type = -1;	//media type
	public double gpsLatitude=0;	//latitude
	public double gpsLongitude=0;	//longtitude
	/**
	 * load database information into the instance of this class
	 * @param dc the instance of DataCentre_UM2 which works on a specified database
	 * @return true if procedure runs successfully, otherwise return false
	 */
	public boolean reload(DataCentre_UM2 dc)
	{
		// The id is concatenated into the selection, and the limit "1" returns at most one row.
		Cursor cursor=dc.query(DataCentre_UM2.TABLE_MEDIA, null
				, "mediaId="+this.id, null,"1");
		if(cursor.moveToFirst())
		{
            diaryId=cursor.getInt(cursor.getColumnIndex("mediaDiaryId"));
            diaryDate=cursor.getLong(cursor.getColumnIndex("mediaDiaryDate"));
            type=cursor.getInt(cursor.getColumnIndex("mediaType"));
            savingPath= cursor.getString(cursor.getColumnIndex("mediaSavingPath"));
            title=cursor.getString(cursor.getColumnIndex("mediaTitle"));
            comment= cursor.getString(cursor.getColumnIndex("mediaComment"));

            addressMade= cursor.getString(cursor.getColumnIndex("mediaAddressMade"));

            gpsLatitude = cursor.getDouble(cursor.getColumnIndex("mediaLatitudeR"));
            gpsLongitude = cursor.getDouble(cursor.getColumnIndex("mediaLongtitudeR"));

            size= cursor.getLong(cursor.getColumnIndex("mediaSize"));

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
     * return a current media entity containing the loaded data
     * @return media entity
     */
    public Media evolution()
    {
        // Title, diary date and coordinates are loaded but not copied to the entity; isValid is
        // always set to true.
        Media media_OneMoment=new Media();
        media_OneMoment.address=addressMade;
        media_OneMoment.comment=comment;
        media_OneMoment.entryId=diaryId;
        media_OneMoment.id=id;
        media_OneMoment.isValid=true;
        media_OneMoment.path=savingPath;
        media_OneMoment.size=size;
        media_OneMoment.state=0L;
        media_OneMoment.type=type;
        return media_OneMoment;
    }
}
