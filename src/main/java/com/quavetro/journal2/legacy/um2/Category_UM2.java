package com.quavetro.journal2.legacy.um2;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.quavetro.journal2.entities.Category;

/**
 * Read-only view of one tableCategoryDiary row; id starts at -1, which matches no AUTOINCREMENT
 * key.
 */
public class Category_UM2 {
	public int id = -1;		//unique id
	public Bitmap icon = null;			//category icon
	public String name = null;		//category name

	/**
	 * load database information into the instance of this class
	 * @param dc the instance of DataCentre_UM2 which works on a specified database
	 * @return true if procedure runs successfully, otherwise return false
	 */
	public boolean reload(DataCentre_UM2 dc)
	{
		Cursor cursor=dc.query(DataCentre_UM2.TABLE_CATEGORY_DIARY, null, "categoryDiaryId="+id, null,"1");
		if(cursor.moveToFirst())
		{
			byte[] bitmapArray = cursor.getBlob(cursor.getColumnIndex("categoryDiaryIcon"));
			// A NULL icon blob keeps the previous icon; decodeByteArray returns null for bytes it
			// cannot decode.
			if(bitmapArray !=null)
			{
				icon = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
			}
			name=cursor.getString(cursor.getColumnIndex("categoryDiaryName"));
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
     * return a current category entity containing the loaded data
     * @return category entity
     */
    public Category evolution()
    {
        // The Bitmap is shared with the new Category, not copied.
        Category category_OneMoment=new Category();
        category_OneMoment.icon=this.icon;
        category_OneMoment.id=this.id;
        category_OneMoment.name=this.name;
        category_OneMoment.state=0L;
        return category_OneMoment;
    }
}
