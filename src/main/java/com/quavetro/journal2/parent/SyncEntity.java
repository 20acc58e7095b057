/*
 * Base for database records that carry an id and a sync state and are written through DataCentre,
 * either locally or during a server sync. save asks the subclass for column values, then inserts
 * when id is still INVALID_ID and updates otherwise. Both paths set the "state" column from
 * SyncState according to whether the write comes from synchronization, and on success copy the
 * stored id back into the object.
 */
package com.quavetro.journal2.parent;

import android.content.ContentValues;

import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.JournalDBHelper;
import com.quavetro.journal2.others.SyncState;

public abstract class SyncEntity
{

	
	/**
	 * Marks an object not yet stored; save relies on it to choose insert over update.
	 */
	public static final int INVALID_ID = -1;
	
	public String TABLE_NAME;
	public long id;
	public long state;
	
	
	public SyncEntity(String tableName)
	{
		TABLE_NAME = tableName;
		id = INVALID_ID;
		state = 0;
	}
	
	
	public abstract boolean reload(DataCentre dc);
	protected abstract ContentValues prepareSave();

	
	public final boolean save(DataCentre dc, boolean synchronizing, int idFromServer)
	{
		ContentValues values = prepareSave();
		
		// Example: a fresh object (id -1) is inserted; afterwards its stored id makes the next
		// save an update of the row "id=<id>".
		if(id == INVALID_ID)
			return create(dc, values, synchronizing, idFromServer);
		else
			return update(dc, values, synchronizing, idFromServer);
	}
	
	
	public boolean delete(DataCentre dc, boolean synchronizing)
	{
		return dc.quickDelete(TABLE_NAME, id, synchronizing);
	}
	
	
	public static void deleteDeadRecords(DataCentre dc)
	{
		if(dc != null)
		{
			String[] tables = JournalDBHelper.DBTables.getArray();
			// Removes, in every table DBTables lists, the rows matched by the selection
			// SyncState.deletedItems() returns.
			for(String table : tables)
				dc.delete(table, SyncState.deletedItems()); 
		}
	}
	
	
	/*
	 * SAVE utilities
	 */
	private boolean create(DataCentre dc, ContentValues values, boolean synchronizing, long idFromServer)
	{
		
		boolean status = false;
		
		if (values != null)
		{
			if(synchronizing)
			{
				// A synchronized insert cannot use a local id, so without a server id nothing is
				// written and false is returned.
				if(idFromServer == INVALID_ID)
					return status;
				
				values.put("id", idFromServer);
				values.put("state", SyncState.syncDone(state));
			}
			else
			{
				values.put("id", dc.getAvailableId(TABLE_NAME));
				values.put("state", SyncState.toSync(state));
			}
			
			// If the insert returns INVALID_ID the object stays unsaved and the next save tries to
			// insert again.
			id = dc.insert(TABLE_NAME, values);
			
			if (id != INVALID_ID)
				status = true;
		}
		
		return status;
	}
	
	
	private boolean update(DataCentre dc, ContentValues values, boolean synchronizing, int idFromServer)
	{
		boolean status = false;
		
		if (values != null)
		{
			if(synchronizing)
			{
				if(idFromServer != INVALID_ID)
				{
					values.put("id", idFromServer);
				}
				values.put("state", SyncState.syncDone(state));
			}
			else
				values.put("state", SyncState.toSync(state));
			
			
			// Success means exactly one row was changed; the object then takes the server's id.
			if (dc.update(TABLE_NAME, values, "id=" + id) == 1)
			{
				status = true;
				if (values.containsKey("id"))
					id = values.getAsLong("id");
			}
		}
		
		return status;
	}
	
	
}
