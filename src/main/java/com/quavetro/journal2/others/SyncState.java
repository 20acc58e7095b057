/*
 * Packs three sync flags into the low bits of a long state and builds condition strings that test
 * those bits on a column named state.
 */
package com.quavetro.journal2.others;

public final class SyncState {

	private final static int FILTER_SYNCED = 0x0001;
	private final static int FILTER_TO_SYNC = 0x0002;
	private final static int FILTER_TO_DELETE = 0x0004;
	private final static int FILTER_TOTAL = FILTER_SYNCED | FILTER_TO_SYNC | FILTER_TO_DELETE;

	public static long toDelete(long state){
		// Sets all three flag bits, so 0 becomes 7 and a deleted item also matches the synced and
		// to-sync tests.
		return state | FILTER_TOTAL;
	}

	public static long toSync(long state){
		return state | FILTER_TO_SYNC;
	}

	public static long syncDone(long state){
		// Clears the three flags and sets only the synced bit: 7 becomes 1, and 6 becomes 1;
		// higher bits are kept.
		return (state & ~FILTER_TOTAL) | FILTER_SYNCED;
	}

	public static String deletedItems(){
		return "state & " + SyncState.FILTER_TO_DELETE + " > 0";
	}

	public static String syncedItems(){
		return "state & " + SyncState.FILTER_SYNCED + " > 0";
	}

	public static String toSyncItems(){
		return "state & " + SyncState.FILTER_TO_SYNC + " > 0";
	}

	public static String deletedItemsNot(){
		return "state & " + SyncState.FILTER_TO_DELETE + " = 0";
	}

	public static String syncedItemsNot(){
		return "state & " + SyncState.FILTER_SYNCED + " = 0";
	}

	public static String toSyncItemsNot(){
		return "state & " + SyncState.FILTER_TO_SYNC + " = 0";
	}
}
