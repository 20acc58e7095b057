/*
 * Pages the filtered entry list through two fixed 30-slot blocks of lightweight entries, each
 * covering a contiguous, inclusive range of list positions. getData serves a position from the
 * focused block, switches to the other block if it holds it, or otherwise refills the other block
 * with the next older or newer entries bounded by the date at the edge of the focused block, then
 * switches focus. Keyword and category filters shape both the page queries and the total count,
 * and take effect at the next initializeData, which must run before getData. Checked ids live in a
 * separate list so that checks survive refills.
 */
package com.quavetro.journal2.entities;

import android.database.Cursor;
import android.text.TextUtils;

import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.SyncState;

import java.util.ArrayList;

public class BufferManager {

	/**
	 * Capacity of each block and the LIMIT of every page query, so a filled block never overflows.
	 */
	private final int LIST_SIZE = 30;
	/**
	 * Two blocks whose entries are reused through reset and set rather than reallocated.
	 */
	private EntrySimplified[][] blocks = null;
	private BlockInfo[] blockInfo = null;
	/**
	 * Index, 0 or 1, of the block that last served a position.
	 */
	private int focusedIndex = 0;
	private String searchKeyword = null;
	private long[] searchCategories = null;
	private DataCentre box;
	private ArrayList<Long> checkedId = null;
	
	private final String[] simpleColumns = {"id", "summary", "mood", "category", "date"};
	/**
	 * Column positions are read once, from the first cursor; simpleColumns and rawColumns list the
	 * same columns in the same order, so these positions fit every query variant.
	 */
	private int[] simpleColumnIndex = null;
	private final String rawColumns = "id, summary, mood, category, date";
	/**
	 * Set by initializeData and zeroed by reset.
	 */
	private int totalEntryCount;
	
	public BufferManager(DataCentre box) {
		this.box = box;
		blocks = new EntrySimplified[2][LIST_SIZE];
		blockInfo = new BlockInfo[2];
		for (int i = 0; i < blocks.length; i++) {
			for (int j = 0; j < blocks[i].length; j++) {
				blocks[i][j] = new EntrySimplified();
				blocks[i][j].reset();
			}
			blockInfo[i] = new BlockInfo();
			blockInfo[i].reset();
		}
		focusedIndex = 0;
		totalEntryCount = 0;
		checkedId = new ArrayList<Long>();
	}

	/**
	 * Example: block 0 covers 0..29 and position 30 is asked; block 1 is filled with entries older
	 * than the date of block 0's slot 29, covering 30..59, focus moves to it and the recursive
	 * call returns slot 0 of block 1.
	 */
	public EntrySimplified getData(int position) {
		if (blockInfo[focusedIndex].startPosition <= position
				&& blockInfo[focusedIndex].endPosition >= position) {
			
			return blocks[focusedIndex][position - blockInfo[focusedIndex].startPosition];
		} else if (blockInfo[(focusedIndex+1)%2].startPosition <= position
				&& blockInfo[(focusedIndex+1)%2].endPosition >= position) {
			
			focusedIndex = (focusedIndex + 1) % 2;
			return getData(position);
		} else {
			if (position > blockInfo[focusedIndex].endPosition) {
				// An empty focused block passes -1, which drops the date bound.
				fillBlock((focusedIndex + 1) % 2, (blockInfo[focusedIndex].containedCount > 0 ? blocks[focusedIndex][blockInfo[focusedIndex].containedCount - 1].date : -1),
						true, blockInfo[focusedIndex].endPosition);
			} else {
				// Paging backward starts from the newest entry of the focused block and lays the
				// new block out just before its first position.
				fillBlock((focusedIndex + 1) % 2, blocks[focusedIndex][0].date,
						false, blockInfo[focusedIndex].startPosition);
			}
			focusedIndex = (focusedIndex+1)%2;
			return getData(position);
		}
	}

	/**
	 * A forward block starts at initializedPosition + 1; a backward block ends at
	 * initializedPosition - 1, so with initializedPosition 30 and 30 rows it covers 0..29.
	 * initializeData passes -1 forward, giving positions from 0.
	 */
	public void fillBlock(int index, long date, boolean inOrder, int initializedPosition) {
		resetBlock(index);
		
		Cursor c = queryData(date, box, inOrder);

		blockInfo[index].containedCount = c.getCount();
		blockInfo[index].startPosition = (inOrder ? initializedPosition + 1 : initializedPosition - blockInfo[index].containedCount);
		blockInfo[index].endPosition = blockInfo[index].startPosition
				+ blockInfo[index].containedCount - 1;
		
		if (simpleColumnIndex == null) {
			simpleColumnIndex = new int[simpleColumns.length];
			for (int i = 0;i<simpleColumns.length;i++) {
				simpleColumnIndex[i] = c.getColumnIndex(simpleColumns[i]);
			}
		}
		
		for (int proceededIndex = 0; proceededIndex < blockInfo[index].containedCount; proceededIndex++) {
			// A backward block comes oldest first, so it is laid out from its end.
			c.moveToPosition(inOrder ? proceededIndex : blockInfo[index].containedCount - 1 - proceededIndex);
			long id = c.getInt(simpleColumnIndex[0]);
			blocks[index][proceededIndex].set(id, 
											  c.getString(simpleColumnIndex[1]),//summary
											  c.getInt(simpleColumnIndex[2]),//mood 
											  c.getInt(simpleColumnIndex[3]),//category 
											  c.getLong(simpleColumnIndex[4]),//date
											  //isChecked
											  checkedId.indexOf(Long.valueOf(id)) != -1,								  
											  box); 
		}
		c.close();
	}

	/**
	 * Filters are cleared by reset, so set them after reset and before initializeData.
	 */
	public void setKeyword(String keyword) {
		searchKeyword = keyword;
	}

	public void setCategories(long[] categories) {
		searchCategories = categories;
	}

	/**
	 * Indices other than 0 and 1 are ignored.
	 */
	private void resetBlock(int index) {
		if (index < 0 || index > 1)
			return;
		for (int j = 0; j < blocks[index].length; j++) {
			blocks[index][j].reset();
		}
		blockInfo[index].reset();
	}

	public void reset() {
		for (int i = 0; i < 2; i++) {
			resetBlock(i);
		}
		totalEntryCount = 0;
		focusedIndex = 0;
		searchKeyword = null;
		searchCategories = null;
		checkedId.clear();
	}

	public int getTotalEntryCount() {
		return totalEntryCount;
	}

	/**
	 * Counts matching entries, then loads the newest page into block 0 at positions from 0; focus
	 * is not changed, so this is meant to follow reset or construction, where it is 0.
	 */
	public void initializeData() {
		refreshTotalEntryCount(box);
		fillBlock(0, -1, true, -1);
	}

	// Doubles single quotes so the keyword stays inside its SQL string literal
	private static String escapeQuotes(String s) {
		return s == null ? null : s.replace("'", "''");
	}

	/**
	 * Chooses among four queries: no filter, categories only, keyword with categories and keyword
	 * only. Keyword queries take the UNION of matching entry rows and viewSearch rows, with the
	 * order and limit applied to the combined result.
	 */
	private Cursor queryData(long date, DataCentre box, boolean inOrder) {
		Cursor c;
		String keyword = escapeQuotes(searchKeyword);
		String dateCondition = "";
		// -1 means the first page, with no date bound.
		if (date != -1) {
			// Strict comparison: less than when paging forward (older entries), greater than when
			// paging backward, which takes the nearest newer entries, oldest first.
			dateCondition = "date"+(inOrder ? "<" : ">")+date + " AND ";
		}
		// Newest first when paging forward; oldest first backward, so the limit keeps the nearest
		// newer entries, which fillBlock then reverses.
		String order = inOrder ? "date DESC" : "date ASC";
		//No search condition
		if (TextUtils.isEmpty(searchKeyword) && (searchCategories == null || searchCategories.length < 1)) {
			c = box
					.query(
							"entry",
							simpleColumns,
							dateCondition
									+ SyncState.deletedItemsNot(), order,String.valueOf(LIST_SIZE));
		//categories only
		} else if (TextUtils.isEmpty(searchKeyword)){
			c = box.rawQuery("SELECT "+rawColumns+" FROM entry WHERE "+dateCondition+connectCategories(searchCategories) +" AND "+SyncState.deletedItemsNot()+" ORDER BY "+order+" LIMIT "+String.valueOf(LIST_SIZE));
		}
		else if (searchCategories != null && searchCategories.length >= 1){
			c = box
					.rawQuery( 
							"SELECT "+rawColumns+" FROM entry WHERE " + dateCondition
									+ connectCategories(searchCategories)
									+ " AND (content LIKE '%" + keyword
									+ "%' OR address LIKE '%" + keyword
									+ "%') AND " + SyncState.deletedItemsNot()
									+ " UNION "+
									"SELECT "+rawColumns+" FROM viewSearch WHERE " + dateCondition
											+ connectCategories(searchCategories)
											+ " AND (address LIKE '%" + keyword
											+ "%' OR comment LIKE '%" + keyword
											+ "%') ORDER BY "+order+" LIMIT "+String.valueOf(LIST_SIZE));
			
		} else {
			c = box.rawQuery(
					"SELECT "+rawColumns+" FROM entry WHERE " + dateCondition + " (content LIKE '%" + keyword
							+ "%' OR address LIKE '%" + keyword
							+ "%') AND " + SyncState.deletedItemsNot()+
							" UNION "+
							"SELECT "+rawColumns+
							" FROM viewSearch WHERE " + dateCondition + " (address LIKE '%" + keyword
								+ "%' OR comment LIKE '%" + keyword
								+ "%') ORDER BY "+order+" LIMIT "+String.valueOf(LIST_SIZE));
		}

		return c;
	}
	
	/**
	 * Mirrors the filters of queryData without date bound or limit; keyword counts run over the
	 * UNION of ids, so an id found in both sources counts once.
	 */
	private void refreshTotalEntryCount(DataCentre box) {
		Cursor c;
		String keyword = escapeQuotes(searchKeyword);
		//No search condition
		if (TextUtils.isEmpty(searchKeyword) && (searchCategories == null || searchCategories.length < 1)) {
			c = box.rawQuery("SELECT COUNT(id) FROM entry WHERE "+SyncState.deletedItemsNot());
		} else if (TextUtils.isEmpty(searchKeyword)) {//categories only
			c = box.rawQuery("SELECT COUNT(id) FROM entry WHERE " + connectCategories(searchCategories) +" AND "+SyncState.deletedItemsNot());
		} else if (searchCategories != null && searchCategories.length >= 1) {
			c = box.rawQuery("SELECT COUNT(id) FROM (SELECT id FROM entry WHERE " + connectCategories(searchCategories)
					+ " AND (content LIKE '%" + keyword
					+ "%' OR address LIKE '%" + keyword
					+ "%') AND " + SyncState.deletedItemsNot() 
					+ " UNION "+
					"SELECT id FROM viewSearch WHERE " + connectCategories(searchCategories)
							+ " AND (address LIKE '%" + keyword + "%' OR comment LIKE '%"
							+ keyword+ "%'))"); 
		} else {// keyword only
			c = box.rawQuery("SELECT COUNT(id) FROM (SELECT id FROM entry WHERE  (content LIKE '%" + keyword
					+ "%' OR address LIKE '%" + keyword
					+ "%') AND " + SyncState.deletedItemsNot() +
					" UNION "+
					"SELECT id FROM viewSearch WHERE (address LIKE '%" + keyword + "%' OR comment LIKE '%"
							+ keyword+ "%'))");
		}
		// No result row leaves the count at 0.
		totalEntryCount = 0;
		if (c.moveToFirst()) {
			totalEntryCount = c.getInt(0);
		}
		c.close();
	}

	/**
	 * Categories {2, 5} give "(category = 2 OR category = 5)"; callers use it only when the array
	 * is non-empty.
	 */
	private String connectCategories(long[] categories) {
		if (categories == null || categories.length < 1)
			return "";
		StringBuilder sb = new StringBuilder("(");
		final int total = categories.length;
		for (int i = 0; i < total; i++) {
			if (i != 0)
				sb.append(" OR ");
			sb.append("category = " + categories[i]);
		}
		sb.append(")");
		return sb.toString();
	}

	/**
	 * Checking an id already present or unchecking an absent one changes nothing, so the list
	 * holds no duplicates. Entries already in the blocks keep their flag until the next refill.
	 */
	public void check(long id, boolean isChecked, int position) {
		int index = checkedId.indexOf(id);
		if (isChecked && index == -1) {
			checkedId.add(Long.valueOf(id));
		} else if (!isChecked && index != -1) {
			// remove with an int argument removes by position, not by value.
			checkedId.remove(index);
		}
	}

	public boolean hasChecked() {
		return checkedId.size() > 0;
	}

	/**
	 * Clears both the id list and the flags of every buffered entry, so the view updates without a
	 * refill.
	 */
	public void uncheckAll() {
		checkedId.clear();
		for (int i = 0; i < blocks.length; i++){
			for (int j = 0;j < blocks[i].length;j++) {
				blocks[i][j].isChecked = false;
			}
		}
	}

	/**
	 * Ids are returned in the order they were checked.
	 */
	public long[] getCheckedId() {
		long[] result = new long[checkedId.size()];
		for (int i = 0; i < result.length;i++) {
			result[i] = (long)checkedId.get(i);
		}
		return result;
	}
	
	/**
	 * Positions are inclusive; a count of 0 with both positions at -1 marks an empty block.
	 */
	private class BlockInfo {
		public int startPosition;
		public int endPosition;
		public int containedCount;

		public void reset() {
			containedCount = 0;
			startPosition = -1;
			endPosition = -1;
		}
	}

}
