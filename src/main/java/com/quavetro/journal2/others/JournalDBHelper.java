/*
 * Defines the journal's SQLite schema and builds it when the database file is first created, under
 * the default name or a custom one. The schema has five tables (address, category, entry, media,
 * template), four triggers that keep entry and media links and category references consistent, and
 * two views that join entries with their non-deleted media. DBTables and DBColumns hold the names
 * used both here and in queries elsewhere, such as DataCentre's. deleteDB and copyDB work on the
 * database file directly, not through SQL.
 */
package com.quavetro.journal2.others;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Style;
import com.quavetro.journal2.entities.Weather;

import java.io.File;

public final class JournalDBHelper extends SQLiteOpenHelper {

	public static final String LOG_TAG = "BUILD_DB";

	/**
	 * Used by the one-argument constructor and as the copy source in copyDB when no custom name is
	 * set.
	 */
	public static final String DB_NAME = "JournalDB";

	/**
	 * onUpgrade does nothing, so raising this number leaves existing databases with their old
	 * tables unchanged.
	 */
	private static final int DB_VERSION = 1;

	/**
	 * Like every table here, entry starts with an autoincrement id and a state column defaulting
	 * to 0. Defaults from Category.getDefaultID(), Style.getDefault() and Weather.IMPOSSIBLE_TEMP
	 * are joined into the SQL unquoted, so each must read as a valid SQL literal.
	 */
	private static final String CREATE_TABLE_ENTRY = "CREATE TABLE "
			+ DBTables.ENTRY + "("
			+ DBColumns.GLOBAL_ID_INT
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DBColumns.GLOBAL_STATE_LONG + " LONG DEFAULT "
			+ 0 + ", "
			+ // delete or not,sync unsync
			DBColumns.ENTRY_ADDRESS_STRING + " TEXT, "
			+ DBColumns.ENTRY_SUMMARY_STRING + " TEXT, "
			+ DBColumns.ENTRY_CATEGORY_INT + " INTEGER DEFAULT "
			+ Category.getDefaultID() + ", "
			+ DBColumns.ENTRY_CONTENT_STRING + " TEXT, "
			+ DBColumns.ENTRY_FONT_STRING + " TEXT, "
			+ // font filename

			DBColumns.ENTRY_TYPE_INT + " INTEGER DEFAULT "
			+ Entry.TYPE_ENTRY + ", " + DBColumns.ENTRY_DATE_LONG
			+ " LONG DEFAULT 0, "
			+ DBColumns.ENTRY_ENCRYPTED_INT + " INTEGER DEFAULT "
			+ PR.booleanToInt(false) + ", " + DBColumns.ENTRY_LATITUDE_REAL
			+ " REAL DEFAULT 0.0, " + DBColumns.ENTRY_LONGITUDE_REAL
			+ " REAL DEFAULT 0.0, " + DBColumns.ENTRY_ALTITUDE_REAL
			+ " REAL DEFAULT 0.0, " + DBColumns.ENTRY_MOOD_INT
			+ " INTEGER DEFAULT 0, " + DBColumns.ENTRY_STYLE_STRING
			+ " TEXT DEFAULT " + Style.getDefault() + ", "
			+ DBColumns.ENTRY_WEATHER_DETAIL_STRING + " TEXT, "
			+ DBColumns.ENTRY_WEATHER_TEMPERATURE_REAL + " REAL DEFAULT "
			+ Weather.IMPOSSIBLE_TEMP + ", "
			+ DBColumns.ENTRY_WEATHER_ICON_STRING + " TEXT" + ");";

	/**
	 * entryId holds the id of the owning entry; the entry delete and id-update triggers keep it in
	 * step.
	 */
	private static final String CREATE_TABLE_MEDIA = "CREATE TABLE "
			+ DBTables.MEDIA + "(" + DBColumns.GLOBAL_ID_INT
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DBColumns.GLOBAL_STATE_LONG + " LONG DEFAULT "
			+ 0 + ", "
			+ DBColumns.MEDIA_ADDRESS_STRING + " TEXT, "
			+ DBColumns.MEDIA_COMMENT_STRING + " TEXT, "
			+ DBColumns.MEDIA_ENTRY_ID_LONG + " LONG, "
			+ DBColumns.MEDIA_IS_FILE_VALID_INT
			+ " INTEGER DEFAULT " + PR.booleanToInt(false) + ", "
			+ DBColumns.MEDIA_PATH_STRING + " TEXT, "
			+ DBColumns.MEDIA_SIZE_LONG + " LONG DEFAULT 0, "
			+ DBColumns.MEDIA_TYPE_INT + " INTEGER DEFAULT 0" + ");";

	/**
	 * Its id is referenced by entry.category and template.category, which the two category
	 * triggers rewrite.
	 */
	private static final String CREATE_TABLE_CATEGORY = "CREATE TABLE "
			+ DBTables.CATEGORY + "(" + DBColumns.GLOBAL_ID_INT
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DBColumns.GLOBAL_STATE_LONG + " LONG DEFAULT "
			+ 0 + ", "
			+ DBColumns.CATEGORY_ICON_BLOB + " BLOB, "
			+ DBColumns.CATEGORY_NAME_STRING + " TEXT " + ");";

	private static final String CREATE_TABLE_ADDRESS = "CREATE TABLE "
			+ DBTables.ADDRESS + "(" + DBColumns.GLOBAL_ID_INT
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DBColumns.GLOBAL_STATE_LONG + " LONG DEFAULT "
			+ 0 + ", "
			+ DBColumns.ADDRESS_ADDRESS_STRING + " TEXT, "
			+ DBColumns.ADDRESS_LATITUDE_REAL + " REAL DEFAULT 0.0, "
			+ DBColumns.ADDRESS_LONGITUDE_REAL + " REAL DEFAULT 0.0, "
			+ DBColumns.ADDRESS_ALTITUDE_REAL + " REAL DEFAULT 0.0, "
			+ DBColumns.ADDRESS_NAME_STRING + " TEXT" + ");";

	/**
	 * category here has no default, unlike the entry table's category column.
	 */
	private static final String CREATE_TABLE_TEMPLATE = "CREATE TABLE "
			+ DBTables.TEMPLATE + "(" + DBColumns.GLOBAL_ID_INT
			+ " INTEGER PRIMARY KEY AUTOINCREMENT, "
			+ DBColumns.GLOBAL_STATE_LONG + " LONG DEFAULT "
			+ 0 + ", "
			+ // delete or not,sync unsync
			DBColumns.TEMPLATE_CATEGORY_INT + " INTEGER, "
			+ DBColumns.TEMPLATE_CONTENT_STRING + " TEXT, "
			+ DBColumns.TEMPLATE_NAME_STRING + " TEXT, "
			+ DBColumns.TEMPLATE_STYLE_STRING + " TEXT" + ");";

	/**
	 * A real DELETE of an entry also removes its media rows. Marking an entry deleted by updating
	 * its state column does not fire this trigger, so its media remain.
	 */
	private static final String TRIGGER_DELETE_ENTRY = "CREATE TRIGGER "
			+ "entryDeleteEntry " + "BEFORE DELETE ON " + DBTables.ENTRY
			+ " FOR EACH ROW BEGIN " + " DELETE FROM " + DBTables.MEDIA
			+ " WHERE " + DBColumns.MEDIA_ENTRY_ID_LONG + " = OLD."
			+ DBColumns.GLOBAL_ID_INT + "; END";

	/**
	 * Before a category row is removed, entries and templates that point to it move to the default
	 * category. The default id is fixed into the trigger text when the trigger is created.
	 */
	private static final String TRIGGER_DELETE_CATEGORY = "CREATE TRIGGER "
			+ "categoryDeleteCategory " + "BEFORE DELETE ON " + DBTables.CATEGORY
			+ " FOR EACH ROW BEGIN " + " UPDATE " + DBTables.ENTRY + " SET "
			+ DBColumns.ENTRY_CATEGORY_INT + "=" + Category.getDefaultID() + " WHERE "
			+ DBColumns.ENTRY_CATEGORY_INT + " = OLD."
			+ DBColumns.GLOBAL_ID_INT + ";"// update all entries
			+ " UPDATE " + DBTables.TEMPLATE + " SET "
			+ DBColumns.TEMPLATE_CATEGORY_INT + "=" + Category.getDefaultID() + " WHERE "
			+ DBColumns.TEMPLATE_CATEGORY_INT + " = OLD."
			+ DBColumns.GLOBAL_ID_INT + ";"// update all templates
			+ " END";

	/**
	 * Set up an after-update trigger on the id of "category", so that once the
	 * category id changes, the referencing templates and entries follow it.
	 */
	private static final String TRIGGER_UPDATE_CATEGORY_ID = "CREATE TRIGGER "
			+ "categoryUpdateCategoryId AFTER UPDATE "
			+ "OF " + DBColumns.GLOBAL_ID_INT
			+ " ON " + DBTables.CATEGORY
			+ " BEGIN " + " UPDATE " + DBTables.TEMPLATE 
			+ " SET " + DBColumns.TEMPLATE_CATEGORY_INT
			+ "= NEW." + DBColumns.GLOBAL_ID_INT
			+ " WHERE " + DBColumns.TEMPLATE_CATEGORY_INT
			+ " = OLD." + DBColumns.GLOBAL_ID_INT + ";"//update all templates
			+ " UPDATE " + DBTables.ENTRY 
			+ " SET " + DBColumns.ENTRY_CATEGORY_INT
			+ " = NEW." + DBColumns.GLOBAL_ID_INT
			+ " WHERE " + DBColumns.ENTRY_CATEGORY_INT
			+ " = OLD." + DBColumns.GLOBAL_ID_INT + ";"//update all entry
			+ " END";

	/**
	 * Set up an after trigger on "entry", so that once the entryID is updated,
	 * the corresponding records in media will be sync'ed too.
	 */
	private static final String TRIGGER_UPDATE_ENTRY_ID = "CREATE TRIGGER "
			+ "entryUpdateEntryId AFTER UPDATE "
			+ "OF " + DBColumns.GLOBAL_ID_INT
			+ " ON " + DBTables.ENTRY
			+ " BEGIN " + " UPDATE " + DBTables.MEDIA 
			+ " SET " + DBColumns.MEDIA_ENTRY_ID_LONG
			+ "= NEW." + DBColumns.GLOBAL_ID_INT
			+ " WHERE " + DBColumns.MEDIA_ENTRY_ID_LONG
			+ " = OLD." + DBColumns.GLOBAL_ID_INT + ";"
			+ " END";

	/**
	 * Create a view for searching purpose, joining entries with their
	 * non-deleted media.
	 */
	private static final String CREATE_VIEW_SEARCH = "CREATE VIEW IF NOT EXISTS "
			+ DBTables.VIEW_SEARCH + " AS SELECT "
			+ DBTables.ENTRY + "." + DBColumns.GLOBAL_ID_INT + ", "
			+ DBTables.ENTRY + "." + DBColumns.ENTRY_MOOD_INT + ", "
			+ DBTables.ENTRY + "." + DBColumns.ENTRY_DATE_LONG + ", "
			+ DBTables.ENTRY + "." + DBColumns.ENTRY_CATEGORY_INT + ", "
			+ DBTables.ENTRY + "." + DBColumns.ENTRY_SUMMARY_STRING + ", "
			+ DBTables.MEDIA + "." + DBColumns.MEDIA_ADDRESS_STRING + ", "
			+ DBTables.MEDIA + "." + DBColumns.MEDIA_COMMENT_STRING
			+ " FROM " + DBTables.ENTRY + ", " + DBTables.MEDIA
			+ " WHERE " + DBTables.MEDIA + "." + DBColumns.MEDIA_ENTRY_ID_LONG
			+ "=" + DBTables.ENTRY + "." + DBColumns.GLOBAL_ID_INT
			+ " AND " + DBTables.MEDIA + "." + SyncState.deletedItemsNot()
			+ " AND " + DBTables.ENTRY + "." + SyncState.deletedItemsNot();

	/**
	 * Create a view for media preview purpose, ordered by entry date.
	 */
	private static final String CREATE_VIEW_MEDIA = "CREATE VIEW IF NOT EXISTS "
			+ DBTables.VIEW_MEDIA + " AS SELECT "
			+ DBTables.ENTRY + "." + DBColumns.ENTRY_DATE_LONG + ", "
			+ DBTables.ENTRY + "." + DBColumns.ENTRY_CATEGORY_INT + ", "
			+ DBTables.MEDIA + "." + DBColumns.MEDIA_COMMENT_STRING + ", "
			+ DBTables.MEDIA + "." + DBColumns.MEDIA_PATH_STRING + ", "
			+ DBTables.MEDIA + "." + DBColumns.MEDIA_TYPE_INT + ","
			+ DBTables.MEDIA + "." + DBColumns.MEDIA_ENTRY_ID_LONG + ","
			+ DBTables.MEDIA + "." + DBColumns.GLOBAL_ID_INT
			+ " FROM " + DBTables.ENTRY + ", " + DBTables.MEDIA
			+ " WHERE " + DBTables.MEDIA + "." + DBColumns.MEDIA_ENTRY_ID_LONG
			+ "=" + DBTables.ENTRY + "." + DBColumns.GLOBAL_ID_INT
			+ " AND " + DBTables.MEDIA + "." + SyncState.deletedItemsNot()
			+ " AND " + DBTables.ENTRY + "." + SyncState.deletedItemsNot()
			+ " ORDER BY " + DBColumns.ENTRY_DATE_LONG + " DESC, "
			+ DBColumns.MEDIA_ENTRY_ID_LONG;

	/**
	 * Needed by deleteDB and copyDB to resolve database file paths with getDatabasePath.
	 */
	private Context context = null;
	/**
	 * 打开您自己定义名字的数据库, 而不是JournalDB
	 */
	private String customizedDBName = null;

	public static final class DBTables {

		public static final String ENTRY = "entry";
		public static final String MEDIA = "media";
		public static final String CATEGORY = "category";
		public static final String TEMPLATE = "template";
		public static final String ADDRESS = "address";

		public static final String VIEW_SEARCH = "viewSearch";
		public static final String VIEW_MEDIA = "viewMedia";

		/**
		 * Only the five real tables; the two views are left out.
		 */
		public static final String[] getArray() {
			return new String[] { ENTRY, MEDIA, CATEGORY, TEMPLATE, ADDRESS };
		}
	}

	/**
	 * One name can serve several tables, for example "address" in entry, media and address. The
	 * suffix gives the SQL type the column is declared with in the CREATE statements above.
	 */
	public static final class DBColumns {
		/**
		 * Columns with the type of STRING
		 */
		public static final String ENTRY_ADDRESS_STRING = "address";
		public static final String ENTRY_SUMMARY_STRING = "summary";
		public static final String ENTRY_CONTENT_STRING = "content";
		public static final String ENTRY_FONT_STRING = "font";
		public static final String ENTRY_WEATHER_DETAIL_STRING = "weatherDetail";
		public static final String ENTRY_WEATHER_ICON_STRING = "weatherIcon";
		public static final String ENTRY_STYLE_STRING = "style";

		public static final String MEDIA_ADDRESS_STRING = "address";
		public static final String MEDIA_COMMENT_STRING = "comment";
		public static final String MEDIA_PATH_STRING = "path";

		public static final String ADDRESS_ADDRESS_STRING = "address";
		public static final String ADDRESS_NAME_STRING = "name";

		public static final String TEMPLATE_CONTENT_STRING = "content";
		public static final String TEMPLATE_NAME_STRING = "name";
		public static final String TEMPLATE_STYLE_STRING = "style";

		public static final String CATEGORY_NAME_STRING = "name";

		/**
		 * Columns with the type of INTEGER
		 */
		public static final String GLOBAL_ID_INT = "id";
		public static final String ENTRY_MOOD_INT = "mood";
		public static final String ENTRY_CATEGORY_INT = "category";
		public static final String ENTRY_TYPE_INT = "type";
		public static final String ENTRY_ENCRYPTED_INT = "encrypted";
		public static final String MEDIA_IS_FILE_VALID_INT = "isFileValid";
		public static final String MEDIA_TYPE_INT = "type";
		public static final String TEMPLATE_CATEGORY_INT = "category";

		/**
		 * Columns with the type of REAL
		 */
		public static final String ENTRY_LATITUDE_REAL = "latitude";
		/**
		 * The stored name differs in spelling from ADDRESS_LONGITUDE_REAL, so each table must be
		 * queried with its own constant.
		 */
		public static final String ENTRY_LONGITUDE_REAL = "longtitude";
		public static final String ENTRY_ALTITUDE_REAL = "altitude";
		public static final String ENTRY_WEATHER_TEMPERATURE_REAL = "weatherTemperature";

		public static final String ADDRESS_LATITUDE_REAL = "latitude";
		public static final String ADDRESS_LONGITUDE_REAL = "longitude";
		public static final String ADDRESS_ALTITUDE_REAL = "altitude";

		/**
		 * Columns with the type of LONG
		 */
		public static final String ENTRY_DATE_LONG = "date";
		public static final String MEDIA_ENTRY_ID_LONG = "entryId";
		public static final String MEDIA_SIZE_LONG = "size";
		/**
		 * Holds SyncState flags; the views filter on it, and quickDelete writes SyncState.toDelete
		 * into it.
		 */
		public static final String GLOBAL_STATE_LONG = "state";

		/**
		 * Columns with the type of BLOB
		 */
		public static final String CATEGORY_ICON_BLOB = "icon";

	}

	/**
	 * Only a custom-named database can be deleted. With the default database, a missing file or a
	 * failed File.delete, it returns false.
	 */
	public boolean deleteDB() {
		boolean ifSuccess = false;
		if (!TextUtils.isEmpty(customizedDBName)) {
			File customDBFile = context.getDatabasePath(customizedDBName);
			if (customDBFile.exists()) {
				if (customDBFile.delete())
					ifSuccess = true;
			}
		}
		return ifSuccess;
	}

	public boolean copyDB(String newDBName) {
		boolean ifSuccess = false;
		// Rejects an empty name and the current or default name, so the copy cannot target either
		// of them. It copies the current file, the custom one if set and otherwise JournalDB, into
		// the same directory, e.g. newDBName "backup" gives <databases dir>/backup. The result is
		// what PR.copyFile returns.
		if (!TextUtils.isEmpty(newDBName)
				&& !TextUtils.equals(newDBName, customizedDBName)
				&& !TextUtils.equals(newDBName, JournalDBHelper.DB_NAME)) {
			File oldDBFile = null;
			if (TextUtils.isEmpty(customizedDBName)) {
				oldDBFile = context.getDatabasePath(JournalDBHelper.DB_NAME);
			} else {
				oldDBFile = context.getDatabasePath(customizedDBName);
			}
			
			ifSuccess = PR.copyFile(oldDBFile, oldDBFile.getParent()
					+ File.separator + newDBName);
		}
		return ifSuccess;
	}

	public JournalDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		this.context = context;
	}

	public JournalDBHelper(Context context, String customDBName) {
		super(context, customDBName, null, DB_VERSION);
		customizedDBName = customDBName;
		this.context = context;
	}

	/**
	 * Tables are created first because the triggers attach to entry and category, and a trigger
	 * can only be created on an existing table.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

		try {
			db.execSQL(CREATE_TABLE_ADDRESS);
			db.execSQL(CREATE_TABLE_CATEGORY);
			db.execSQL(CREATE_TABLE_ENTRY);
			db.execSQL(CREATE_TABLE_MEDIA);
			db.execSQL(CREATE_TABLE_TEMPLATE);
			
			db.execSQL(TRIGGER_DELETE_CATEGORY);
			db.execSQL(TRIGGER_DELETE_ENTRY);
			db.execSQL(TRIGGER_UPDATE_CATEGORY_ID);
			db.execSQL(TRIGGER_UPDATE_ENTRY_ID);
			
			db.execSQL(CREATE_VIEW_SEARCH);
			db.execSQL(CREATE_VIEW_MEDIA);
		} catch (SQLException e) {
			// Any SQL failure ends the whole process with code -1 instead of returning to the
			// caller.
			System.exit(-1);
		}

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// nothing need to do since there is only one version

	}
}
