/*
 * Runs the backup screen, which writes a zip into LifeMateBackupFolder under the SD card path. The
 * zip holds the database as entries.bin and each media file under its own relative path. The tests
 * cancel before the worker starts, back up everything and send it, back up only the ids passed in
 * DATA_SOURCE, and cancel while a media file is being read. The worker's handler and thread are
 * read by reflection, and the start button becoming enabled again is taken as the end of a run.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Fixtures.entry;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.text;
import static com.quavetro.journal2.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.CheckBox;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.JournalDBHelper;
import com.quavetro.journal2.others.PR;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Calendar;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

@RunWith(JournalTestRunner.class)
public class ToolkitBackupControllerTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * The folder the zips are written to; zip() looks only here.
	 */
	private final File folder = new File(PR.getSDcardPath() + "LifeMateBackupFolder");

	/**
	 * The worker handler must exist before the start click. The send box decides whether a share
	 * chooser is started after the zip is written.
	 */
	private static void backUp(Activity screen, boolean send) {
		waitFor(() -> ReflectionHelpers.getField(screen, "handlerWorker") != null);
		((CheckBox) screen.findViewById(R.id.globalLongTimeWorkView_checkBox_sendIt)).setChecked(send);
		click(screen, R.id.globalLongTimeWorkView_button_start);
		waitFor(() -> screen.findViewById(R.id.globalLongTimeWorkView_button_start).isEnabled());
	}

	private File zip() {
		// listFiles gives null when the folder does not exist, and zip() reports that as null, the
		// same as an empty folder.
		File[] zips = folder.listFiles((dir, name) -> name.endsWith(".zip"));
		return zips == null || zips.length == 0 ? null : zips[0];
	}

	/** The titles of the entries the zip's database holds. */
	private String entriesIn(File zip) throws Exception {
		File db = File.createTempFile("backup", ".db");
		// entries.bin is copied to a temporary file because SQLiteDatabase opens a path, not a
		// stream.
		try (ZipFile file = new ZipFile(zip); InputStream in = file.getInputStream(file.getEntry("entries.bin"))) {
			Files.copy(in, db.toPath(), StandardCopyOption.REPLACE_EXISTING);
		}
		SQLiteDatabase database = SQLiteDatabase.openDatabase(db.getPath(), null, SQLiteDatabase.OPEN_READONLY);
		Cursor c = database.rawQuery("SELECT content FROM entry ORDER BY date", null);
		StringBuilder titles = new StringBuilder();
		// Contents are read in date order, each followed by a semicolon, so two entries read as
		// walk;swim;.
		while (c.moveToNext())
			titles.append(c.getString(0)).append(';');
		c.close();
		database.close();
		return titles.toString();
	}

	@Test
	public void entriesAreBackedUpWithTheirMediaToAZipThatCanBeSent() throws Exception {
		// External storage is reported as mounted so the backup has somewhere to write.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DataCentre box = new DataCentre(app);
		Entry walk = entry(box, day(Calendar.MAY, 1, 9), "walk");
		Entry swim = entry(box, day(Calendar.MAY, 2, 9), "swim");
		Media photo = new Media();
		photo.entryId = walk.id;
		photo.type = Media.TYPE_IMAGE;
		photo.path = ".lifeMate/2026/5/media/image/walk.jpg";
		photo.save(box, false, -1);
		File photoFile = new File(PR.getSDcardPath() + photo.path);
		photoFile.getParentFile().mkdirs();
		// Three bytes at the photo's path give the backup a real media file to copy.
		Files.write(photoFile.toPath(), new byte[] { 1, 2, 3 });

		// cancelled before the worker gets to it: nothing is written
		Activity screen = Robolectric.buildActivity(ToolkitBackupController.class).setup().get();
		idle();
		waitFor(() -> ReflectionHelpers.getField(screen, "handlerWorker") != null);
		// Pausing every looper except the main one holds the worker's queue, so both the start and
		// the cancel click land before the worker runs anything. Unpausing then lets the worker
		// see the cancel.
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				ShadowLooper.pauseLooper(looper);
		click(screen, R.id.globalLongTimeWorkView_button_start);
		click(screen, R.id.globalLongTimeWorkView_button_cancel);
		for (Looper looper : ShadowLooper.getAllLoopers())
			if (looper != Looper.getMainLooper())
				ShadowLooper.unPauseLooper(looper);
		waitFor(() -> screen.findViewById(R.id.globalLongTimeWorkView_button_start).isEnabled());
		assertNull(zip());

		// started again, the same screen backs everything up
		Activity all = screen;
		backUp(all, true);
		File zip = zip();
		assertNotNull(zip);
		// Both entries are in the zip's database, oldest first.
		assertEquals("walk;swim;", entriesIn(zip));
		try (ZipFile file = new ZipFile(zip)) {
			assertNotNull(file.getEntry(photo.path));
		}
		assertTrue(text(all.getWindow().getDecorView(), R.id.globalLongTimeWorkView_textView_info)
				.contains("Saved to LifeMateBackupFolder/" + zip.getName()));
		Intent chooser = shadowOf(all).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		// The send box was checked, so a chooser is started whose ACTION_SEND intent streams the
		// zip itself.
		assertEquals(zip.getPath(), ((Uri) send.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());

		// The first zip is deleted so that zip() can only find the second one.
		zip.delete();
		Activity some = Robolectric.buildActivity(ToolkitBackupController.class,
				new Intent().putExtra("com.quavetro.journal.extra.DATA_SOURCE", new long[] { swim.id })).setup().get();
		// Only swim's id is passed and sending is off, so no activity is started.
		backUp(some, false);
		assertEquals("swim;", entriesIn(zip()));
		assertNull(shadowOf(some).getNextStartedActivity());
		assertFalse(new File(PR.getSDcardPath() + "LifeMateBackupFolder").list().length > 1);
		// The database directory holds only the journal database, so nothing else is left behind
		// there.
		assertArrayEquals(new String[] { JournalDBHelper.DB_NAME }, app.getDatabasePath(JournalDBHelper.DB_NAME).getParentFile().list());
	}

	@Test
	public void aCancelWhileTheMediaAreCopiedStopsBeforeTheZip() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DataCentre box = new DataCentre(app);
		Media song = new Media();
		song.entryId = entry(box, day(Calendar.MAY, 1, 9), "concert").id;
		song.type = Media.TYPE_AUDIO;
		song.path = ".lifeMate/2026/5/media/audio/song.3gp";
		song.save(box, false, -1);
		// a pipe: the copy waits in it until the test writes the sound
		File songFile = new File(PR.getSDcardPath() + song.path);
		songFile.getParentFile().mkdirs();
		// mkfifo must be available on the host. Reading the pipe blocks until something is written
		// to it.
		assertEquals(0, new ProcessBuilder("mkfifo", songFile.getPath()).start().waitFor());

		Activity screen = Robolectric.buildActivity(ToolkitBackupController.class).setup().get();
		waitFor(() -> ReflectionHelpers.getField(screen, "handlerWorker") != null);
		Thread worker = ReflectionHelpers.getField(screen, "threadWorker");
		click(screen, R.id.globalLongTimeWorkView_button_start);
		// A copyMedia frame on the worker's stack means the worker is blocked reading the pipe.
		waitFor(() -> Arrays.stream(worker.getStackTrace()).anyMatch(frame -> frame.getMethodName().equals("copyMedia")));
		click(screen, R.id.globalLongTimeWorkView_button_cancel);
		// The cancel is clicked while the read is blocked, and writing three bytes then frees the
		// read.
		Files.write(songFile.toPath(), new byte[] { 1, 2, 3 });
		waitFor(() -> screen.findViewById(R.id.globalLongTimeWorkView_button_start).isEnabled());
		// No zip is written and, with nothing to send, no chooser is started.
		assertNull(zip());
		assertNull(shadowOf(screen).getNextStartedActivity());
	}
}
