/*
 * Opens a SQLite journal database through a nested SQLiteOpenHelper. On first open, that helper
 * creates tables for entries, categories, templates, media, weather, addresses and quotes, plus a
 * search view and triggers that keep child rows linked when ids change or parents are deleted.
 * Each constructor opens the database at once and stores it in journalDB. The instance methods are
 * thin wrappers over that handle, and getAvailableId and updateOrCreate are built from them. The
 * nested name classes supply the table and column strings used both in the schema and by callers.
 */
package com.quavetro.journal2.legacy.um3;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Color;

import com.quavetro.journal2.entities.Category;

import java.io.File;

/**
 * Class DataCentre is in charge of all db operations of the legacy database.
 */
public class DataCentre_UM3 {
	/**
	 * Passed to both helper constructors; onUpgrade has no steps, so only the version 1 schema
	 * built by onCreate is defined here.
	 */
	private static final int DB_VERSION = 1;
	public static final String DB_NAME = "umDB";
	public static final String POSTCRIPT = ".um2";//Database file extension name
	/**
	 * Bit flags stored in each table's hash column; as powers of two they combine freely, and
	 * HASH_FILTER_TOTAL is 1 | 2 | 4 = 7, all three set. The search view tests only the TO_DELETE
	 * bit.
	 */
	public static final int HASH_FILTER_SYNCED = 1;
	public static final int HASH_FILTER_TO_SYNC = 2;
	public static final int HASH_FILTER_TO_DELETE = 4;
	public static final int HASH_FILTER_TOTAL = 7;
	/**
	 * Set together with journalDB by initial(); close() goes through this helper.
	 */
	private UMLDbHelper dBHelper = null;

	/**
	 * Stays null if opening throws; every wrapper method below forwards to it.
	 */
	private SQLiteDatabase journalDB = null;
	/**
	 * Needed to build the helper, so both constructors assign it before calling initial().
	 */
	Context mContext = null;
	// For type, it's just an index.
	public static final int COLUMN_TYPE_INDEX_INT = 0,
	COLUMN_TYPE_INDEX_BLOB = 1,
	COLUMN_TYPE_INDEX_DOUBLE = 2,
	COLUMN_TYPE_INDEX_LONG = 3,
	COLUMN_TYPE_INDEX_STRING = 4,
	COLUMN_TYPE_INDEX_MAX = 4;
	
	/**
	 * id is the autoincrement key, coordinates default to 0, and hash defaults to 0, meaning no
	 * sync flags are set.
	 */
	private static final String CREATE_TABLE_ADDRESS =
		"CREATE TABLE "+Tables.ADDRESS+"("+DBColumns.ADDRESS_ADDRESS_STRING+" TEXT,"
		+DBColumns.GLOBAL_ID_INT+" INTEGER PRIMARY KEY AUTOINCREMENT,"
		+DBColumns.ADDRESS_LATITUDE_REAL+" REAL DEFAULT 0,"
		+DBColumns.ADDRESS_LONGITUDE_REAL+" REAL DEFAULT 0,"
		+DBColumns.GLOBAL_HASH_LONG+" LONG DEFAULT 0, "
		+DBColumns.ADDRESS_NAME_STRING+" TEXT);";

	/**
	 * Category ids are what entries and templates reference and what both category triggers
	 * follow.
	 */
	private static final String CREATE_TABLE_ENTRY_CATEGORY =
		"CREATE TABLE "+Tables.ENTRY_CATEGORY+"("+DBColumns.GLOBAL_ID_INT
		+" INTEGER PRIMARY KEY AUTOINCREMENT, "+DBColumns.ENTRYCATEGORY_NAME_STRING+" TEXT, "
		+DBColumns.GLOBAL_HASH_LONG+" LONG DEFAULT 0, "
		+DBColumns.ENTRYCATEGORY_ICON_BLOB+" BLOB);";
	
	/**
	 * Quotes have no primary key; setId links each quote to a tableQuoteSet row and is the column
	 * TRIGGER_DELETE_QUOTE_SET matches on.
	 */
	private static final String CREATE_TABLE_QUOTES = 
		"CREATE TABLE "+Tables.QUOTES+"("
		+DBColumns.GLOBAL_ID_INT+" INTEGER,"
		+DBColumns.QUOTES_AUTHOR_STRING+" TEXT, "
		+DBColumns.QUOTES_CONTENT_STRING+" TEXT, "
		+DBColumns.QUOTES_SET_ID_INT+" INTEGER);";
	
	/**
	 * The quote count is kept in its own column rather than computed from tableQuotes.
	 */
	private static final String CREATE_TABLE_QUOTE_SET =
		"CREATE TABLE "+Tables.QUOTE_SET+"("+DBColumns.GLOBAL_ID_INT+" INTEGER "
		+"PRIMARY KEY AUTOINCREMENT,"+DBColumns.QUOTE_GLOBAL_DESCRIPTION_STRING
		+" TEXT, "+DBColumns.QUOTE_GLOBAL_ENABLED_INT+" INTEGER, "
		+DBColumns.QUOTE_GLOBAL_NAME_STRING+" TEXT, "
		+DBColumns.QUOTE_GLOBAL_PACKAGE_NAME+" TEXT, "
		+DBColumns.QUOTE_GLOBAL_QUOTE_COUNT_INT+" INTEGER);";
	
	/**
	 * Fires before a quote set row is removed and deletes every quote whose setId equals that
	 * set's id, so no quotes remain pointing at a missing set.
	 */
	private static final String TRIGGER_DELETE_QUOTE_SET=
		"CREATE TRIGGER "+Tables.QUOTE_SET+"DeleteQuoteSet BEFORE DELETE ON "
		+Tables.QUOTE_SET+" BEGIN  DELETE FROM "+Tables.QUOTES+" WHERE "
		+DBColumns.QUOTES_SET_ID_INT + " = OLD." + DBColumns.GLOBAL_ID_INT
		+"; END";
		
	/**
	 * Each weather row points at an entry through entryId; TRIGGER_UPDATE_ENTRY_ID rewrites that
	 * column when an entry's id changes.
	 */
	private static final String CREATE_TABLE_WEATHER_ENTRY =
		"CREATE TABLE "+Tables.WEATHER_ENTRY+"("+DBColumns.WEATHER_CONDITION_STRING+" TEXT, "
		+DBColumns.WEATHER_HUMIDITY_STRING+" TEXT, "
		+DBColumns.WEATHER_ICON_NAME_STRING+" TEXT, "
		+DBColumns.WEATHER_TEMPERATURE_CURRENT_REAL+" REAL DEFAULT 0, "
		+DBColumns.WEATHER_TEMPERATURE_HIGH_REAL+" REAL DEFAULT 0, "
		+DBColumns.WEATHER_TEMPERATURE_INDOOR_REAL+" REAL DEFAULT 0, "
		+DBColumns.WEATHER_TEMPERATURE_LOW_REAL+" REAL DEFAULT 0, "
		+DBColumns.WEATHER_WIND_CONDITION_STRING+" TEXT, "
		+DBColumns.WEATHER_TYPE_INT+" INT DEFAULT 0,"
		+DBColumns.WEATHER_ENTRY_ID_INT+" INTEGER,"
		+DBColumns.GLOBAL_ID_INT+" INTEGER PRIMARY KEY AUTOINCREMENT,"
		+DBColumns.GLOBAL_HASH_LONG+" LONG DEFAULT 0, "
		+"FOREIGN KEY("+DBColumns.WEATHER_ENTRY_ID_INT+") REFERENCES "+Tables.ENTRY+"("+DBColumns.GLOBAL_ID_INT+")"
		+");";
	
	/**
	 * Uses the same weather columns as the entry-linked table, but carries a date instead of an
	 * entry link.
	 */
	private static final String CREATE_TABLE_WEATHER_FORCAST =
		"CREATE TABLE "+Tables.WEATHER_FORCAST+"("+DBColumns.GLOBAL_ID_INT+" INTEGER PRIMARY KEY AUTOINCREMENT,"
		+DBColumns.WEATHER_CONDITION_STRING+" TEXT, "
		+DBColumns.WEATHER_HUMIDITY_STRING+" TEXT, "
		+DBColumns.WEATHER_DATE_LONG+" LONG DEFAULT 0,"
		+DBColumns.WEATHER_ICON_NAME_STRING+" TEXT, "
		+DBColumns.WEATHER_TEMPERATURE_CURRENT_REAL+" REAL DEFAULT 0, "
		+DBColumns.WEATHER_TEMPERATURE_HIGH_REAL+" REAL DEFAULT 0, "
		+DBColumns.WEATHER_TEMPERATURE_INDOOR_REAL+" REAL DEFAULT 0, "
		+DBColumns.WEATHER_TEMPERATURE_LOW_REAL+" REAL DEFAULT 0, "
		+DBColumns.WEATHER_WIND_CONDITION_STRING+" TEXT, "
		+DBColumns.WEATHER_TYPE_INT+" INT DEFAULT 0);";

	/**
	 * Defaults are fixed when the class loads: category takes Category.getDefaultID(), font colour
	 * takes the integer value of Color.BLACK, and isEncrypted takes the stored form of false from
	 * PR_UM3.Methods.booleanToInt.
	 */
	private static final String CREATE_TABLE_ENTRY =
		"CREATE TABLE " + Tables.ENTRY + "(" +
		DBColumns.ENTRY_ALARM_DATE_LONG + " LONG DEFAULT 0, "+
		DBColumns.ENTRY_CATEGORY_INT + " INTEGER DEFAULT " +
		Category.getDefaultID() + ", " +
		DBColumns.ENTRY_CONTENT_STRING + " TEXT, " + DBColumns.ENTRY_CREATED_DATE_LONG
		+ " LONG DEFAULT 0, " + DBColumns.ENTRY_FONT_COLOR_INT + " INTEGER DEFAULT "
		+ Color.BLACK + ", " + DBColumns.ENTRY_FONT_STRING + " TEXT, " + DBColumns.GLOBAL_ID_INT + " INTEGER PRIMARY KEY AUTOINCREMENT, "
		+DBColumns.ENTRY_IS_ENCRYPTED_INT+" INTEGER DEFAULT "+PR_UM3.Methods.booleanToInt(false)+ ", " 
		+DBColumns.ENTRY_LATITUDE_REAL + " REAL DEFAULT 0, "+DBColumns.ENTRY_LONGITUDE_REAL
		+" REAL DEFAULT 0, "+DBColumns.ENTRY_MOOD_INT+" INTEGER DEFAULT 0, "
		+DBColumns.ENTRY_RATE_REAL +
		" REAL DEFAULT 0," + DBColumns.ENTRY_STYLE_STRING + " TEXT, " +
		DBColumns.ENTRY_SUMMARY_STRING + " TEXT, " + DBColumns.ENTRY_TYPE_INT + 
		" INTEGER DEFAULT 0," + DBColumns.GLOBAL_HASH_LONG + " LONG DEFAULT 0, " +
		DBColumns.ENTRY_WRITTEN_ADDRESS_STRING + " TEXT," +
		"FOREIGN KEY("+ DBColumns.ENTRY_CATEGORY_INT + ") REFERENCES "+Tables.ENTRY_CATEGORY+
		"("+DBColumns.GLOBAL_ID_INT+")"+
		");";
	
	/**
	 * Runs before a category row is deleted and moves every entry and template in that category
	 * back to Category.getDefaultID(), so none keep the removed id.
	 */
	private static final String TRIGGER_DELETE_CATEGORY=
		"CREATE TRIGGER "+Tables.ENTRY_CATEGORY+"DeleteCategory"
		+" BEFORE DELETE ON "+Tables.ENTRY_CATEGORY
		+" BEGIN "
		+" UPDATE "+Tables.ENTRY+" SET "+DBColumns.ENTRY_CATEGORY_INT
		+"="+Category.getDefaultID()+" WHERE "+DBColumns.ENTRY_CATEGORY_INT
		+" = OLD."+DBColumns.GLOBAL_ID_INT + "; "
		+"UPDATE "+Tables.ENTRY_TEMPLATE+" SET "+DBColumns.ENTRYTEMPLATE_CATEGORY_INT
		+"="+Category.getDefaultID()+" WHERE "+DBColumns.ENTRYTEMPLATE_CATEGORY_INT
		+" = OLD."+DBColumns.GLOBAL_ID_INT + "; "
		+"END";
	
	/**
	 * Templates carry their own category with the same default as entries; both category triggers
	 * update this column.
	 */
	private static final String CREATE_TABLE_ENTRY_TEMPLATE =
		"CREATE TABLE "+Tables.ENTRY_TEMPLATE + "(" + DBColumns.ENTRYTEMPLATE_CATEGORY_INT
		+" INTEGER DEFAULT "+Category.getDefaultID()+","+DBColumns.ENTRYTEMPLATE_CONTENT_STRING
		+" TEXT,"+DBColumns.ENTRYTEMPLATE_FONT_STRING
		+" TEXT,"+DBColumns.GLOBAL_ID_INT+" INTEGER PRIMARY KEY AUTOINCREMENT," 
		+DBColumns.ENTRYTEMPLATE_NAME_STRING +" TEXT," + DBColumns.GLOBAL_HASH_LONG
		+ " LONG DEFAULT 0, " + DBColumns.ENTRYTEMPLATE_STYLE_STRING+" TEXT,"
		+"FOREIGN KEY("+ DBColumns.ENTRYTEMPLATE_CATEGORY_INT+") REFERENCES "
		+Tables.ENTRY_CATEGORY+"("+DBColumns.GLOBAL_ID_INT+")"+");";
	/**
	 * isFileValid defaults to the stored form of true; entryId links to tableDiary and is kept in
	 * step by TRIGGER_UPDATE_ENTRY_ID.
	 */
	private static final String CREATE_TABLE_MEDIA =
		"CREATE TABLE "+Tables.MEDIA + "(" + DBColumns.MEDIA_ADDRESS_MADE_STRING
		+" TEXT,"+DBColumns.MEDIA_COMMENT_STRING+" TEXT,"
		+DBColumns.MEDIA_ENTRY_ID_INT + " INTEGER," +DBColumns.GLOBAL_ID_INT
		+" INTEGER PRIMARY KEY AUTOINCREMENT,"+DBColumns.MEDIA_LATITUDE_REAL
		+" REAL DEFAULT 0,"+DBColumns.MEDIA_LONGITUDE_REAL+" REAL DEFAULT 0,"
		+DBColumns.MEDIA_PATH_STRING+" TEXT,"+DBColumns.MEDIA_SIZE_LONG+" LONG,"
		+DBColumns.MEDIA_TITLE_STRING+" TEXT,"+DBColumns.MEDIA_IS_FILE_VALID_INT
		+" INTEGER DEFAULT "+PR_UM3.Methods.booleanToInt(true)+", " 
		+ DBColumns.GLOBAL_HASH_LONG + " LONG DEFAULT 0, "
		+DBColumns.MEDIA_TYPE_INT+" INTEGER DEFAULT 0, "
		+"FOREIGN KEY("+ DBColumns.MEDIA_ENTRY_ID_INT+") REFERENCES "
		+Tables.ENTRY+"("+DBColumns.GLOBAL_ID_INT+")"+");";
		
	/**
	 * After an entry's id changes, repoints media and weather rows from OLD.id to NEW.id. For
	 * example, renumbering entry 3 to 8 moves every media and weather row with entryId 3 to 8.
	 */
	private static final String TRIGGER_UPDATE_ENTRY_ID =
		"CREATE TRIGGER "+Tables.ENTRY+"UpdateEntryId AFTER UPDATE OF "+DBColumns.GLOBAL_ID_INT+" ON "
		+Tables.ENTRY+" BEGIN "
		+" UPDATE "+Tables.MEDIA+" SET "+DBColumns.MEDIA_ENTRY_ID_INT+"= NEW."
		+DBColumns.GLOBAL_ID_INT+" WHERE "+DBColumns.MEDIA_ENTRY_ID_INT
		+" = OLD."+DBColumns.GLOBAL_ID_INT + "; "
		+"UPDATE "+Tables.WEATHER_ENTRY+" SET "+DBColumns.WEATHER_ENTRY_ID_INT+" = NEW."
		+DBColumns.GLOBAL_ID_INT+" WHERE "+DBColumns.WEATHER_ENTRY_ID_INT
		+" = OLD."+DBColumns.GLOBAL_ID_INT + "; "
		+"END";
	/**Active when update CATEGORY table*/
	private static final String TRIGGER_UPDATE_CATEGORY_ID =
		"CREATE TRIGGER "+Tables.ENTRY_CATEGORY+"UpdateCategoryId AFTER UPDATE OF "
		+DBColumns.GLOBAL_ID_INT+" ON "+Tables.ENTRY_CATEGORY+" BEGIN "
		+ " UPDATE " +Tables.ENTRY_TEMPLATE + " SET " + DBColumns.ENTRYTEMPLATE_CATEGORY_INT + "= NEW." + DBColumns.GLOBAL_ID_INT + " WHERE " + DBColumns.ENTRYTEMPLATE_CATEGORY_INT + " = OLD." + DBColumns.GLOBAL_ID_INT + "; " +
		"UPDATE "+Tables.ENTRY+" SET "+DBColumns.ENTRY_CATEGORY_INT
		+ " = NEW." + DBColumns.GLOBAL_ID_INT + " WHERE " + DBColumns.ENTRY_CATEGORY_INT
		+" = OLD."+DBColumns.GLOBAL_ID_INT + "; "
		+"END";
			
	/**
	 * The comma join acts as an inner join, so an entry appears once per attached media row and
	 * entries without media are absent. Rows with bit 4 set in hash are excluded on either side:
	 * hash 6 gives 6 & 4 = 4 and is hidden, while hash 3 gives 3 & 4 = 0 and is shown.
	 */
	private static final String CREATE_VIEW_SEARCH =
		"CREATE VIEW IF NOT EXISTS "+Tables.VIEW_SEARCH+" AS SELECT "
		+Tables.ENTRY+"."+DBColumns.GLOBAL_ID_INT+", "
		+Tables.ENTRY+"."+DBColumns.ENTRY_MOOD_INT+", "
		+Tables.ENTRY+"."+DBColumns.ENTRY_SUMMARY_STRING+", "
		+Tables.ENTRY+"."+DBColumns.ENTRY_CREATED_DATE_LONG+", "
		+Tables.ENTRY+"."+DBColumns.ENTRY_CATEGORY_INT+", "
		+Tables.MEDIA+"."+DBColumns.MEDIA_ADDRESS_MADE_STRING+", "
		+Tables.MEDIA+"."+DBColumns.MEDIA_COMMENT_STRING+", "
		+Tables.MEDIA+"."+DBColumns.MEDIA_TITLE_STRING
		+" FROM "+Tables.ENTRY+", "+Tables.MEDIA
		+" WHERE "+Tables.MEDIA+"."+DBColumns.MEDIA_ENTRY_ID_INT+"="
		+Tables.ENTRY+"."+DBColumns.GLOBAL_ID_INT
		+" AND "+Tables.MEDIA+"."+DBColumns.GLOBAL_HASH_LONG+" & "
		+HASH_FILTER_TO_DELETE+"= 0"
		+" AND "+Tables.ENTRY+"."+DBColumns.GLOBAL_HASH_LONG+" & "
		+HASH_FILTER_TO_DELETE+"= 0";
	
	/**
	 * Local class to help operate sql strings.
	 */
	private static class UMLDbHelper extends SQLiteOpenHelper{

		/**
		 * Uses the default database name umDB.
		 */
		public UMLDbHelper(Context tx) {
			super(tx,DB_NAME,null,DB_VERSION);
		}

		/**
		 * Uses the given name in place of DB_NAME; the constructor that takes a name reaches this
		 * through initial(name).
		 */
		public UMLDbHelper(Context tx,String path){
			super(tx,path,null,DB_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Tables are created before the view and the triggers that mention them; the quote
			// tables and their trigger come last. If a statement throws, the remaining ones are
			// skipped and the exception ends here, so onCreate returns normally and the helper
			// treats the database as created.
			try{
				db.execSQL(CREATE_TABLE_ADDRESS);
				db.execSQL(CREATE_TABLE_WEATHER_FORCAST);
				db.execSQL(CREATE_TABLE_ENTRY_CATEGORY);
				db.execSQL(CREATE_TABLE_ENTRY);
				db.execSQL(CREATE_TABLE_MEDIA);
				db.execSQL(CREATE_TABLE_ENTRY_TEMPLATE);
				db.execSQL(CREATE_TABLE_WEATHER_ENTRY);
				db.execSQL(CREATE_VIEW_SEARCH);
				db.execSQL(TRIGGER_UPDATE_CATEGORY_ID);
				db.execSQL(TRIGGER_UPDATE_ENTRY_ID);
				db.execSQL(TRIGGER_DELETE_CATEGORY);
				db.execSQL(CREATE_TABLE_QUOTES);
				db.execSQL(CREATE_TABLE_QUOTE_SET);
				db.execSQL(TRIGGER_DELETE_QUOTE_SET);
			}
			catch ( SQLException e ) {
			}
		}

		/**
		 * With DB_VERSION at 1 there is no older schema to migrate from.
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}
	}

	/**
	 * Opens the default database at once; initial() ends the process with status -1 if that fails,
	 * so any instance that exists has journalDB set.
	 */
	public DataCentre_UM3(Context context){
		mContext = context;
		initial();
	}

	/**
	 * Opens the named database; the SQLException built in initial(name) reaches the caller and no
	 * usable instance results.
	 */
	public DataCentre_UM3(Context context,String name) throws SQLException{
		mContext = context;
		try {
			initial(name);
		} catch (SQLException e) {
			throw e;
		}
	}

	/**
	 * Returns the shared handle itself, so closing it directly also closes it for this instance.
	 */
	public SQLiteDatabase getDB(){
		return journalDB;
	}

	/**
	 * Next even ROWID above the current maximum ROWID of the table.
	 */
	public long getAvailableId(String table){
		// Starts at 0, so an empty table yields 2. A maximum ROWID of 7 is odd and becomes 8, and
		// a maximum of 8 is even and becomes 10. The table name is concatenated into the SQL, so
		// it must name an existing table.
		long result = 0;
		Cursor c = rawQuery("SELECT ROWID FROM "
				+table+" ORDER BY ROWID DESC LIMIT 1");
		if(c.moveToFirst()){
			result = c.getLong(0);
		}
		if (result%2 == 0){
			result+=2;
		}else
			result+=1;
		c.close();
		return result;
	}

	/**
	 * Counts rows whose idColumn equals id. With none, id is written into values and the row is
	 * inserted, which counts as success only if the returned row id equals id. With one or more,
	 * idColumn is removed from values and those rows are updated, which counts as success only if
	 * exactly one row changed. Either way values is modified. For example, an absent id 5 is
	 * inserted, insert returns 5, and the result is true.
	 */
	public static boolean updateOrCreate(ContentValues values, DataCentre_UM3 box,
			String idColumn,int id, String tableName){
		boolean result = false;
		Cursor c = box.rawQuery("SELECT COUNT("+idColumn
				+") FROM "+tableName+" WHERE "+idColumn+"="+id);
		// A count query that yields no row leaves the result false, and nothing is written.
		if(!c.moveToFirst()){
			c.close();
		}else {
			if(c.getInt(0)==0){
				values.put(idColumn, id);
				if(box.insert(tableName, values) == id)
					result = true;
			}else{
				values.remove(idColumn);
				if(box.update(tableName, values, idColumn+"="+id) == 1)
					result = true;
			}
			c.close();
		}
		return result;
	}

	/**
	 * Replaces any open failure with a new SQLException that carries its own message; the original
	 * exception is not attached.
	 */
	private void initial(String name) throws SQLException{
		dBHelper = new UMLDbHelper(mContext,name);
		try{
			journalDB = dBHelper.getWritableDatabase();
		}catch(SQLException e){
			throw new SQLException("Fail to open database. Good format?");
		}
	}

	/**
	 * If opening fails, this ends the process instead of returning to the caller.
	 */
	private void initial(){
		dBHelper = new UMLDbHelper(mContext);
		try{
			journalDB = dBHelper.getWritableDatabase();
		}catch(SQLException e){
			System.exit(-1);
		}
	}

	/**
	 * Returns the new row id, or -1 when SQLiteDatabase.insert fails.
	 */
	public long insert(String tableName, ContentValues values){
		return journalDB.insert(tableName, null, values);
	}

	/**
	 * where is raw SQL with no bound arguments, and a null where updates every row; returns the
	 * number of rows changed.
	 */
	public int update(String tableName, ContentValues values, String where){
		return journalDB.update(tableName, values, where, null);
	}

	/**
	 * No selection arguments are passed, so sql must contain no ? placeholders; the caller must
	 * close the returned Cursor.
	 */
	public Cursor rawQuery(String sql){
		return journalDB.rawQuery(sql, null);
	}

	/**
	 * A null where deletes every row; returns the number removed.
	 */
	public int delete(String tableName, String where){
		return journalDB.delete(tableName, where, null);
	}

	/**
	 * groupBy and having are always null, and no selection arguments are bound, so where must be
	 * complete SQL.
	 */
	public Cursor query(String tableName, String[] columns,String where, String orderBy, String limit){
		return journalDB.query(tableName, columns, where, null, null, null, orderBy, limit);
	}
	/**
	 * Closing the helper also closes journalDB, so wrapper calls made after this fail.
	 */
	public void close(){
		dBHelper.close();
	}

	/**
	 * Deletes the file for the default name umDB, resolved in the app's database directory.
	 */
	public static void destroy(Context context){
		File dbFile = context.getDatabasePath(DataCentre_UM3.DB_NAME);
		dbFile.delete();
	}

	/**
	 * Names of every table and of the search view, used both in the schema strings above and in
	 * callers' queries.
	 */
	public static final class Tables{
		public static final String	ADDRESS = "tableAddressPool",
		ENTRY = "tableDiary",
		ENTRY_CATEGORY="tableCategoryDiary",
		ENTRY_TEMPLATE = "tableEntryTemplate",
		MEDIA = "tableMedia",
		WEATHER_FORCAST = "tableWeatherCurrent",
		WEATHER_ENTRY = "tableWeatherDiary",
		VIEW_SEARCH = "searchView",
		QUOTES = "tableQuotes",
		QUOTE_SET = "tableQuoteSet";
	}

	/**
	 * A field's name ends with the type of its column, e.g. "_LONG", "_REAL",
	 * "_INT", "_STRING" or "_BLOB".
	 */
	public static final class DBColumns{
		/**
		 * Several values repeat across tables (name, content, type, latitude, entryId), so a value
		 * is unique only within one table.
		 */
		public static final String	ADDRESS_ADDRESS_STRING = "address",
		ADDRESS_LATITUDE_REAL = "latitude",
		ADDRESS_LONGITUDE_REAL = "longitude",
		GLOBAL_HASH_LONG = "hash",
		GLOBAL_ID_INT = "id",
		
		// fields of tableWeatherDiary
		WEATHER_CONDITION_STRING = "condition",
		WEATHER_DATE_LONG = "date",
		WEATHER_ENTRY_ID_INT = "entryId",
		WEATHER_HUMIDITY_STRING = "humidity",
		WEATHER_ICON_NAME_STRING = "iconName",
		WEATHER_TEMPERATURE_CURRENT_REAL = "temperatureCurrent",
		WEATHER_TEMPERATURE_HIGH_REAL = "temperatureHigh",
		WEATHER_TEMPERATURE_INDOOR_REAL = "temperatureIndoor",
		WEATHER_TEMPERATURE_LOW_REAL = "temperatureLow",
		WEATHER_TYPE_INT = "type",
		WEATHER_WIND_CONDITION_STRING = "windCondition",
		
		// fields for tableQuoteSet and tableQuotes
		QUOTE_GLOBAL_DESCRIPTION_STRING = "description",
		QUOTE_GLOBAL_ENABLED_INT = "enabled",
		QUOTE_GLOBAL_NAME_STRING = "name",
		QUOTE_GLOBAL_PACKAGE_NAME = "packageName",
		QUOTE_GLOBAL_QUOTE_COUNT_INT = "count",
		QUOTES_AUTHOR_STRING = "name",
		QUOTES_CONTENT_STRING = "content",
		QUOTES_SET_ID_INT = "setId",

		// fields of tableAddressPool
		ADDRESS_NAME_STRING = "name",

		// fields of tableCategoryDiary
		ENTRYCATEGORY_NAME_STRING = "name",
		ENTRYCATEGORY_ICON_BLOB = "icon",

		// fields of tableDiary
		ENTRY_ALARM_DATE_LONG = "alarmDate",
		ENTRY_CATEGORY_INT = "category",
		ENTRY_CONTENT_STRING = "content",
		ENTRY_CREATED_DATE_LONG = "createdDate",
		ENTRY_FONT_COLOR_INT = "fontColor",
		ENTRY_IS_ENCRYPTED_INT = "isEncrypted",
		ENTRY_LATITUDE_REAL = "latitude",
		ENTRY_LONGITUDE_REAL = "longtitude",
		ENTRY_MOOD_INT = "mood",
		ENTRY_RATE_REAL ="rate",
		ENTRY_STYLE_STRING = "style",
		ENTRY_SUMMARY_STRING = "summary",
		ENTRY_TYPE_INT = "type",
		ENTRY_WRITTEN_ADDRESS_STRING = "writtenAddress",
		ENTRY_FONT_STRING = "font",

		// Fields of tableMedia
		MEDIA_ADDRESS_MADE_STRING = "addressMade",
		MEDIA_COMMENT_STRING = "comment",
		MEDIA_ENTRY_ID_INT = "entryId",
		MEDIA_LATITUDE_REAL = "latitude",
		MEDIA_LONGITUDE_REAL = "longtitude",
		MEDIA_PATH_STRING = "path",
		MEDIA_SIZE_LONG = "size",
		MEDIA_TITLE_STRING = "title",
		MEDIA_TYPE_INT = "type",
		MEDIA_IS_FILE_VALID_INT = "isFileValid";
		
		// Fields of tableEntryTemplate
		public static final String ENTRYTEMPLATE_CATEGORY_INT = "category",
		ENTRYTEMPLATE_CONTENT_STRING = "content",
		ENTRYTEMPLATE_FONT_STRING = "font",
		ENTRYTEMPLATE_NAME_STRING = "name",
		ENTRYTEMPLATE_STYLE_STRING = "style";	
	}

	/**
	 * Shorter names paired field for field with DBColumns, with no counterparts for the quote
	 * columns. Some values repeat: lati and lgit serve address, entry and media coordinates,
	 * drid_id serves both the weather and media entry links, and addr serves both the address
	 * column and an entry's written address.
	 */
	public static final class DBColumnsMap {
		public static final String	ADDRESS_ADDRESS_STRING = "addr",
		ADDRESS_LATITUDE_REAL = "lati",
		ADDRESS_LONGITUDE_REAL = "lgit",
		GLOBAL_HASH_LONG = "hash",
		GLOBAL_ID_INT = "id",

		// fields of tableWeatherDiary
		WEATHER_CONDITION_STRING = "cond",
		WEATHER_DATE_LONG = "date",
		WEATHER_ENTRY_ID_INT = "drid_id",
		WEATHER_HUMIDITY_STRING = "humd",
		WEATHER_ICON_NAME_STRING = "icon",
		WEATHER_TEMPERATURE_CURRENT_REAL = "tmpr",
		WEATHER_TEMPERATURE_HIGH_REAL = "high",
		WEATHER_TEMPERATURE_INDOOR_REAL = "tpin",
		WEATHER_TEMPERATURE_LOW_REAL = "tlow",
		WEATHER_TYPE_INT = "type",
		WEATHER_WIND_CONDITION_STRING = "wdco",

		// fields of tableAddressPool
		ADDRESS_NAME_STRING = "name",

		// fields of tableCategoryDiary
		ENTRYCATEGORY_NAME_STRING = "name",
		ENTRYCATEGORY_ICON_BLOB = "icon",

		// fields of tableDiary
		ENTRY_ALARM_DATE_LONG = "aldt",
		ENTRY_CATEGORY_INT = "cate",
		ENTRY_CONTENT_STRING = "cont",
		ENTRY_CREATED_DATE_LONG = "crdt",
		ENTRY_FONT_COLOR_INT = "colr",
		ENTRY_IS_ENCRYPTED_INT = "isen",
		ENTRY_LATITUDE_REAL = "lati",
		ENTRY_LONGITUDE_REAL = "lgit",
		ENTRY_MOOD_INT = "moid",
		ENTRY_RATE_REAL ="rate",
		ENTRY_STYLE_STRING = "bgst",
		ENTRY_SUMMARY_STRING = "summ",
		ENTRY_TYPE_INT = "type",
		ENTRY_WRITTEN_ADDRESS_STRING = "addr",
		ENTRY_FONT_STRING = "font",

		// Fields of tableMedia
		MEDIA_ADDRESS_MADE_STRING = "admd",
		MEDIA_COMMENT_STRING = "cmmt",
		MEDIA_ENTRY_ID_INT = "drid_id",
		MEDIA_LATITUDE_REAL = "lati",
		MEDIA_LONGITUDE_REAL = "lgit",
		MEDIA_PATH_STRING = "svph",
		MEDIA_SIZE_LONG = "size",
		MEDIA_TITLE_STRING = "titl",
		MEDIA_TYPE_INT = "type",
		MEDIA_IS_FILE_VALID_INT = "ivld";

		// Fields of tableEntryTemplate
		public static final String ENTRYTEMPLATE_CATEGORY_INT = "cate",
		ENTRYTEMPLATE_CONTENT_STRING = "cont",
		ENTRYTEMPLATE_FONT_STRING = "font",
		ENTRYTEMPLATE_NAME_STRING = "name",
		ENTRYTEMPLATE_STYLE_STRING = "styl";
	}
}
