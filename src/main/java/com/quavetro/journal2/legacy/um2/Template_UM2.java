/*
 * Holds one entry template row from the UM2 database and turns it into the current Template
 * entity. Set id, call reload to fill the fields, then call evolution to build the new object.
 */
package com.quavetro.journal2.legacy.um2;

import android.database.Cursor;

import com.quavetro.journal2.entities.Template;

public class Template_UM2 {

	public int category = 0;
	public String content = null;
	public String font = null;
	public int id = PR_UM2.Mess.INVALID_ENTRY_ID;
	public String name = null;
	public String style = null;

	/**
	 * Looks up tableEntryTemplate by id and fills the fields from the first matching row. When no
	 * row matches, it returns false and leaves the fields untouched. The cursor is closed on both
	 * paths.
	 */
	public boolean reload(DataCentre_UM2 box) {
		Cursor cursorTemplate0 = box.query("tableEntryTemplate", null, "entryTemplateId=" + id, null, null);

		if (!cursorTemplate0.moveToFirst()) {
			cursorTemplate0.close();
			return false;
		} else {
			category = cursorTemplate0.getInt(cursorTemplate0.getColumnIndex(PR_UM2.DB.ENTRY_TEMPLATE_CATEGORY_INT));

			content = cursorTemplate0.getString(cursorTemplate0.getColumnIndex(PR_UM2.DB.ENTRY_TEMPLATE_CONTENT_STRING));
			font = cursorTemplate0.getString(cursorTemplate0.getColumnIndex(PR_UM2.DB.ENTRY_TEMPLATE_FONT_STRING));
			name = cursorTemplate0.getString(cursorTemplate0.getColumnIndex(PR_UM2.DB.ENTRY_TEMPLATE_NAME_STRING));
			style = cursorTemplate0.getString(cursorTemplate0.getColumnIndex(PR_UM2.DB.ENTRY_TEMPLATE_STYLE_STRING));

			cursorTemplate0.close();
			return true;
		}

	}

	public Template evolution() {
		Template t4 = new Template();
		t4.category = category;
		t4.content = content;
		t4.id = id;
		t4.name = name;
		t4.style = style;

		t4.state = 0;

		return t4;
	}
}
