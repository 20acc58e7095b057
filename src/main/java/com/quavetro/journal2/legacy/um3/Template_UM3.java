/*
 * Wraps a template row from the older schema: reload fills name, content, style, font, category
 * and hash by id, and evolution maps them to the current Template entity.
 */
package com.quavetro.journal2.legacy.um3;

import android.database.Cursor;

import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Template;

public class Template_UM3 {
	public String style;
	public String font;
	public String name;
	public String content;
	public int id;
	public int category;
	public long hash;

	public Template_UM3() {
		this.style = "";
		this.font = "sans";
		this.name = "";
		this.content = "";
		this.id = -1;
		this.category = Category.getDefaultID();
		this.hash = 0L;
	}

	public boolean reload(DataCentre_UM3 db) {
		boolean flagRet = false;
		// hash bit 4 marks a deleted template
		Cursor c = db.query("tableEntryTemplate", null, "id="
				+ id + " AND hash & 4"
				+ " = 0", null, null);
		// A row whose hash has that bit set is treated as absent, so reload returns false for it
		// just as it does for a missing id.
		if (c.moveToFirst()) {
			category = c.getInt(c.getColumnIndex("category"));
			content = c.getString(c.getColumnIndex("content"));
			font = c.getString(c.getColumnIndex("font"));
			name = c.getString(c.getColumnIndex("name"));
			style = c.getString(c.getColumnIndex("style"));
			hash =  c.getLong(c.getColumnIndex("hash"));
			c.close();
			flagRet = true;
		}
		else
			c.close();
		return flagRet;
	}
	
	public com.quavetro.journal2.entities.Template evolution(){
		com.quavetro.journal2.entities.Template template=new com.quavetro.journal2.entities.Template();
		
		template.category=this.category;
		template.content=this.content;
		template.id=this.id;
		template.name=this.name;
		// state starts at 0 instead of copying hash, and font is not carried over.
		template.state=0L;
		template.style=this.style;
		
		return template;
	}
}
