/*
 * Checks the month calendar tab. Each day node shows how many entries fall on it and a mood icon.
 * The previous and next buttons show counts of entries before and after the shown month and move
 * between months. Tapping a day opens its one entry, lists several, or starts a new entry if the
 * day is empty. Dates are built relative to the current month, so the tests hold in whatever month
 * they run. Each test writes entries through Fixtures before building the screen.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.entry;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class EntryCalendarTabControllerTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final DataCentre box = new DataCentre(app);
	private final Calendar now = Calendar.getInstance();

	/** A time in the month that many months from this one. */
	private long date(int months, int day, int hour) {
		Calendar c = Calendar.getInstance();
		// Starts from the first of this month at that hour and only then moves by months and sets
		// the day, so a late day never pushes the month change over. Minutes and seconds are zero;
		// milliseconds keep the current value.
		c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), 1, hour, 0, 0);
		c.add(Calendar.MONTH, months);
		c.set(Calendar.DAY_OF_MONTH, day);
		return c.getTimeInMillis();
	}

	private static String title(Activity screen) {
		return text(screen.getWindow().getDecorView(), R.id.entryCalendarTab_textView_date);
	}

	private String month(int months) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date(months, 1, 0));
		// The expected title: short month name, a space, then the year.
		return PR.getMonthNameShort(c.get(Calendar.MONTH), app) + " " + c.get(Calendar.YEAR);
	}

	/** The grid's node of that day of the month shown. */
	private static View node(Activity screen, int day) {
		GridView grid = screen.findViewById(R.id.entryCalendarTab_gridView_calendar);
		// Takes the first adapter position with that day number. The child index is that position
		// minus the first visible one, since the grid holds views only for visible positions.
		EntryCalendarAdapter days = (EntryCalendarAdapter) grid.getAdapter();
		for (int position = 0; position < days.getCount(); position++)
			if (days.getDay(position) == day)
				return grid.getChildAt(position - grid.getFirstVisiblePosition());
		throw new AssertionError("no day " + day);
	}

	private static void tap(Activity screen, int day) {
		GridView grid = screen.findViewById(R.id.entryCalendarTab_gridView_calendar);
		View node = node(screen, day);
		// Clicks through the grid with the node's own position, so the item click listener sees
		// that day.
		grid.performItemClick(node, grid.getPositionForView(node), 0);
		idle();
	}

	@Test
	public void aMonthShowsItsCountsAndMoodsAndTheButtonsMoveBetweenMonths() {
		// Two entries on the 3rd with moods 2 and 7, one on the 20th, one two months back and one
		// next month.
		entry(box, date(0, 3, 9), 2);
		entry(box, date(0, 3, 21), 7);
		entry(box, date(0, 20, 12), -2);
		entry(box, date(-2, 5, 12), 1);
		entry(box, date(1, 9, 12), 1);
		Activity screen = Robolectric.buildActivity(EntryCalendarTabController.class).setup().get();
		idle();

		ViewGroup week = screen.findViewById(R.id.entryCalendarTab_linearLayout_week);
		assertEquals("Sun", ((TextView) week.getChildAt(0)).getText().toString());
		assertEquals(month(0), title(screen));
		// One entry lies before the shown month (two months back) and one after it (next month).
		assertEquals("<< 1", text(screen.getWindow().getDecorView(), R.id.entryCalendarTab_button_previous));
		assertEquals("1 >>", text(screen.getWindow().getDecorView(), R.id.entryCalendarTab_button_next));
		assertEquals("2", text(node(screen, 3), R.id.entryCalendarTabNode_textView_count));
		ImageView mood = node(screen, 3).findViewById(R.id.entryCalendarTabNode_imageView_smiley);
		// The 3rd holds moods 2 and 7 and shows the mood-7 icon, the higher mood and also the
		// later entry's.
		assertEquals(R.drawable.global_emo_7_big_eye, shadowOf(mood.getDrawable()).getCreatedFromResId());
		// A day without entries keeps its mood icon invisible.
		assertEquals(View.INVISIBLE, node(screen, 4).findViewById(R.id.entryCalendarTabNode_imageView_smiley).getVisibility());

		click(screen, R.id.entryCalendarTab_button_next);
		assertEquals(month(1), title(screen));
		assertEquals("1", text(node(screen, 9), R.id.entryCalendarTabNode_textView_count));
		// A long click on previous goes from next month to this one. The second skips the empty
		// month between and lands two months back, where all four other entries lie ahead.
		screen.findViewById(R.id.entryCalendarTab_button_previous).performLongClick();
		assertEquals(month(0), title(screen));
		screen.findViewById(R.id.entryCalendarTab_button_previous).performLongClick();
		assertEquals(month(-2), title(screen));
		assertEquals("4 >>", text(screen.getWindow().getDecorView(), R.id.entryCalendarTab_button_next));
	}

	@Test
	public void aDayOpensItsEntriesAndAnEmptyDayCreatesOne() {
		Entry morning = entry(box, date(0, 3, 9), 2);
		Entry evening = entry(box, date(0, 3, 21), 7);
		Entry alone = entry(box, date(0, 20, 12), -2);
		Activity screen = Robolectric.buildActivity(EntryCalendarTabController.class).setup().get();
		idle();

		tap(screen, 20);
		Intent one = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.quavetro.journal.action.VIEW", one.getAction());
		// One entry on a day opens with VIEW and its id.
		assertEquals(alone.id, one.getLongExtra("com.quavetro.journal.extra.DATA_SOURCE", -1));
		tap(screen, 3);
		Intent several = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.quavetro.journal.action.VIEW_MULTIPLE", several.getAction());
		// Several entries on a day pass all their ids with VIEW_MULTIPLE, the morning one first.
		assertArrayEquals(new long[] { morning.id, evening.id },
				several.getLongArrayExtra("com.quavetro.journal.extra.DATA_SOURCE"));
		tap(screen, 4);
		Intent create = shadowOf(screen).getNextStartedActivity();
		// An empty day starts a new entry dated that day of the shown month.
		assertEquals("com.quavetro.journal.action.CREATE_JOURNAL", create.getAction());
		Calendar day = Calendar.getInstance();
		day.setTimeInMillis(create.getLongExtra("date", -1));
		assertEquals(4, day.get(Calendar.DAY_OF_MONTH));
		assertEquals(now.get(Calendar.MONTH), day.get(Calendar.MONTH));
	}
}
