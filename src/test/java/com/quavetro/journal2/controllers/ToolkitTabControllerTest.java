/*
 * One Robolectric test checks the toolkit tab: each menu item starts its own screen, the enhance
 * item opens a market search, and reset wipes the app's data. Started activities are read back
 * from the shadow's queue, one per click and in click order. Before reset, the test writes an
 * entry and a media file so their removal can be seen.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Fixtures.entry;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class ToolkitTabControllerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void eachItemOpensItsScreenAndResetRemovesEverything() throws Exception {
		Activity toolkit = Robolectric.buildActivity(ToolkitTabController.class).setup().get();
		// items and screens are parallel arrays, so the item at index i must start the screen at
		// index i; both need the same order and length.
		int[] items = { R.id.toolkitTab_linearLayout_settings, R.id.toolkitTab_linearLayout_accessPassword,
				R.id.toolkitTab_linearLayout_template, R.id.toolkitTab_linearLayout_category,
				R.id.toolkitTab_linearLayout_address, R.id.toolkitTab_linearLayout_backup, R.id.toolkitTab_linearLayout_recover };
		Class<?>[] screens = { SettingsController.class, ToolkitPasswordController.class, ToolkitTemplateController.class,
				ToolkitCategoryController.class, ToolkitAddressController.class, ToolkitBackupController.class,
				ToolkitRecoverController.class };
		for (int i = 0; i < items.length; i++) {
			click(toolkit, items[i]);
			// getNextStartedActivity takes the intent off the queue, so each check sees only the
			// click just made.
			assertEquals(screens[i].getName(), shadowOf(toolkit).getNextStartedActivity().getComponent().getClassName());
		}

		// without the pro key the enhancing item shows, and leads to the market
		assertEquals(View.VISIBLE, toolkit.findViewById(R.id.toolkitTab_linearLayout_enhance).getVisibility());
		click(toolkit, R.id.toolkitTab_linearLayout_enhance);
		Intent market = shadowOf(toolkit).getNextStartedActivity();
		// The enhance item sends a view intent with a market search URI.
		assertEquals(Intent.ACTION_VIEW, market.getAction());
		assertEquals("market://search?q=pname:com.umoblife.ultraMake.key", market.getDataString());

		// The entry makes the JournalDB file exist, and the media file gives the SD card folder
		// something to delete.
		entry(new DataCentre(app), day(Calendar.MAY, 3, 10), "soon gone");
		File media = new File(PR.getSDcardPath() + ".lifeMate/2026/5/media/image/a.jpg");
		media.getParentFile().mkdirs();
		Files.write(media.toPath(), new byte[] { 1 });
		assertTrue(app.getDatabasePath("JournalDB").exists());
		// Reset asks for confirmation; the left button deletes the media folder and the database,
		// starts the start screen and finishes the toolkit.
		click(toolkit, R.id.toolkitTab_linearLayout_reset);
		press(R.id.globalDialog_button_left);
		assertFalse(new File(PR.getSDcardPath() + ".lifeMate").exists());
		assertFalse(app.getDatabasePath("JournalDB").exists());
		assertEquals(StartController.class.getName(), shadowOf(toolkit).getNextStartedActivity().getComponent().getClassName());
		assertTrue(toolkit.isFinishing());
	}
}
