/*
 * Follows a legacy database through TransferController into ToolkitRecoverController. With no
 * legacy data the transfer screen finishes at once. With a legacy diary row, its media row and the
 * media file under the SD card path, it stays open, and pressing start packs the database and
 * media into a zip whose path it passes to the recovery activity. Recovery imports the diary as an
 * entry with its content and category. Once its result is delivered back, the legacy database and
 * folder are gone.
 */
package com.quavetro.journal2.legacy.um2;

import static com.quavetro.journal2.Fixtures.count;
import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.controllers.ToolkitRecoverController;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

@RunWith(JournalTestRunner.class)
public class TransferControllerTest {

	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void theLegacyDatabaseIsPackedAndHandedToRecovery() throws Exception {
		// Built before any legacy data exists, the transfer screen finishes immediately.
		assertTrue(Robolectric.buildActivity(TransferController.class).setup().get().isFinishing());

		String mediaPath = ".ultraMateHome/multimedia/sound/1.3gp";
		// Writing through DataCentre_UM2 creates the legacy database, which is closed before the
		// transfer screen opens it.
		DataCentre_UM2 legacy = new DataCentre_UM2(app);
		ContentValues diary = new ContentValues();
		diary.put("entryContent", "kept from before");
		diary.put("entryCreatedDate", day(Calendar.MARCH, 9, 9));
		diary.put("entryCategory", 3002);
		long diaryId = legacy.insert("tableDiary", diary);
		ContentValues media = new ContentValues();
		media.put("mediaDiaryId", diaryId);
		media.put("mediaSavingPath", mediaPath);
		media.put("mediaType", 1);
		legacy.insert("tableMedia", media);
		legacy.close();
		// The media file is placed at the SD card path plus the stored relative path, so the
		// packer can find it by the media row.
		File sound = new File(PR.getSDcardPath() + mediaPath);
		sound.getParentFile().mkdirs();
		Files.write(sound.toPath(), new byte[] { 3, 1, 4 });

		Activity screen = Robolectric.buildActivity(TransferController.class).setup().get();
		idle();
		assertFalse(screen.isFinishing());
		// Start is clicked only once the screen's handlerWorker field, read by reflection, is
		// non-null.
		waitFor(() -> ReflectionHelpers.getField(screen, "handlerWorker") != null);
		click(screen, R.id.globalLongTimeWorkView_button_start);
		ShadowActivity shadow = shadowOf(screen);
		// The zip is built in the background, so the test polls until an activity has been started
		// for result.
		waitFor(() -> shadow.peekNextStartedActivityForResult() != null);
		Intent recovery = shadow.getNextStartedActivityForResult().intent;
		assertEquals(ToolkitRecoverController.class.getName(), recovery.getComponent().getClassName());
		// The zip holds the database under its file name and the media under its path relative to
		// the SD card.
		String zip = recovery.getStringExtra("com.quavetro.journal.extra.DATA_SOURCE");
		try (ZipFile file = new ZipFile(zip)) {
			assertNotNull(file.getEntry("ultraMateII"));
			assertNotNull(file.getEntry(mediaPath));
		}

		// The recovery activity is built from the same intent and finishes when the import is
		// done.
		Activity recover = Robolectric.buildActivity(ToolkitRecoverController.class, recovery).setup().get();
		waitFor(recover::isFinishing);
		assertEquals(1, count(new DataCentre(app), "SELECT COUNT(id) FROM entry WHERE content='kept from before' AND category=3002"));
		// Passing recovery's result code and intent back to the transfer screen comes before the
		// checks that the legacy database and folder are removed.
		shadow.receiveResult(recovery, shadowOf(recover).getResultCode(), shadowOf(recover).getResultIntent());
		assertFalse(app.getDatabasePath("ultraMateII").exists());
		assertFalse(new File(PR.getSDcardPath() + ".ultraMateHome").exists());
	}
}
