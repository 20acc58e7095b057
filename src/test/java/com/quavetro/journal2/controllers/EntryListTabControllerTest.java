/*
 * Drives the entry list screen under Robolectric against the journal database. Entries are written
 * through Fixtures, the activity is built and its main looper drained, and each row is scrolled
 * into view before it is read from the ListView. The tests cover newest-first order, the count
 * panel shown while flinging, opening and creating entries, keyword and category search, a search
 * that survives reloads, and the action bar that appears while rows are checked. When the screen
 * opens another screen, the assertions read the Intent it started; getNextStartedActivity takes
 * that Intent off the queue, so each call sees the next one in order.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Fixtures.entry;
import static com.quavetro.journal2.Ui.choose;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.comeBack;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.press;
import static com.quavetro.journal2.Ui.tab;
import static com.quavetro.journal2.Ui.text;
import static com.quavetro.journal2.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.others.DataCentre;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(JournalTestRunner.class)
public class EntryListTabControllerTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Each test instance gets its own DataCentre on the application context, and the entries saved
	 * through it are what the screen lists.
	 */
	private final DataCentre box = new DataCentre(app);

	private static EntryListTabController open(Intent intent) {
		// setup() takes the activity through create, start and resume. The idle() after it lets
		// the work posted during that run finish before the caller reads any view.
		EntryListTabController screen = Robolectric.buildActivity(EntryListTabController.class, intent).setup().get();
		idle();
		return screen;
	}

	private static ListView list(Activity screen) {
		return screen.findViewById(R.id.entryListTab_listView_entries);
	}

	/** The row of the list at that position, as the list shows it. */
	private static View row(Activity screen, int position) {
		ListView list = list(screen);
		list.setSelection(position);
		idle();
		// After setSelection the child views are indexed from the first visible row, so the child
		// index is the position minus getFirstVisiblePosition. For example, position 34 with row
		// 30 first visible is child 4.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/**
	 * Ticks the row's checkbox in code rather than by a tap. The idle() lets the screen react
	 * before the next step reads the action bar.
	 */
	private static void check(Activity screen, int position) {
		((CheckBox) row(screen, position).findViewById(R.id.entryListTabNodeList_checkBox_checkState)).setChecked(true);
		idle();
	}

	@Test
	public void theEntriesAreListedNewestFirstPastThirtyAndTheRowsOpenThem() {
		// Entry i is saved i hours after the start of the first day. Entry 35 is therefore the
		// newest, 35 hours in, which is 11:00 on the following day as row 0 shows.
		for (int i = 1; i <= 35; i++)
			entry(box, day(Calendar.JANUARY, 1, 0) + i * 3600_000L, "Entry number " + i);
		EntryListTabController screen = open(new Intent());
		ListView list = list(screen);
		assertEquals(35, list.getCount());
		assertEquals("Entry number 35", text(row(screen, 0), R.id.entryListTabNodeList_textView_summary));
		assertEquals("2026-01-02 11:00", text(row(screen, 0), R.id.entryListTabNodeList_textView_date));
		assertEquals("Entry number 1", text(row(screen, 34), R.id.entryListTabNodeList_textView_summary));

		View panel = screen.findViewById(R.id.entryListTab_linearLayout_entryNumberInfo);
		// A fling that reports row 30 as the first visible row, with 4 rows visible and 35 in all,
		// shows 30 rows above and 35 − 30 − 4 = 1 below. Going idle hides the panel again.
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_FLING);
		screen.onScroll(list, 30, 4, 35);
		assertEquals(View.VISIBLE, panel.getVisibility());
		assertEquals("30", text(panel, R.id.entryListTab_textView_topCount));
		assertEquals("1", text(panel, R.id.entryListTab_textView_bottomCount));
		screen.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertEquals(View.GONE, panel.getVisibility());

		// Row 34 is the oldest entry. The VIEW intent it starts carries that entry's id, which
		// entryOf loads so its content can be compared.
		click(row(screen, 34).findViewById(R.id.entryListTabNodeList_linearLayout_entry));
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.quavetro.journal.action.VIEW", view.getAction());
		assertEquals("Entry number 1", entryOf(view.getLongExtra("com.quavetro.journal.extra.DATA_SOURCE", -1)).content);
		click(screen, R.id.entryListTab_imageButton_create);
		assertEquals("com.quavetro.journal.action.CREATE_JOURNAL", shadowOf(screen).getNextStartedActivity().getAction());
	}

	/**
	 * Builds an Entry that holds only the id and lets reload fill the other fields from the
	 * database.
	 */
	private Entry entryOf(long id) {
		Entry entry = new Entry();
		entry.id = id;
		entry.reload(box);
		return entry;
	}

	@Test
	public void entriesAreFoundByKeywordAndByCategory() {
		entry(box, day(Calendar.MAY, 1, 8), "A walk by the river");
		Entry market = new Entry();
		market.date = day(Calendar.MAY, 2, 8);
		market.content = "Market day";
		// The entry's category is the default one plus eight. That pairs it with the checkbox at
		// index 8, which is asserted below to read Travel.
		market.category = Category.getDefaultID() + 8;
		market.save(box, false, -1);

		// Opening with the SEARCH action shows the search bar at once, without a tap on the search
		// button.
		EntryListTabController screen = open(new Intent("com.quavetro.journal.action.SEARCH"));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.globalSearch_linearLayout_search).getVisibility());
		((EditText) screen.findViewById(R.id.globalSearch_editText_input)).setText("river");
		click(screen, R.id.globalSearch_imageButton_action);
		assertEquals(1, list(screen).getCount());
		assertEquals("A walk by the river", text(row(screen, 0), R.id.entryListTabNodeList_textView_summary));

		((EditText) screen.findViewById(R.id.globalSearch_editText_input)).setText("");
		LinearLayout categories = screen.findViewById(R.id.globalSearch_linearLayout_categories);
		assertEquals(16, categories.getChildCount());
		CheckBox travel = (CheckBox) categories.getChildAt(8);
		assertEquals("Travel", travel.getText().toString());
		travel.setChecked(true);
		click(screen, R.id.globalSearch_imageButton_action);
		assertEquals(1, list(screen).getCount());
		assertEquals("Market day", text(row(screen, 0), R.id.entryListTabNodeList_textView_summary));

		// Back with the search bar open hides the bar and leaves the activity running.
		screen.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
		assertEquals(View.GONE, screen.findViewById(R.id.globalSearch_linearLayout_search).getVisibility());
		assertFalse(screen.isFinishing());
	}

	@Test
	public void theSearchStaysWhenTheListReloads() {
		entry(box, day(Calendar.MAY, 1, 8), "lake at dawn");
		entry(box, day(Calendar.MAY, 2, 8), "lake at dusk");
		entry(box, day(Calendar.MAY, 3, 8), "town");
		// Ui.tab builds the screen so that comeBack can return to it later, as when the user comes
		// back from the entry that row 0 opened.
		ActivityController<EntryListTabController> tab = tab(EntryListTabController.class, new Intent());
		EntryListTabController screen = tab.get();
		click(screen, R.id.entryListTab_imageButton_search);
		type(screen, R.id.globalSearch_editText_input, "lake");
		click(screen, R.id.globalSearch_imageButton_action);
		assertEquals(2, list(screen).getCount());

		click(row(screen, 0).findViewById(R.id.entryListTabNodeList_linearLayout_entry));
		comeBack(tab);
		// The reload on return keeps the keyword, so only the two lake entries are listed.
		assertEquals(2, list(screen).getCount());
		check(screen, 0);
		// Row 0 is the newer lake entry. After the dialog's left button confirms the delete, the
		// reload still keeps the keyword, so the town entry does not come back.
		click(screen, R.id.entryListTab_button_delete);
		press(R.id.globalDialog_button_left);
		assertEquals(1, list(screen).getCount());
		assertEquals("lake at dawn", text(row(screen, 0), R.id.entryListTabNodeList_textView_summary));
	}

	@Test
	public void checkedEntriesAreDeletedAfterTheConfirmation() {
		for (int i = 1; i <= 3; i++)
			entry(box, day(Calendar.MAY, i, 8), "day " + i);
		EntryListTabController screen = open(new Intent());
		View actions = screen.findViewById(R.id.entryListTab_linearLayout_actions);
		assertEquals(View.GONE, actions.getVisibility());
		check(screen, 0);
		check(screen, 2);
		assertEquals(View.VISIBLE, actions.getVisibility());

		click(screen, R.id.entryListTab_button_delete);
		press(R.id.globalDialog_button_left);
		assertEquals(1, list(screen).getCount());
		assertEquals("day 2", text(row(screen, 0), R.id.entryListTabNodeList_textView_summary));
		assertEquals(View.GONE, actions.getVisibility());
	}

	@Test
	public void checkedEntriesAreSentByMailOrSmsViewedOrBackedUp() {
		entry(box, day(Calendar.MAY, 1, 8), "first words");
		entry(box, day(Calendar.MAY, 2, 8), "second words");
		EntryListTabController screen = open(new Intent());
		check(screen, 0);
		check(screen, 1);

		// Send opens a dialog whose left button sends by mail and whose middle button sends by
		// SMS. Each time, the started Intent is a chooser whose EXTRA_INTENT holds the real one.
		click(screen, R.id.entryListTab_button_send);
		press(R.id.globalDialog_button_left);
		Intent mail = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/plain", mail.getType());
		String text = mail.getStringExtra(Intent.EXTRA_TEXT);
		// Each entry's text is its formatted date and time, a newline, then its content, and both
		// checked entries go into one message.
		assertTrue(text.contains("2026-05-02 08:00\nsecond words") && text.contains("first words"));

		click(screen, R.id.entryListTab_button_send);
		press(R.id.globalDialog_button_middle);
		Intent sms = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("vnd.android-dir/mms-sms", sms.getType());

		// The more button opens a menu whose items are picked by label. View starts one
		// VIEW_MULTIPLE intent with both ids, and Back up opens the backup screen with the same
		// ids.
		click(screen, R.id.entryListTab_button_more);
		choose("View");
		Intent view = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.quavetro.journal.action.VIEW_MULTIPLE", view.getAction());
		assertEquals(2, view.getLongArrayExtra("com.quavetro.journal.extra.DATA_SOURCE").length);
		click(screen, R.id.entryListTab_button_more);
		choose("Back up");
		Intent backup = shadowOf(screen).getNextStartedActivity();
		assertEquals(ToolkitBackupController.class.getName(), backup.getComponent().getClassName());
		assertEquals(2, backup.getLongArrayExtra("com.quavetro.journal.extra.DATA_SOURCE").length);
		click(screen, R.id.entryListTab_button_more);
		// Uncheck all clears every row's checkbox, which also hides the action bar.
		choose("Uncheck all");
		assertEquals(View.GONE, screen.findViewById(R.id.entryListTab_linearLayout_actions).getVisibility());
		assertFalse(((CheckBox) row(screen, 0).findViewById(R.id.entryListTabNodeList_checkBox_checkState)).isChecked());
	}
}
