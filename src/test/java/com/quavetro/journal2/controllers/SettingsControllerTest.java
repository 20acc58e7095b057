/*
 * Sets all five settings through their choice dialogs and checks what SPC then holds. It then
 * opens the start screen, the entry list and the entry viewer to see the stored values in use.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Ui.dialog;
import static com.quavetro.journal2.Ui.find;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.press;
import static com.quavetro.journal2.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.ListView;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.SPC;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class SettingsControllerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	/** Picks the choice at that position for the setting in that row. */
	private static void choose(ListView settings, int row, int choice) {
		// The row number is passed as both position and id. getChildAt(row) needs the row to be on
		// screen, which holds for these five rows. The choice is checked in the dialog's list and
		// the left button stores it.
		settings.performItemClick(settings.getChildAt(row), row, row);
		idle();
		ListView choices = find(dialog().getWindow().getDecorView(), ListView.class);
		choices.setItemChecked(choice, true);
		press(R.id.globalDialog_button_left);
	}

	@Test
	public void eachSettingIsStoredAndReadWhereItIsUsed() {
		// One entry with a weather icon and a temperature gives the list a date to format and the
		// viewer a weather dialog to open.
		Entry entry = new Entry();
		entry.date = day(Calendar.MAY, 3, 12);
		entry.content = "warm";
		entry.weatherIcon = "sunny";
		entry.temperature = 25;
		entry.save(new DataCentre(app), false, -1);

		Activity screen = Robolectric.buildActivity(SettingsController.class).setup().get();
		idle();
		ListView settings = screen.findViewById(R.id.globalToolkitCommonView_listView_list);
		assertEquals(5, settings.getCount());
		assertEquals("Entry preview\nCalendar\nTakes effect after a restart",
				text(settings.getChildAt(0), R.id.globalNodeTextList_textView_text));
		// Rows 0 to 4 take choices 0, 0, 1, 2 and 3, and the asserts below state the value each
		// pick stores.
		choose(settings, 0, 0);
		choose(settings, 1, 0);
		choose(settings, 2, 1);
		choose(settings, 3, 2);
		choose(settings, 4, 3);
		assertTrue(text(settings.getChildAt(3), R.id.globalNodeTextList_textView_text).endsWith("Hide the time"));

		SPC spc = new SPC(app);
		assertEquals(1, spc.getPreferences(SPC.intGlobalEntryPreviewMode));
		assertEquals(1, spc.getPreferences(SPC.intGlobalTempUnit));
		assertEquals("dd.MM.yyyy", spc.getPreferences(SPC.stringGlobalDateFormat));
		assertEquals("", spc.getPreferences(SPC.stringGlobalTimeFormat));
		assertEquals("140x140", spc.getPreferences(SPC.stringThumbnailSize));

		// Under the stored preview mode, tab 3 of the start screen shows the entry list.
		StartController start = Robolectric.buildActivity(StartController.class).setup().get();
		assertEquals(EntryListTabController.class.getName(), shadowOf(shadowOf(start.getTabHost()).getSpecByTag("3"))
				.getContentAsIntent().getComponent().getClassName());
		Activity list = Robolectric.buildActivity(EntryListTabController.class).setup().get();
		idle();
		// The date appears in the stored date format with no time, matching the empty time format.
		assertEquals("03.05.2026", text(((ListView) list.findViewById(R.id.entryListTab_listView_entries)).getChildAt(0),
				R.id.entryListTabNodeList_textView_date));
		Activity viewer = Robolectric.buildActivity(ViewController.class, new Intent("com.quavetro.journal.action.VIEW")
				.putExtra("com.quavetro.journal.extra.DATA_SOURCE", entry.id)).setup().get();
		viewer.findViewById(R.id.viewView_imageView_weather).performClick();
		idle();
		// The viewer's weather dialog shows the stored 25 with the unit label that the saved
		// setting selects.
		assertEquals("25.0 C", text(dialog().getWindow().getDecorView(), R.id.viewViewDialogWeather_textView_temperature));
	}
}
