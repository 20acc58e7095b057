/*
 * Follows the app from launch: AuthController hands over to StartController, and the tab contents
 * depend on the intent and the entry preview setting. A tab child reloads when it returns to the
 * tab. The update test launches a separate process with a folder holding version.properties and a
 * 16 MiB package, then drives the offer, download and skip dialogs, waiting on the updater threads
 * it reads by reflection. A legacy UM2 database sends the app to the transfer screen instead and
 * leaves both update threads unstarted.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Fixtures.entry;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.comeBack;
import static com.quavetro.journal2.Ui.dialog;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.message;
import static com.quavetro.journal2.Ui.press;
import static com.quavetro.journal2.Ui.text;
import static com.quavetro.journal2.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.legacy.um2.DataCentre_UM2;
import com.quavetro.journal2.legacy.um2.TransferController;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.stubs.StandIns;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(JournalTestRunner.class)
public class StartControllerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	private static StartController start(Intent intent) {
		StartController start = Robolectric.buildActivity(StartController.class, intent).setup().get();
		idle();
		return start;
	}

	/**
	 * Returns the short class name of the activity shown by the tab with that tag, read from the
	 * tab's content Intent.
	 */
	private static String tab(StartController start, String tag) {
		return shadowOf(shadowOf(start.getTabHost()).getSpecByTag(tag)).getContentAsIntent().getComponent().getShortClassName();
	}

	/** Waits until the update check, and a download it started, are over. */
	private static void updaterDone(StartController start) throws InterruptedException {
		((Thread) ReflectionHelpers.getField(start, "updateStarter")).join();
		// Joining updateStarter waits for the thread that begins the check. postSync on
		// threadUpdater's looper runs an empty task and waits for it, so every message queued
		// there before it, including a download, has run. idle() then runs what those messages
		// posted to the main thread.
		Thread updater = ReflectionHelpers.getField(start, "threadUpdater");
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper.getThread() == updater)
				((ShadowPausedLooper) shadowOf(looper)).postSync(() -> {
				});
		idle();
	}

	@Test
	public void withoutAPasswordTheAppOpensOnItsTabs() {
		AuthController auth = Robolectric.buildActivity(AuthController.class,
				new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get();
		// With no password set, the launcher activity finishes at once, and the Intent it started
		// opens the tabs.
		assertTrue(auth.isFinishing());
		StartController start = start(shadowOf(auth).getNextStartedActivity());
		TabHost host = start.getTabHost();
		assertEquals(".controllers.ToolkitTabController", tab(start, "1"));
		assertEquals(".controllers.MediaTabController", tab(start, "2"));
		assertEquals(".controllers.EntryCalendarTabController", tab(start, "3"));
		// Tab 3 is current on launch, and the radio buttons switch to tabs 1 and 2.
		assertEquals("3", host.getCurrentTabTag());
		click(start, R.id.startView_radioButton_toolkit);
		assertEquals("1", host.getCurrentTabTag());
		click(start, R.id.startView_radioButton_media);
		assertEquals("2", host.getCurrentTabTag());

		// Tab 3 shows the entry list either when the app is opened with the SEARCH action or when
		// the preview mode is set to the list.
		assertEquals(".controllers.EntryListTabController", tab(start(new Intent("com.quavetro.journal.action.SEARCH")), "3"));
		new SPC(app).savePreferences(SPC.intGlobalEntryPreviewMode, PR.ENTRY_PREVIEW_MODE_LIST);
		start = start(new Intent());
		assertEquals(".controllers.EntryListTabController", tab(start, "3"));

		// a tab reloads on its return when what it opened changed the journal
		ActivityController<EntryListTabController> list = Robolectric.buildActivity(EntryListTabController.class,
				shadowOf(shadowOf(start.getTabHost()).getSpecByTag("3")).getContentAsIntent());
		// The parent is set before setup so the list runs as a child of the start screen, as it
		// does in its tab.
		shadowOf(list.get()).setParent(start);
		list.setup();
		ListView entries = list.get().findViewById(R.id.entryListTab_listView_entries);
		assertEquals(0, entries.getCount());
		click(list.get(), R.id.entryListTab_imageButton_create);
		// The create click starts another screen. The entry saved while that screen is away is
		// listed once comeBack returns to the tab.
		entry(new DataCentre(app), day(Calendar.MAY, 3, 10), "written meanwhile");
		comeBack(list);
		assertEquals(1, entries.getCount());
	}

	@Test
	public void theUpdateIsOfferedDownloadedDiscardedOrSkipped() throws Exception {
		// a package of some megabytes, as a real one is
		File held = Files.createTempDirectory("update").toFile();
		Files.copy(Paths.get("stubs/update/version.properties"), new File(held, "version.properties").toPath());
		// 16 << 20 bytes is 16 MiB of zeros, written next to the version file copied from
		// stubs/update.
		Files.write(new File(held, "journal2-1.1.apk").toPath(), new byte[16 << 20]);
		Process standIns = StandIns.launch(held.getPath());
		try {
			StartController start = start(new Intent());
			// The check runs off the main thread, so the test waits for the offer instead of
			// expecting it at once.
			waitFor(() -> dialog() != null && dialog().isShowing());
			Dialog offer = dialog();
			assertEquals("Version 1.1 is available.", message(offer));
			// The left button accepts the offer, and a separate progress dialog takes its place.
			press(R.id.globalDialog_button_left);
			Dialog progress = dialog();
			assertNotSame(offer, progress);
			assertEquals("Downloading the update", text(progress.getWindow().getDecorView(), R.id.globalDialog_textView_title));
			waitFor(() -> !progress.isShowing());
			updaterDone(start);
			assertFalse(progress.isShowing());
			File update = new File(PR.getSDcardPath() + ".lifeMate/update");
			assertTrue(update.isDirectory());
			// Once the download is over, the update folder exists and holds no file.
			assertEquals(0, update.list().length);

			start(new Intent());
			waitFor(() -> dialog() != progress && dialog().isShowing());
			// On the next launch the same version is offered again. Its middle button stores 1.1
			// as the version to skip.
			press(R.id.globalDialog_button_middle);
			assertEquals("1.1", new SPC(app).getPreferences(SPC.stringSkipVersion));

			Dialog last = dialog();
			updaterDone(start(new Intent()));
			// A third launch finishes its check without showing a new dialog, since 1.1 is now
			// skipped.
			assertSame(last, dialog());
		} finally {
			// The process is stopped and waited for before the large package is removed from the
			// held folder.
			standIns.destroy();
			standIns.waitFor();
			new File(held, "journal2-1.1.apk").delete();
		}
	}

	@Test
	public void aLegacyDatabaseOpensTheTransferAndNoUpdateIsChecked() {
		// Creating and closing a DataCentre_UM2 leaves a legacy database on the device for
		// StartController to find.
		new DataCentre_UM2(app).close();
		StartController start = start(new Intent());
		assertEquals(TransferController.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
		// State NEW shows that neither update thread was ever started.
		assertEquals(Thread.State.NEW, ((Thread) ReflectionHelpers.getField(start, "threadUpdater")).getState());
		assertEquals(Thread.State.NEW, ((Thread) ReflectionHelpers.getField(start, "updateStarter")).getState());
	}
}
