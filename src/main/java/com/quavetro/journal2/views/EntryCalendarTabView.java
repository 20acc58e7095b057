/*
 * Builds the calendar tab, sends every click, long click, touch and layout event of its widgets to
 * the controller, and shows the month title and the entry counts on the two navigation buttons.
 * Cell and label sizes can only be set once the widgets have real dimensions, so fixNodeSize is
 * meant to be called again and again until it succeeds. Each call first sizes the weekday labels
 * and then the grid cells, and each step is guarded by a one-shot flag. The adapter given to
 * setCalendarAdapter must be an EntryCalendarAdapter, because the sizing step casts it to that
 * type.
 */
package com.quavetro.journal2.views;

import android.app.Activity;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.controllers.EntryCalendarAdapter;
import com.quavetro.journal2.controllers.EntryCalendarTabController;
import com.quavetro.journal2.models.EntryCalendarTabModel;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.parent.ModelParent;
import com.quavetro.journal2.parent.ViewParent;

public final class EntryCalendarTabView extends ViewParent {

	private TextView textViewDate;
	private GridView gridViewCalendar;
	private Button buttonPrevious;
	private Button buttonNext;
	
	/**
	 * One-shot flags for the two sizing steps. This class only ever sets them to true, so each
	 * step runs successfully at most once.
	 */
	private boolean fillCalendar = false;
	private boolean fillLabels = false;
	
	public EntryCalendarTabView(Activity parentActivity, ModelParent modelController) {
		super(parentActivity, modelController);
	}

	@Override
	public void initializeWidgets() {
		controller.setContentView(R.layout.entry_calendar_tab);
		
		buttonNext = (Button) controller.findViewById(R.id.entryCalendarTab_button_next);
		buttonNext.setOnClickListener((EntryCalendarTabController) controller);
		buttonNext.setOnLongClickListener((EntryCalendarTabController) controller);
		buttonPrevious = (Button) controller.findViewById(R.id.entryCalendarTab_button_previous);
		buttonPrevious.setOnClickListener((EntryCalendarTabController) controller);
		buttonPrevious.setOnLongClickListener((EntryCalendarTabController) controller);
		
		controller.findViewById(R.id.entryCalendarTab_imageButton_create).setOnClickListener((EntryCalendarTabController) controller);
		textViewDate = (TextView) controller.findViewById(R.id.entryCalendarTab_textView_date);
		
		gridViewCalendar = (GridView) controller.findViewById(R.id.entryCalendarTab_gridView_calendar);
		gridViewCalendar.setOnItemClickListener((EntryCalendarTabController) controller);
		gridViewCalendar.setOnItemLongClickListener((EntryCalendarTabController) controller);
		gridViewCalendar.setOnTouchListener((EntryCalendarTabController) controller);
		// The controller also listens for global layout. fixNodeSize removes that listener once
		// both sizing steps are done.
		gridViewCalendar.getViewTreeObserver().addOnGlobalLayoutListener((EntryCalendarTabController) controller);
	}
	
	/**
	 * Usually, it'll be an instance of {@link com.quavetro.journal2.controllers.EntryCalendarAdapter EntryCalendarAdapter}
	 * @param baseAdapterCalendar
	 */
	public void setCalendarAdapter(BaseAdapter baseAdapterCalendar) {
		gridViewCalendar.setAdapter(baseAdapterCalendar);
	}
	
	public void updateDateTitle(int year, int month) {
		// The text is the short month name from PR, a space, then the year.
		StringBuilder shortMonthBuilder = new StringBuilder();
		
		shortMonthBuilder.append(PR.getMonthNameShort(month, controller))
				         .append(" ")
				         .append(year);
		
		textViewDate.setText(shortMonthBuilder.toString());
	}
	
	/**
	 * Shows the number of entries after and before the given date on the navigation buttons.
	 * @param startDate_millis
	 */
	public void updateEntryCount(long startDate_millis) {
		StringBuilder builderCountSum = new StringBuilder();
		// The next button shows "N >>", where N is the number of entries after startDate_millis.
		// The previous button shows "<< M", where M is the number of entries before it. One
		// builder is cleared and reused for both texts.
		builderCountSum.append(((EntryCalendarTabModel) model).getEntryCountAfterDate(startDate_millis))
					   .append(" >>");
		
		buttonNext.setText(builderCountSum.toString());
		
		builderCountSum.delete(0, builderCountSum.length());
		builderCountSum.append("<< ").append(((EntryCalendarTabModel) model).getEntryCountBeforeDate(startDate_millis));
		
		buttonPrevious.setText(builderCountSum.toString());
	}
	
	
	/**
	 * Sizes the week labels first, then the calendar nodes.
	 * The GlobalOnLayoutListener is removed once both are done.
	 */
	public void fixNodeSize() {
		// A true result means the labels were sized during this call, so the method returns and
		// grid sizing waits for a later call, after the new padding has been laid out. Once the
		// labels are done, refreshSize returns false and every later call tries the grid. The
		// listener is removed only when both flags are set.
		if (!refreshSize()) {
			fillCalendar();
			
			if (fillCalendar && fillLabels)
				gridViewCalendar.getViewTreeObserver().removeGlobalOnLayoutListener((EntryCalendarTabController) controller);
		}
		else return;
	}
	
	private void fillCalendar() {
		if (!fillCalendar) {
			int calendarWidth = gridViewCalendar.getWidth();
			int calendarHeight = gridViewCalendar.getHeight();
			
			// Before layout the width or height is zero, so nothing happens and the flag stays
			// false, which lets a later call try again.
			if (calendarWidth > 0 && calendarHeight > 0) {
				EntryCalendarAdapter calendarAdapter = (EntryCalendarAdapter) gridViewCalendar.getAdapter();
				// Seven columns by six rows. For example, a 721 by 600 grid gives cells of 103 by
				// 100, and integer division drops any remainder.
				calendarAdapter.setNodeSize(calendarWidth/7, calendarHeight/6);
				
				// Tells the grid to rebuild its cells so they pick up the new node size.
				calendarAdapter.notifyDataSetChanged();
				
				fillCalendar = true;
			}
		}
	}
	
	private boolean refreshSize() {
		if (!fillLabels) {
			LinearLayout linearLayoutWeek = (LinearLayout) controller.findViewById(R.id.entryCalendarTab_linearLayout_week);
			LinearLayout linearLayoutContainer = (LinearLayout) controller.findViewById(R.id.entryCalendarTab_linearLayout_container);
			
			int totalWidth = linearLayoutContainer.getWidth();
			int totalHeight = linearLayoutWeek.getHeight();
			
			if (totalWidth > 0 && totalHeight > 0) {
				// The width left over after seven equal columns is split into side padding, with
				// any odd pixel going to the right. For example, 726 gives 103 per column with 5
				// left over, so the left padding is 2 and the right is 3.
				int paddingLeft = (totalWidth - (totalWidth/7)*7)/2;
				int paddingRight = totalWidth - (totalWidth/7)*7 - paddingLeft;
				
				// The container's top padding equals the week row's height, and its sides are
				// trimmed so the rest of the width divides evenly by seven.
				linearLayoutContainer.setPadding(paddingLeft, totalHeight, paddingRight, 0);
				linearLayoutWeek.setPadding(paddingLeft, 0, paddingRight, 0);
				// Every weekday label shares one LayoutParams of exactly one column's width, e.g.
				// (726-2-3)/7 = 103, so the labels line up with the grid columns.
				LinearLayout.LayoutParams linearLayoutParams = new LinearLayout.LayoutParams((totalWidth-paddingLeft-paddingRight)/7, LinearLayout.LayoutParams.WRAP_CONTENT);
				
				for (int index=0, length=linearLayoutWeek.getChildCount(); index<length; index++) {
					linearLayoutWeek.getChildAt(index).setLayoutParams(linearLayoutParams);
				}
				
				fillLabels = true;
				
				return true;
			}
		}
		
		return false;
	}
}
