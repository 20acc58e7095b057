/*
 * Loads media records from the viewMedia view into an in-memory list for the media tab, filtered
 * by a keyword matched against the media comment and by a set of category ids. doSearch clears the
 * list, builds a WHERE clause through queryData and connectCategories, and keeps each row that
 * MediaSimplified.load turns into a non-null item; getMediaCount and getData then read that list.
 * The list starts empty, so nothing is listed until doSearch has run.
 */
package com.quavetro.journal2.models;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.MediaSimplified;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.parent.ModelParent;

import java.util.ArrayList;

public final class MediaTabModel extends ModelParent {

	private DataCentre box;
	private ArrayList<MediaSimplified> media;

	public MediaTabModel(Context c) {
		super(c);
		box = new DataCentre(context);
		media = new ArrayList<MediaSimplified>();
	}

	@Override
	public void finalizeModel() {
		if (box != null) {
			box.close();
			box = null;
		}
	}

	public int getMediaCount() {
		return media == null ? 0 : media.size();
	}

	/**
	 * index must lie in 0 to getMediaCount() - 1, or ArrayList.get throws
	 * IndexOutOfBoundsException.
	 */
	public MediaSimplified getData(int index) {
		return media.get(index);
	}

	public void initializeCategories(Long[][] cateIds, String[][] cateNames) {
		Category.initialAllCategoriesForFilter(cateIds, cateNames, box, context);
	}

	public void doSearch(String keyword, long[] cateIds) {
		// Each search replaces the previous results instead of adding to them.
		media.clear();
		Cursor c = queryData(keyword, cateIds);
		while (c.moveToNext()) {
			MediaSimplified ms = MediaSimplified.load(c);
			if (ms != null) {
				media.add(ms);
			}
		}
		c.close();
	}

	private Cursor queryData(String searchKeyword, long[] entryCates) {
		// Four cases: neither filter queries every row, categories alone use the OR group, a
		// keyword alone uses a LIKE on comment, and both join the two with AND; keyword "it's"
		// with categories {2, 5} gives comment LIKE '%it''s%' AND (category = 2 OR category = 5).
		if (TextUtils.isEmpty(searchKeyword) && (entryCates == null || entryCates.length < 1)) {
			return (box.query("viewMedia", null, null, null, null));// query all
		} else if (TextUtils.isEmpty(searchKeyword)) {// with category
			return box.query("viewMedia", null, connectCategories(entryCates), null, null);
		} else if (entryCates == null || entryCates.length < 1) {// search keyword in media comment
			// quotes are doubled so the keyword stays inside the SQL string literal
			StringBuilder condition = new StringBuilder().append("comment").append(" LIKE " + "'%").append(searchKeyword.replace("'", "''")).append("%'");
			return box.query("viewMedia", null, condition.toString(), null, null);
		} else {
			StringBuilder condition = new StringBuilder().append("comment").append(" LIKE '%").append(searchKeyword.replace("'", "''")).append("%'").append(" AND ").append(connectCategories(entryCates));
			return box.query("viewMedia", null, condition.toString(), null, null);
		}
	}

	/**
	 * The parentheses keep the OR group together when it is joined to the keyword test with AND;
	 * the ids are numbers, so they are appended without quotes.
	 */
	private String connectCategories(long[] entryCates) {
		if (entryCates == null || entryCates.length < 1) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("(");
		int loops = entryCates.length;
		for (int i = 0; i < loops; i++) {
			if (i != 0) {
				sb.append(" OR ");
			}
			sb.append("category" + " = " + entryCates[i]);
		}
		return sb.append(")").toString();
	}
}
