/*
 * Controls the calendar tab by keeping the shown month in a Calendar held at the first millisecond
 * of a month. showMonth pushes that month to the model, the title, the entry count and the grid
 * adapter, in that order. The previous and next buttons and horizontal flings move the grid by one
 * month, and long presses on those buttons jump to a month the model picks. Tapping a day opens
 * the viewer or the editor; a long press always opens the editor. When an opened activity returns,
 * the start screen is flagged, and onResume redraws the grid if the start screen reports a change
 * for this tab.
 */
package com.quavetro.journal2.controllers;

import android.content.Intent;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.models.EntryCalendarTabModel;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.parent.ControllerParent;
import com.quavetro.journal2.views.EntryCalendarTabView;

import java.util.Calendar;

/**
 * The calendar tab: a month of days with their entries; a day opens its entries, an empty day or
 * a long press creates an entry dated that day.
 */
public final class EntryCalendarTabController extends ControllerParent implements View.OnClickListener,
		View.OnLongClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener,
		View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

	private EntryCalendarTabModel model;
	private EntryCalendarTabView view;
	private EntryCalendarAdapter adapter;
	private GestureDetector flings;
	/**
	 * After startMVC this holds the first millisecond of the shown month, and showMonth only ever
	 * moves it by whole months.
	 */
	private final Calendar month = Calendar.getInstance();

	@Override
	public void initializeMVC() {
		model = new EntryCalendarTabModel(this);
		view = new EntryCalendarTabView(this, model);
		super.model = model;
		super.view = view;
		adapter = new EntryCalendarAdapter(this, model);
		// Registering lets getChange report journal changes for this tab later. Outside a
		// StartController, nothing registers and onResume never redraws.
		if (start() != null)
			start().registerChangeListener(StartController.CALENDAR_TAB_CHANGE_LISTENER);
		flings = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent first, MotionEvent last, float velocityX, float velocityY) {
				// A mostly vertical fling is not consumed. A leftward fling (negative X velocity)
				// shows the next month, and a rightward fling shows the previous one.
				if (Math.abs(velocityX) <= Math.abs(velocityY))
					return false;
				showMonth(velocityX < 0 ? 1 : -1);
				return true;
			}
		});
	}

	/** The start screen hosting this tab. */
	private StartController start() {
		return getParent() instanceof StartController ? (StartController) getParent() : null;
	}

	@Override
	public void startMVC() {
		super.startMVC();
		ViewGroup week = (ViewGroup) findViewById(R.id.entryCalendarTab_linearLayout_week);
		// Header days 1 to 7 run Sunday to Saturday, the same order as the grid columns the
		// adapter lays out.
		for (int day = 1; day <= 7; day++)
			((TextView) week.getChildAt(day - 1)).setText(PR.getDayOfWeekNameShort(day, this));
		view.setCalendarAdapter(adapter);
		// Keeps the current year and month but moves to the 1st at midnight. This set call leaves
		// the milliseconds untouched, so the next line clears them.
		month.set(month.get(Calendar.YEAR), month.get(Calendar.MONTH), 1, 0, 0, 0);
		month.set(Calendar.MILLISECOND, 0);
		showMonth(0);
	}

	/** Shows the month that many months from the one shown. */
	private void showMonth(int months) {
		// Calendar carries the year along, so December plus 1 gives January of the next year; 0
		// redraws the same month.
		month.add(Calendar.MONTH, months);
		long start = month.getTimeInMillis();
		// The model is refreshed before notifyDataSetChanged because the adapter's getView reads
		// each day's ids and mood from it.
		model.refresh(start);
		view.updateDateTitle(month.get(Calendar.YEAR), month.get(Calendar.MONTH));
		view.updateEntryCount(start);
		adapter.setMonth(start);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (start() != null && start().getChange(StartController.CALENDAR_TAB_CHANGE_LISTENER))
			showMonth(0);
	}

	/** What was opened may have changed the journal, for every tab. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs whatever the request or result code is; each tab picks up the change in its own
		// onResume.
		if (start() != null)
			start().setChange();
	}

	@Override
	public void onGlobalLayout() {
		// The view recomputes the cell size on every layout pass.
		view.fixNodeSize();
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// The gesture detector decides whether the touch is consumed.
		return flings.onTouchEvent(event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.entryCalendarTab_button_previous:
				showMonth(-1);
				break;
			case R.id.entryCalendarTab_button_next:
				showMonth(1);
				break;
			case R.id.entryCalendarTab_imageButton_create:
				// The create button dates the new entry at the current moment.
				create(System.currentTimeMillis());
				break;
		}
	}

	/** A long press moves to the nearest month that has entries. */
	@Override
	public boolean onLongClick(View v) {
		long current = month.getTimeInMillis();
		// The model returns -1 when no month with entries exists in that direction, and then the
		// shown month stays as it is.
		long target = v.getId() == R.id.entryCalendarTab_button_next ? model.getLatestNextValidMonth(current)
				: model.getLatestPreviousValidMonth(current);
		if (target != -1) {
			month.setTimeInMillis(target);
			showMonth(0);
		}
		return true;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View node, int position, long id) {
		int day = adapter.getDay(position);
		// Other-month cells (day 0) do nothing here; isEnabled also disables them.
		if (day == 0)
			return;
		long[] ids = model.getIdsInDay(day);
		// No ids opens the editor for that day, one id opens the viewer on that entry, and more
		// ids open the viewer on all of them.
		if (ids == null)
			create(dayAt(position));
		else if (ids.length == 1)
			startActivityForResult(new Intent(this, ViewController.class).setAction(UMIntents.ACTION_VIEW)
					.putExtra(UMIntents.EXTRA_DATA_SOURCE, ids[0]), 0);
		else
			startActivityForResult(new Intent(this, ViewController.class).setAction(UMIntents.ACTION_VIEW_MULTIPLE)
					.putExtra(UMIntents.EXTRA_DATA_SOURCE, ids), 0);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View node, int position, long id) {
		// Returning true consumes the long press even on an other-month cell, so no click follows
		// it.
		if (adapter.getDay(position) != 0)
			create(dayAt(position));
		return true;
	}

	/** The day of the cell, at this time of day. */
	private long dayAt(int position) {
		Calendar now = Calendar.getInstance();
		Calendar day = (Calendar) adapter.getItem(position);
		// Example: the cell for the 14th with the clock at 09:30 gives the 14th at 09:30. Seconds
		// and milliseconds stay as they were in firstCell.
		day.set(Calendar.HOUR_OF_DAY, now.get(Calendar.HOUR_OF_DAY));
		day.set(Calendar.MINUTE, now.get(Calendar.MINUTE));
		return day.getTimeInMillis();
	}

	private void create(long date) {
		// The "date" extra is milliseconds since the epoch.
		startActivityForResult(new Intent(this, EditController.class).setAction(UMIntents.ACTION_CREATE_ENTRY)
				.putExtra("date", date), 0);
	}
}
