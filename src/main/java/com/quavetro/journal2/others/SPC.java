/*
 * Stores typed app settings in one private SharedPreferences file, keyed by integer ids whose
 * hundreds block picks the value type: 1xx int, 2xx float, 3xx string, 4xx boolean, 5xx long. Each
 * id is stored under its decimal string, and reads and writes route through the same id/100*100
 * switch. Building an instance checks a stored version number and, if it differs, fills in
 * defaults for keys that are still missing; every save commits at once.
 */
package com.quavetro.journal2.others;

import android.content.Context;
import android.content.SharedPreferences;

import com.quavetro.journal2.R;

/*
 *	LifeMate SharedPreferences controller
 */
public final class SPC {
	/*
	 * column of integer preferences
	 */
	public final static int INT_TYPE_START = 100;
	/**
	 * Returned for a missing int key; the constructor relies on -1 differing from SPC_VERSION so
	 * that a fresh file triggers initialAll.
	 */
	public final static int INT_DEFAULT = -1;
	public final static int intGlobalSPCVersion = INT_TYPE_START + 1;
	public final static int intGlobalEntryPreviewMode = INT_TYPE_START + 2;
	public final static int intGlobalTempUnit = INT_TYPE_START + 3;

	/*
	 * column of float preferences
	 */
	public final static int FLOAT_TYPE_START = 200;
	public final static float FLOAT_DEFAULT = -1;

	/*
	 * column of string preferences
	 */
	public final static int STRING_TYPE_START = 300;
	public final static String STRING_DEFAULT = "";
	public final static int stringGlobalTimeFormat = STRING_TYPE_START + 1;
	public final static int stringGlobalDateFormat = STRING_TYPE_START + 2;
	public final static int stringThumbnailSize = STRING_TYPE_START + 3;
	public final static int stringAccessPassword = STRING_TYPE_START + 4;
	public final static int stringResetMail = STRING_TYPE_START + 5;
	public final static int stringSkipVersion = STRING_TYPE_START + 6;

	/*
	 * column of boolean preferences
	 */
	public final static int BOOLEAN_TYPE_START = 400;
	public final static boolean BOOLEAN_DEFAULT = false;
	public final static int booleanGlobalDrawDashline = BOOLEAN_TYPE_START + 1;

	/*
	 * column of long preferences
	 */
	public final static int LONG_TYPE_START = 500;
	public final static long LONG_DEFAULT = -1;

	/*
	 * other information
	 */
	public final static String PREFERENCES_NAME = "LifeMatePreferences";
	/**
	 * Raising this makes the next construction run initialAll, which adds only keys not yet
	 * present and leaves existing values alone.
	 */
	public final static int SPC_VERSION = 2;

	SharedPreferences settings = null;
	/**
	 * One editor is kept for the object's life and reused by every save and by reset.
	 */
	SharedPreferences.Editor editor= null;
	Context ctx = null;

	/*
	 * Construction of the preference controller
	 */
	public SPC(Context context){
		settings = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		editor = settings.edit();
		ctx = context;

		// Id 101 falls in the int block, so this reads an Integer, -1 if the file is new.
		int version = (Integer) getPreferences(intGlobalSPCVersion);
		if(version != SPC_VERSION){
			initialAll();
			savePreferences(intGlobalSPCVersion, SPC_VERSION);
		}
	}

	/*
	 * Set default preferences, sign the database is now healthy
	 */
	private void initialAll(){
		if(!settings.contains(String.valueOf(booleanGlobalDrawDashline)))
			savePreferences(booleanGlobalDrawDashline, true);

		if(!settings.contains(String.valueOf(intGlobalEntryPreviewMode)))
			savePreferences(intGlobalEntryPreviewMode, PR.ENTRY_PREVIEW_MODE_CALENDAR);

		if(!settings.contains(String.valueOf(intGlobalTempUnit)))
			savePreferences(intGlobalTempUnit, PR.TEMP_UNIT_F);

		if(!settings.contains(String.valueOf(stringGlobalDateFormat)))
			savePreferences(stringGlobalDateFormat,
					ctx.getResources().getStringArray(R.array.globalDateFormats)[0]);

		if(!settings.contains(String.valueOf(stringGlobalTimeFormat)))
			savePreferences(stringGlobalTimeFormat,
					ctx.getResources().getStringArray(R.array.globalTimeFormats)[0]);

		// Takes the third entry, so the thumbnail size array must hold at least three values.
		if(!settings.contains(String.valueOf(stringThumbnailSize)))
			savePreferences(stringThumbnailSize,
					ctx.getResources().getStringArray(R.array.globalThumbnailSizeValue)[2]);

		if(!settings.contains(String.valueOf(stringSkipVersion)))
			savePreferences(stringSkipVersion, "0");

		if(!settings.contains(String.valueOf(intGlobalSPCVersion)))
			savePreferences(intGlobalSPCVersion, SPC_VERSION);
	}

	/*
	 * Clear all the preferences
	 */
	public void reset(){
		// The first commit flushes any pending edits; clear then removes every key, including the
		// version, so the next SPC construction reinitializes defaults.
		editor.commit();
		editor.clear();
		editor.commit();
	}

	/*
	 * Get the object value by its id;
	 */
	public Object getPreferences(int id){
		Object object = null;

		// Integer division drops the last two digits: id 401 gives 4, times 100 is 400, so
		// getBoolean reads key "401" with default false. Ids outside the five blocks leave the
		// result null.
		switch(id/100 * 100){
		case INT_TYPE_START:
			object = settings.getInt(String.valueOf(id), INT_DEFAULT);
			break;

		case FLOAT_TYPE_START:
			object = settings.getFloat(String.valueOf(id), FLOAT_DEFAULT);
			break;

		case STRING_TYPE_START:
			object = settings.getString(String.valueOf(id), STRING_DEFAULT);
			break;

		case BOOLEAN_TYPE_START:
			object = settings.getBoolean(String.valueOf(id), BOOLEAN_DEFAULT);
			break;

		case LONG_TYPE_START:
			object = settings.getLong(String.valueOf(id), LONG_DEFAULT);
			break;
		}

		return object;
	}

	/*
	 * Change the item id to string format.
	 */
	public String getPreferenceKey(int id){
		return String.valueOf(id);
	}

	/*
	 * Change the object saved state through id and value.
	 */
	public void savePreferences(int id, Object target){

		switch(id/100 * 100){
		case INT_TYPE_START:
			// Each cast must match the block of the id; an Integer passed for a 2xx id throws
			// ClassCastException.
			editor.putInt(String.valueOf(id),(Integer)target);
			break;

		case FLOAT_TYPE_START:
			editor.putFloat(String.valueOf(id),(Float)target);
			break;

		case STRING_TYPE_START:
			editor.putString(String.valueOf(id),(String)target);
			break;

		case BOOLEAN_TYPE_START:
			editor.putBoolean(String.valueOf(id),(Boolean)target);
			break;

		case LONG_TYPE_START:
			editor.putLong(String.valueOf(id),(Long)target);
			break;
		}

		// Commits after every call, even when the id matched no block and nothing was put.
		editor.commit();
	}
}
