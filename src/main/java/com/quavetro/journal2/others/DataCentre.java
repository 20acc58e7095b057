package com.quavetro.journal2.others;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.quavetro.journal2.others.JournalDBHelper.DBColumns;

/**
 * Thin wrapper over one writable SQLiteDatabase opened at construction.
 */
public final class DataCentre {

	private JournalDBHelper dBHelper = null;
	private SQLiteDatabase journalDB = null;
	Context mContext = null;

	public DataCentre(Context context) {
		mContext = context;
		dBHelper = new JournalDBHelper(mContext);
		initial();
	}

	public DataCentre(Context context, String customDBName) {
		mContext = context;
		dBHelper = new JournalDBHelper(mContext, customDBName);
		initial();
	}

	public boolean deleteDB() {
		return dBHelper.deleteDB();
	}

	public boolean copyDB(String newName) {
		return dBHelper.copyDB(newName);
	}

	/**
	 * A database that cannot be opened reaches the caller as the SQLException, so every later
	 * method can assume journalDB is set.
	 */
	private void initial() {
		journalDB = dBHelper.getWritableDatabase();
	}

	public long insert(String table, ContentValues values) {
		return journalDB.insert(table, null, values);
	}

	public int update(String table, ContentValues values, String where) {
		return journalDB.update(table, values, where, null);
	}

	public Cursor rawQuery(String sql) {
		return journalDB.rawQuery(sql, null);
	}

	public Cursor rawQuery(String sql, String[] args) {
		return journalDB.rawQuery(sql, args);
	}

	public int delete(String table, String where) {
		return journalDB.delete(table, where, null);
	}

	/**
	 * 删除entry，category,media,address
	 * 
	 * @param tableName
	 *            operated table name
	 * @param itemID
	 *            which item to be deleted
	 * @param ifSyncing
	 *            is processing during synchronization
	 * @return if successful
	 */
	public boolean quickDelete(String tableName, long itemID, boolean ifSyncing) {
		boolean ifSuccess = true;

		if (ifSyncing) {
			// While syncing, the row is removed for good.
			if (delete(tableName, DBColumns.GLOBAL_ID_INT + "=" + itemID) <= 0) {
				ifSuccess = false;
			}
		} // end of if Syncing
		else {
			ContentValues value = new ContentValues(1);
			value.put(
					DBColumns.GLOBAL_STATE_LONG,
					SyncState.toDelete(0L));
			// cannot delete, try to mark delete
			if (delete(tableName, DBColumns.GLOBAL_ID_INT + "=" + itemID
					+ " AND " + SyncState.syncedItemsNot()) <= 0) {
				// Success here needs exactly one row updated, so an unknown id returns false.
				if (update(tableName, value, DBColumns.GLOBAL_ID_INT + "="
						+ itemID) != 1) {
					ifSuccess = false;
				}
			}
		} // end of not during syncing
		return ifSuccess;
	}

	public Cursor query(String table, String[] columns, String selection,
			String orderBy, String limit) {
		return journalDB.query(table, columns, selection, null, null, null,
				orderBy, limit);
	}

	public void close() {
		dBHelper.close();
	}

	/**
	 * This method will get the nearest maximum even Id of the table.
	 * 
	 * @param tableName
	 *            table to look up
	 * @return next even id above the highest ROWID
	 */
	public long getAvailableId(String tableName) {
		long maxId = 0;
		String sql = "SELECT ROWID FROM " + tableName
				+ " ORDER BY ROWID DESC LIMIT 1";
		Cursor cursor = rawQuery(sql);
		if (cursor.moveToFirst()) {
			maxId = cursor.getLong(0);
		}

		// Result is always even and greater than the highest ROWID: 7 gives 8, 8 gives 10, an
		// empty table gives 2.
		if (maxId % 2 == 0) {
			maxId += 2;
		} else {
			maxId += 1;
		}
		cursor.close();
		return maxId;
	}
}
