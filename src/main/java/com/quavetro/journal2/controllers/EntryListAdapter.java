/*
 * Binds each row of the entry list to the EntrySimplified the model returns for that position; the
 * row count and the item ids also come from the model. The date text uses the date format from
 * settings, with the time format appended after a space when it is not empty. The check box and
 * the entry area both carry the entry as their view tag and use the controller as their listener,
 * so its handlers reach the entry from the view alone.
 */
package com.quavetro.journal2.controllers;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.EntrySimplified;
import com.quavetro.journal2.models.EntryListTabModel;
import com.quavetro.journal2.others.SPC;

/**
 * The rows of the entry list, as EntryListTabModel pages them: the check box, the summary, the
 * date in the format of the settings, and the media tag, mood and category icons.
 */
public final class EntryListAdapter extends BaseAdapter {

	private final EntryListTabModel model;
	private final EntryListTabController listener;
	private final LayoutInflater factory;
	/**
	 * Reads the date and time format settings for every row that is bound.
	 */
	private final SPC spc;

	public EntryListAdapter(Context context, EntryListTabModel model, EntryListTabController listener) {
		this.model = model;
		this.listener = listener;
		this.factory = LayoutInflater.from(context);
		this.spc = new SPC(context);
	}

	@Override
	public int getCount() {
		return model.getTotalEntryCount();
	}

	@Override
	public Object getItem(int position) {
		return model.getEntry(position);
	}

	@Override
	public long getItemId(int position) {
		// The item id is the entry's database id, not its position.
		return model.getEntry(position).id;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView == null ? factory.inflate(R.layout.entry_list_tab_node_list, null) : convertView;
		EntrySimplified entry = model.getEntry(position);

		String format = (String) spc.getPreferences(SPC.stringGlobalDateFormat);
		String time = (String) spc.getPreferences(SPC.stringGlobalTimeFormat);
		// An empty time setting (the settings screen offers one to hide the time) leaves the date
		// alone.
		if (!TextUtils.isEmpty(time))
			format = format + " " + time;
		((TextView) row.findViewById(R.id.entryListTabNodeList_textView_summary)).setText(entry.summary);
		((TextView) row.findViewById(R.id.entryListTabNodeList_textView_date)).setText(DateFormat.format(format, entry.date));
		((ImageView) row.findViewById(R.id.entryListTabNodeList_imageView_mediaTag))
				.setImageResource(entry.hasMedia ? R.drawable.entry_list_entry_tag_media : R.drawable.entry_list_entry_tag_empty);
		((ImageView) row.findViewById(R.id.entryListTabNodeList_imageView_mood)).setImageBitmap(model.getMoodIcon(entry.mood));
		((ImageView) row.findViewById(R.id.entryListTabNodeList_imageView_category))
				.setImageBitmap(model.getCategoryIcon(entry.category));

		CheckBox check = (CheckBox) row.findViewById(R.id.entryListTabNodeList_checkBox_checkState);
		// The listener is detached before setChecked, so restoring a recycled row's state does not
		// fire onCheckedChanged. It is attached again after the tag points at the new entry.
		check.setOnCheckedChangeListener(null);
		check.setChecked(entry.isChecked);
		// The controller writes isChecked back on this same object, so a row that scrolls away and
		// back shows the same state.
		check.setTag(entry);
		check.setOnCheckedChangeListener(listener);

		View open = row.findViewById(R.id.entryListTabNodeList_linearLayout_entry);
		open.setTag(entry);
		open.setOnClickListener(listener);
		return row;
	}
}
