package com.quavetro.journal2.legacy.um2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Data center for access the database related to UltraMate II
 */
public final class DataCentre_UM2 {
	
	/**
	 * default database name of UM2
	 */
	public static final String DB_NAME="ultraMateII";

    /**
     * the postscript of UM2's database file
     */
    public static final String POSTCRIPT =".um2";

	/**
	 * database version
	 */
	private static final int DB_VERSION=2;
		
	/**
	 * the table name: tableDiary
	 */
	public static final String TABLE_DIARY="tableDiary";	//Diary
	/**
	 * the table name: tableCategoryDiary
	 */
	public static final String TABLE_CATEGORY_DIARY="tableCategoryDiary";	//Category
	/**
	 * the table name: tableMedia
	 */
	public static final String TABLE_MEDIA="tableMedia";	//Media Node
	/**
	 * the table name: tableWeatherDiary
	 */
	public static final String TABLE_WEATHER_DIARY="tableWeatherDiary";	//History Weather
	/**
	 * the table name: tableWeatherUnknown
	 */
	public static final String TABLE_WEATHER_UNKNOWN="tableWeatherUnknown";	//undefined weather icon
	/**
	 * the table name: tableWeatherCurrent
	 */
	public static final String TABLE_WEATHER_CURRENT="tableWeatherCurrent";	//Current Weather
	/**
	 * the table name: tableAddressPool
	 */
	public static final String TABLE_ADDRESS_POOL="tableAddressPool";		//Address
	/**
	 * the table name: tableQuotes
	 */
	public static final String TABLE_QUOTES="tableQuotes";		//Quotes
	/**
	 * the table name: tableQuotesSummary
	 */
	public static final String TABLE_QUOTES_SUMMARY="tableQuotesSummary";	//Quotes Summary
	/**
	 * table template: tableEntryTemplate
	 */
	public static final String TABLE_ENTRY_TEMPLATE="tableEntryTemplate"; //diary template

	/**
	 * Create table: tableDiary
	 */
	private static final String CREATE_TABLE_DIARY=
		"CREATE TABLE "+TABLE_DIARY+"("
			+"entryAlarmDate LONG DEFAULT 0, "		//alarm date
			+"entryBackgroundSet TEXT, "		//entry style name which includes background paper and others
			+"entryCategory "+"INTEGER DEFAULT 0, "	//Entry category

			+"entryMoodId "+"INTEGER DEFAULT 0, "			//Mood id

			+"entryContent TEXT, "					//entry content
			+"entryCreatedDate LONG DEFAULT 0, "		//create date
			+"entryModifiedDate LONG DEFAULT 0, "		//modifying date

			+"entryFontColor INTEGER DEFAULT -16777216, "				//title font color
			+"entryFont TEXT, "				//title font
			+"entryId "+"INTEGER PRIMARY KEY AUTOINCREMENT, "//entry id
			+"entryIsEncrypted "+"INTEGER DEFAULT "
                +PR_UM2.Functions.fromBooleanToInt(false)+", "		//not encrypted by default
			+"entryLatestSyncDate "+"INTEGER DEFAULT 0, "		//latest synchronous date

			+"entryLatitudeR REAL DEFAULT 0, "		//GPS latitude
			+"entryLongtitudeR REAL DEFAULT 0, "		//GPS longitude
			+"entryRate REAL DEFAULT 0, "				//user's rate for the entry
			+"entrySummary "+"TEXT, "				//entry summary
			+"entryWrittenAddress TEXT"			//entry address

            +");";
	
	/**
	 * create table: tableMedia
	 */
	private static final String CREATE_TABLE_MEDIA=
        "CREATE TABLE "+TABLE_MEDIA+"("
            +"mediaAddressMade TEXT, "	//address made
            +"mediaComment TEXT, "	//comment
            +"mediaDiaryDate LONG DEFAULT 0, "		//diary date
            +"mediaDiaryId INTEGER, "	//diary id
            +"mediaId INTEGER PRIMARY KEY AUTOINCREMENT, "	//media id
            +"mediaLatitudeR REAL DEFAULT 0, "		//gps latitude
            +"mediaLongtitudeR REAL DEFAULT 0, "		//gps longitude
            +"mediaSavingPath TEXT, "	//saving path
            +"mediaSize LONG DEFAULT 0, "	//media size
            +"mediaTitle TEXT, "	//file name or title
            +"mediaType "+"INTEGER DEFAULT 3"	//media type
            +"); ";

	/**
	 * Create table: tableWeatherDiary
	 */
	private static final String CREATE_TABLE_WEATHER=
			"CREATE TABLE "+TABLE_WEATHER_DIARY+"("
				+"weatherCondition "+"TEXT, "			//diary weather condition
				+"weatherCurrentTemperature REAL, "	//diary current temperature
				+"weatherDate LONG DEFAULT 0, "		//diary weather's date
				+"weatherDiaryId INTEGER, "			//diary id
				+"weatherHumidity TEXT, "				//diary humidity

				+"weatherIcon INTEGER, "			//diary weather foreign id

				+"weatherTemperatureHigh REAL, "		//diary temperature high
				+"weatherTemperatureIndoor REAL, "	//diary indoor temperature
				+"weatherTemperatureLow REAL, "		//diary temperature low

				+"weatherType "+"INTEGER, "	//diary weather type: history record/weather forecaster

				+"weatherWindCondition TEXT"			//diary wind condition
                +");";

	/**
	 * Create table: tableWeatherCurrent
	 */
	private static final String CREATE_TABLE_WEATHER_CURRENT=
		"CREATE TABLE "+TABLE_WEATHER_CURRENT+"("
            +"weatherCondition "+"TEXT, "	//weather condition
            +"weatherCurrentTemperature REAL, "	//current temperature
            +"weatherDate LONG DEFAULT 0, "		//synchronous date
            +"weatherHumidity TEXT, "	//humidity
            +"weatherIcon INTEGER, "	//weather icon which is a foreign id
            +"weatherTemperatureHigh REAL, "	//highest temperature
            +"weatherTemperatureIndoor REAL, "	//indoor temperature
            +"weatherTemperatureLow REAL, "	//lowest temperature
            +"weatherType "+"INTEGER, "	//weather type: history record/online provider
            +"weatherWindCondition TEXT"	//wind condition
		    +");";

	/**
	 * create table: tableWeatherUnknown
	 */
	private static final String CREATE_TABLE_WEATHER_GLOBAL=
		"CREATE TABLE " +TABLE_WEATHER_UNKNOWN+"("
			+"weatherUnknownIconId INTEGER, "
			+"weatherUnknownIconKeyword TEXT, "
			+"weatherUnknownIcon BLOB"
			+");";

	/**
	 * create table: tableQuotes
	 */
	private static final String CREATE_TABLE_QUOTES = "CREATE TABLE " + TABLE_QUOTES + "("
            +"quoteItemAuthor TEXT, "		//quote author
            +"quoteItemContent TEXT, "	//quote content
            +"quoteItemIdentity TEXT, "		//quote identity
            +"quoteItemCategoryId INTEGER, "		//quote category
            +"quoteItemId "+"INTEGER  PRIMARY KEY AUTOINCREMENT"  //quote id
		 	+");";

	/**
	 * create table: tableQuotesSummary
	 */
	private static final String CREATE_TABLE_QUOTES_SUMMARY=
			"CREATE TABLE " + TABLE_QUOTES_SUMMARY + "("
            + "quoteSummaryName TEXT, "	//quote summary name
            + "quoteSummaryCategoryId INTEGER, "	//quote summary category id
            + "quoteSummaryVersion INTEGER, "	//quote version
            + "quoteSummaryPackageName TEXT, "	//quote package name
            + "quoteSummaryQuoteCount INTEGER"	//quote count
            +");";

	/**
	 * Create table: tableCategoryDiary
	 */
	private static final String CREATE_TABLE_CATEGORY_DIARY= 
			"CREATE TABLE "+TABLE_CATEGORY_DIARY+"("
				+"categoryDiaryIcon BLOB, "			//icon
				+"categoryDiaryName TEXT, "			//category name
				+"categoryDiaryId "+"INTEGER  PRIMARY KEY AUTOINCREMENT"  //category id
            +");";

	/**
	 * create table: tableEntryTemplate
	 */
	private static final String CREATE_TABLE_ENTRY_TEMPLATE=
		"CREATE TABLE " + TABLE_ENTRY_TEMPLATE + "("
            +"entryTemplateId INTEGER  PRIMARY KEY AUTOINCREMENT,"
            +"entryTemplateCategory "+"INTEGER DEFAULT 0,"//Entry category
            +"entryTemplateFont TEXT, "			//Templates font
            +"entryTemplateName TEXT, "			//Templates name
            +"entryTemplateContent TEXT, "		//Template content
            +"entryTemplateStyle TEXT"				//Templates background set name
    		+");";


	/**
	 * create table: tableAddressPool
	 */
	private static final String CREATE_TABLE_ADDRESS_POOL=
		"CREATE TABLE " + TABLE_ADDRESS_POOL + "("
		+"addressPoolId INTEGER"+"  PRIMARY KEY AUTOINCREMENT,"
		+"addressPoolAddress TEXT, "				//Address
		+"addressPoolName TEXT, "						//Name
		+"addressPoolLatitudeR REAL DEFAULT 0, "		//GPS latitude
		+"addressPoolLongitudeR REAL DEFAULT 0"		//GPS longitude
        + ");";

	/**
	 * All three fields are set by a constructor; close() releases the helper and with it
	 * journalDB.
	 */
	private UMLDbHelper dBHelper=null;
	private SQLiteDatabase journalDB=null;
	private Context mContext=null;

	/**
	 * Constructor with a default database named "ultraMateII"
	 * @param context
	 */
	public DataCentre_UM2(Context context)
	{
		mContext=context;
		initial();
	}

	/**
	 * Constructor
	 * @param DBPath The path of database file
	 * @throws SQLException
	 */
	public DataCentre_UM2(Context context, String DBPath) throws SQLException
	{
		// The rethrow only passes the exception on; initial(DBPath) has already replaced its
		// message.
		mContext=context;
		try
		{
			initial(DBPath);		
		}
		catch(SQLException e)
		{
			throw e;
		}
	}

	/**
	 * initialise the data centre under a specific database named "dbName"
	 * @param dBName the specific database
	 * @throws SQLException
	 */
	private void initial(String dBName) throws SQLException
	{
		// DBPath is passed as the database name, so an absolute path opens that file instead of
		// the app's default location.
		dBHelper=new UMLDbHelper(mContext, dBName);
		try
		{
			journalDB=dBHelper.getWritableDatabase();			
		}
		catch(SQLException e)
		{
			// The original exception is replaced by one with a fixed message, so the cause is not
			// kept.
			throw new SQLException("Fail to open database. Good format?");
		}
	}
	private void initial()
	{
		dBHelper=new UMLDbHelper(mContext);
		// With the default database, a failed open reaches the caller as its SQLException.
		journalDB=dBHelper.getWritableDatabase();		
	}
	
	public long insert(String table, ContentValues values)
	{
		return journalDB.insert(table, null, values);
	}
	/**
	 * Selections are raw SQL with no bound arguments, so callers must build a valid where clause
	 * themselves.
	 */
	public Cursor query(String table, String[] columns, String selection,
		String orderBy, String limit)
	{
		return journalDB.query(table, columns, selection, null, null, null, orderBy, limit);
	}
	public int update(String table, ContentValues values, String whereClause)
	{
		return journalDB.update(table, values, whereClause, null);
	}
	public int delete(String table, String whereClause)
	{
		return journalDB.delete(table, whereClause, null);
	}
	public Cursor rawQuery(String sql)
	{
		return journalDB.rawQuery(sql, null);
	}
	public void close()
	{
		dBHelper.close();
	}
	
	/**
	 * Opening the file at DB_VERSION 2 runs onCreate for a new file and onUpgrade for a file at a
	 * lower version.
	 */
	private static class UMLDbHelper extends SQLiteOpenHelper
	{
		public UMLDbHelper(Context context)
		{
			super(context, DB_NAME, null, DB_VERSION);			
		}
		public UMLDbHelper(Context context, String DBPath)
		{
			super(context, DBPath, null, DB_VERSION);
		}
		@Override
		public void onCreate(SQLiteDatabase db)
		{
			try
			{
				// An SQLException here is caught and ignored, so every table after the failing
				// statement is left uncreated.
				db.execSQL(CREATE_TABLE_QUOTES);
				db.execSQL(CREATE_TABLE_DIARY);
				db.execSQL(CREATE_TABLE_MEDIA);
				db.execSQL(CREATE_TABLE_WEATHER);
				db.execSQL(CREATE_TABLE_WEATHER_CURRENT);
				db.execSQL(CREATE_TABLE_WEATHER_GLOBAL);
				db.execSQL(CREATE_TABLE_QUOTES_SUMMARY);
				db.execSQL(CREATE_TABLE_CATEGORY_DIARY);
				db.execSQL(CREATE_TABLE_ENTRY_TEMPLATE);
				db.execSQL(CREATE_TABLE_ADDRESS_POOL);
			}
			catch (SQLException se)
			{
			}			
		}

		/**
		 * recreates empty tables and adds missing location/version columns to filled ones
		 * @param db
		 * @param oldVersion
		 * @param newVersion
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
		{
			// Each block reads the whole table only to learn its row count and column names; the
			// cursor is closed before the next block reuses it.
			Cursor cursor=null;
			//check table tableDiary
			{
				cursor=db.query(TABLE_DIARY
						, null 
						, null
						, null
						, null
						, null
						, null);
				// An empty table is dropped and rebuilt from the current schema, so it gets every
				// column; data is never lost because there is none.
				if(cursor.getCount()==0)
				{
					db.execSQL("DROP TABLE IF EXISTS "+TABLE_DIARY);
					db.execSQL(CREATE_TABLE_DIARY);
				}
				else
				{
                    // A filled table only gains missing columns; getColumnIndex returns -1 when a
                    // column is absent, and new rows default to 0.
                    if(cursor.getColumnIndex("entryLatitudeR")==-1)
                        db.execSQL("ALTER TABLE "+ TABLE_DIARY +" ADD COLUMN "+"entryLatitudeR"+" REAL DEFAULT 0;");

                    // The spelling "Longtitude" must match CREATE_TABLE_DIARY and Entry_UM2, or
                    // the lookup and the later read fail.
                    if(cursor.getColumnIndex("entryLongtitudeR")==-1)
                        db.execSQL("ALTER TABLE "+ TABLE_DIARY +" ADD COLUMN "+"entryLongtitudeR"+" REAL DEFAULT 0;");
				}
				cursor.close();
			}
			//check table tableMedia
			{
				cursor=db.query(TABLE_MEDIA
						, null 
						, null
						, null
						, null
						, null
						, null);
				if(cursor.getCount()==0)
				{
					db.execSQL("DROP TABLE IF EXISTS "+TABLE_MEDIA);
					db.execSQL(CREATE_TABLE_MEDIA);				
				}
				else
				{
					if(cursor.getColumnIndex("mediaLatitudeR")==-1)
						db.execSQL("ALTER TABLE "+TABLE_MEDIA+ " ADD COLUMN "+ "mediaLatitudeR" +" REAL DEFAULT 0;");

					// Same "Longtitude" spelling as in CREATE_TABLE_MEDIA and Media_UM2.
					if(cursor.getColumnIndex("mediaLongtitudeR")==-1)
						db.execSQL("ALTER TABLE "+TABLE_MEDIA+" ADD COLUMN "+ "mediaLongtitudeR" +" REAL DEFAULT 0;");
				}
				cursor.close();
			}
			//check table tableAddressPool
			{
				cursor=db.query(TABLE_ADDRESS_POOL
						, null 
						, null
						, null
						, null
						, null
						, null);
				if(cursor.getCount()==0)
				{
					db.execSQL("DROP TABLE IF EXISTS "+TABLE_ADDRESS_POOL);
					db.execSQL(CREATE_TABLE_ADDRESS_POOL);				
				}
				else
				{
					if(cursor.getColumnIndex("addressPoolLatitudeR")==-1)
						db.execSQL("ALTER TABLE "+TABLE_ADDRESS_POOL+" ADD COLUMN "+ "addressPoolLatitudeR" +" REAL DEFAULT 0;");

					// This table spells "Longitude" correctly, unlike the diary and media tables.
					if(cursor.getColumnIndex("addressPoolLongitudeR")==-1)
						db.execSQL("ALTER TABLE "+TABLE_ADDRESS_POOL+" ADD COLUMN " + "addressPoolLongitudeR" +" REAL DEFAULT 0;");
				}
				cursor.close();
			}
			//check table tableQuotesSummary
			{
				cursor=db.query(TABLE_QUOTES_SUMMARY
						, null 
						, null
						, null
						, null
						, null
						, null);
				if(cursor.getCount()==0)
				{
					db.execSQL("DROP TABLE IF EXISTS "+TABLE_QUOTES_SUMMARY);
					db.execSQL(CREATE_TABLE_QUOTES_SUMMARY);				
				}
				else
				{
					// Only these two columns are checked; the other quote tables are not touched
					// on upgrade.
					if(cursor.getColumnIndex("quoteSummaryVersion")==-1)
						db.execSQL("ALTER TABLE "+TABLE_QUOTES_SUMMARY
							+" ADD COLUMN "+"quoteSummaryVersion"+" INTEGER DEFAULT 0;");

					if(cursor.getColumnIndex("quoteSummaryPackageName")==-1)
						db.execSQL("ALTER TABLE "+TABLE_QUOTES_SUMMARY
							+" ADD COLUMN "+"quoteSummaryPackageName"+" TEXT;");
				}
				cursor.close();
			}
		}
		
	}
}
