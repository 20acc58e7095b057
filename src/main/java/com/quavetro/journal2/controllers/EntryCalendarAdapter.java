/*
 * Draws one month as a fixed grid of 42 day cells that starts on the Sunday on or before the
 * month's first day. setMonth stores the month index and the first cell's time, and getItem,
 * getDay and getView derive every cell's date from those two values, so the grid shows the wrong
 * days until setMonth has run. getView colours each day number, then asks the model for the entry
 * ids and the mood of days inside the month. isEnabled uses getDay, so cells from the neighbouring
 * months cannot be clicked.
 */
package com.quavetro.journal2.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Emotion;
import com.quavetro.journal2.models.EntryCalendarTabModel;

import java.util.Calendar;

/**
 * A month as 6 rows of 7 days from Sunday: each day with its number, its entry count and the mood
 * of the day, in the colours of normal, other-month, weekend and today.
 */
public final class EntryCalendarAdapter extends BaseAdapter {

	/**
	 * Six week rows always hold a month: at most 6 leading days plus 31 days is 37 cells, which is
	 * no more than 42.
	 */
	private static final int CELLS = 42;

	private final Context context;
	private final EntryCalendarTabModel model;
	private final LayoutInflater factory;
	/**
	 * Zero-based Calendar.MONTH of the shown month; getDay compares each cell's month against it.
	 */
	private int month;
	/**
	 * Time of the first cell: the Sunday on or before the month's first day, at the same time of
	 * day as monthStart.
	 */
	private long firstCell;
	/**
	 * Cell size passed to every node's layout params; it stays full width and content height until
	 * setNodeSize is called.
	 */
	private int width = AbsListView.LayoutParams.MATCH_PARENT;
	private int height = AbsListView.LayoutParams.WRAP_CONTENT;

	public EntryCalendarAdapter(Context context, EntryCalendarTabModel model) {
		this.context = context;
		this.model = model;
		this.factory = LayoutInflater.from(context);
	}

	/** Shows the month that starts at monthStart. */
	public void setMonth(long monthStart) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(monthStart);
		// The month is read before the shift below, because the Sunday may fall in the previous
		// month.
		month = c.get(Calendar.MONTH);
		// DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so if the month starts on a
		// Wednesday (4) the date moves back 1 - 4 = -3 days.
		c.add(Calendar.DAY_OF_MONTH, Calendar.SUNDAY - c.get(Calendar.DAY_OF_WEEK));
		firstCell = c.getTimeInMillis();
	}

	public void setNodeSize(int width, int height) {
		this.width = width;
		this.height = height;
	}

	@Override
	public int getCount() {
		return CELLS;
	}

	/** The date of the cell. */
	@Override
	public Object getItem(int position) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(firstCell);
		// Adding to DAY_OF_MONTH rolls over months and years, so position 41 can land in the next
		// month. Each call returns a new Calendar, so callers may change it.
		c.add(Calendar.DAY_OF_MONTH, position);
		return c;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The day of the month of the cell, 0 for a day of another month. */
	public int getDay(int position) {
		Calendar c = (Calendar) getItem(position);
		// Comparing only the month index is enough, because 42 days never reach the same month of
		// another year.
		return c.get(Calendar.MONTH) == month ? c.get(Calendar.DAY_OF_MONTH) : 0;
	}

	@Override
	public boolean isEnabled(int position) {
		return getDay(position) != 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled nodes are reused, and new ones are inflated without a parent. The layout params
		// are set on every bind because setNodeSize may have changed the size since the node was
		// made.
		View node = convertView == null ? factory.inflate(R.layout.entry_calendar_tab_node, null) : convertView;
		node.setLayoutParams(new AbsListView.LayoutParams(width, height));
		Calendar date = (Calendar) getItem(position);
		Calendar today = Calendar.getInstance();
		int day = getDay(position);

		// Order of precedence: other-month grey first, then today, then weekend, then normal, so a
		// weekend day that is today gets the today colour.
		int color = R.color.entryCalendarColorNormal;
		if (day == 0)
			color = R.color.entryCalendarColorDisabled;
		else if (date.get(Calendar.YEAR) == today.get(Calendar.YEAR) && date.get(Calendar.DAY_OF_YEAR) == today.get(Calendar.DAY_OF_YEAR))
			color = R.color.entryCalendarColorToday;
		else if (date.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || date.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY)
			color = R.color.entryCalendarColorWeekend;
		TextView dayText = (TextView) node.findViewById(R.id.entryCalendarTabNode_textView_day);
		// Cells from other months still show their day number, only in the disabled colour.
		dayText.setText(String.valueOf(date.get(Calendar.DAY_OF_MONTH)));
		dayText.setTextColor(context.getResources().getColor(color));

		// Other-month cells skip the model. A null result leaves the count empty and hides the
		// smiley.
		long[] ids = day == 0 ? null : model.getIdsInDay(day);
		((TextView) node.findViewById(R.id.entryCalendarTabNode_textView_count)).setText(ids == null ? "" : String.valueOf(ids.length));
		ImageView smiley = (ImageView) node.findViewById(R.id.entryCalendarTabNode_imageView_smiley);
		smiley.setVisibility(ids == null ? View.INVISIBLE : View.VISIBLE);
		smiley.setImageResource(Emotion.getIcon(model.getMoodInDay(day)));
		return node;
	}
}
