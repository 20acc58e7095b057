/*
 * Robolectric tests restore zipped backups through the recover toolkit screen, then query the live
 * DataCentre to see what came back. Helpers fill a temporary folder with a media file and a
 * database copied under the file name its format expects, zip it into the SD card backup folder,
 * and run the screen until its log reports an outcome. Without an extra, the screen lists the zips
 * found in that folder in a dialog; given a zip path in the DATA_SOURCE extra, it restores that
 * zip directly and finishes. Restored rows get new ids, so the tests check the links between
 * entries, categories, templates and media by name.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.count;
import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.dialog;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.press;
import static com.quavetro.journal2.Ui.text;
import static com.quavetro.journal2.Ui.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.ListView;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Address;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.entities.Template;
import com.quavetro.journal2.legacy.um2.DataCentre_UM2;
import com.quavetro.journal2.legacy.um3.DataCentre_UM3;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.ZipUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(JournalTestRunner.class)
public class ToolkitRecoverControllerTest {

	private final Context app = RuntimeEnvironment.getApplication();
	/**
	 * Written as the backed-up media file; recovery must copy it byte for byte.
	 */
	private final byte[] photoBytes = { 7, 7, 7 };

	/** Zips the folder into the SD card's backup folder. */
	private static String zip(File folder, String name) throws Exception {
		// Backups go to the fixed folder under the SD card path that the screen lists files from;
		// mkdirs lets later calls reuse it.
		File backups = new File(PR.getSDcardPath() + "LifeMateBackupFolder");
		backups.mkdirs();
		String zip = new File(backups, name).getPath();
		ZipUtil.zip(zip, folder);
		// The returned path is what the DATA_SOURCE extra takes.
		return zip;
	}

	/**
	 * Makes a fresh temp folder holding the media file at the relative path a backup stores it
	 * under, creating its parent folders first.
	 */
	private File folderWith(String mediaPath) throws Exception {
		File folder = Files.createTempDirectory("backup").toFile();
		File media = new File(folder, mediaPath);
		media.getParentFile().mkdirs();
		Files.write(media.toPath(), photoBytes);
		return folder;
	}

	/**
	 * Reads the screen's progress text, where recovery writes its steps and its outcome.
	 */
	private static String log(Activity screen) {
		return text(screen.getWindow().getDecorView(), R.id.globalLongTimeWorkView_textView_info);
	}

	/**
	 * Waits for any of three outcomes, success, a file that is not a backup, or failure, because
	 * waiting on Done alone would never be satisfied for a refused file.
	 */
	private static void recover(Activity screen) {
		click(screen, R.id.globalLongTimeWorkView_button_start);
		waitFor(() -> log(screen).contains("Done") || log(screen).contains("not a backup")
				|| log(screen).contains("failed"));
	}

	/**
	 * Encodes a 20x20 green bitmap as PNG bytes, which go into the legacy category icon columns.
	 */
	private static byte[] png() {
		Bitmap icon = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
		icon.eraseColor(Color.GREEN);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		icon.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}

	@Test
	public void aPickedBackupIsRestoredAndAnythingElseRefused() throws Exception {
		// The path is relative to the SD card; after recovery, the restored media row points at
		// the same relative path.
		String mediaPath = ".lifeMate/2026/5/media/image/day.jpg";
		// Rows are written to a separate database named source, and its file becomes the backup's
		// entries.bin.
		DataCentre source = new DataCentre(app, "source");
		Category garden = new Category();
		garden.name = "Garden";
		garden.save(source, false, -1);
		Entry day = new Entry();
		day.date = day(Calendar.MAY, 1, 9);
		day.content = "planting";
		// One entry is filed under Garden and the other keeps the default category, so both cases
		// can be checked after the restore.
		day.category = (int) garden.id;
		day.save(source, false, -1);
		Entry trip = new Entry();
		trip.date = day(Calendar.MAY, 2, 9);
		trip.content = "trip";
		trip.save(source, false, -1);
		Media photo = new Media();
		photo.entryId = day.id;
		photo.type = Media.TYPE_AUDIO;
		photo.path = mediaPath;
		photo.comment = "seeds";
		photo.save(source, false, -1);
		Template template = new Template();
		template.name = "Garden log";
		template.category = (int) garden.id;
		template.save(source, false, -1);
		Address home = new Address();
		home.name = "Home";
		home.save(source, false, -1);
		// Closing before the copy leaves the database file complete on disk.
		source.close();
		File folder = folderWith(mediaPath);
		Files.copy(app.getDatabasePath("source").toPath(), new File(folder, "entries.bin").toPath());
		zip(folder, "backup.zip");
		// This zip holds no database file, so it must be refused as not a backup.
		File notes = Files.createTempDirectory("notes").toFile();
		Files.write(new File(notes, "notes.txt").toPath(), new byte[] { 1 });
		zip(notes, "notes.zip");

		Activity screen = Robolectric.buildActivity(ToolkitRecoverController.class).setup().get();
		idle();
		// The file dialog keeps its ListView as its tag; the order of the two zips is not fixed,
		// so the position of notes.zip is found by name.
		ListView files = (ListView) ((com.quavetro.journal2.external.AlertDialog) dialog()).getTag();
		assertEquals(2, files.getCount());
		String[] names = { (String) files.getItemAtPosition(0), (String) files.getItemAtPosition(1) };
		int notesAt = names[0].equals("notes.zip") ? 0 : 1;
		// Confirming with nothing checked shows a toast and keeps the dialog open.
		press(R.id.globalDialog_button_left);
		assertEquals("Pick a file", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog().isShowing());
		files.setItemChecked(notesAt, true);
		press(R.id.globalDialog_button_left);
		recover(screen);
		// The refused zip ends with this message in the log instead of Done.
		assertTrue(log(screen).contains("This file is not a backup"));

		// A fresh screen lists the files again for the real backup.
		screen = Robolectric.buildActivity(ToolkitRecoverController.class).setup().get();
		idle();
		files = (ListView) ((com.quavetro.journal2.external.AlertDialog) dialog()).getTag();
		files.setItemChecked(1 - notesAt, true);
		press(R.id.globalDialog_button_left);
		recover(screen);
		assertTrue(log(screen).contains("Recovering the entries…"));
		assertTrue(log(screen).contains("Done"));
		// A successful restore sets RESULT_OK and a true dataChanged extra in the result intent.
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(shadowOf(screen).getResultIntent().getBooleanExtra("dataChanged", false));

		DataCentre box = new DataCentre(app);
		String[][] categoryNames = new String[1][];
		Long[][] categoryIds = new Long[1][];
		// fetchCustomized fills its one-element arrays with the names and ids of user categories;
		// Garden must be the only one.
		Category.fetchCustomized(categoryNames, categoryIds, box);
		assertArrayEquals(new String[] { "Garden" }, categoryNames[0]);
		// Ordering by date puts the planting entry first and the trip entry second.
		Cursor rows = box.rawQuery("SELECT id, category FROM entry ORDER BY date");
		rows.moveToFirst();
		Entry restored = new Entry();
		restored.id = rows.getLong(0);
		restored.reload(box);
		assertEquals("planting", restored.content);
		// The restored entry must point at Garden's id as read back here, not at its id in the
		// source database.
		assertEquals(categoryIds[0][0].longValue(), restored.category);
		rows.moveToNext();
		// The entry saved without a category comes back under the default one.
		assertEquals(Category.getDefaultID(), rows.getInt(1));
		rows.close();
		Media media = restored.getAttachedMedia(box).get(0);
		assertEquals("seeds", media.comment);
		// The media row is marked valid, and its file sits at the SD card path plus its relative
		// path with the original bytes.
		assertTrue(media.isValid);
		assertArrayEquals(photoBytes, Files.readAllBytes(new File(PR.getSDcardPath() + media.path).toPath()));
		// The template must follow Garden to its new id; the address comes back by name.
		assertEquals(1, count(box, "SELECT COUNT(id) FROM template WHERE name='Garden log' AND category="
				+ categoryIds[0][0]));
		assertEquals(1, count(box, "SELECT COUNT(id) FROM address WHERE name='Home'"));
	}

	@Test
	public void aLegacyBackupGivenByPathIsRestoredWithoutTheList() throws Exception {
		String mediaPath = ".ultraMateHome/multimedia/picture/1.jpg";
		// The legacy database is filled through ContentValues using its own table and column
		// names.
		DataCentre_UM2 legacy = new DataCentre_UM2(app, "ultraMateIIsource");
		ContentValues category = new ContentValues();
		category.put("categoryDiaryName", "Old garden");
		category.put("categoryDiaryIcon", png());
		// The generated category id links the diary row to the category, and the diary id links
		// the media row to the diary.
		long categoryId = legacy.insert("tableCategoryDiary", category);
		ContentValues diary = new ContentValues();
		diary.put("entryCategory", categoryId);
		diary.put("entryContent", "an old day");
		diary.put("entryCreatedDate", day(Calendar.APRIL, 9, 9));
		diary.put("entryBackgroundSet", "2");
		diary.put("entryWrittenAddress", "Old town");
		long diaryId = legacy.insert("tableDiary", diary);
		ContentValues media = new ContentValues();
		media.put("mediaDiaryId", diaryId);
		media.put("mediaSavingPath", mediaPath);
		media.put("mediaType", Media.TYPE_AUDIO);
		legacy.insert("tableMedia", media);
		ContentValues address = new ContentValues();
		address.put("addressPoolName", "School");
		legacy.insert("tableAddressPool", address);
		legacy.close();
		File folder = folderWith(mediaPath);
		// The copy takes the file name this legacy format expects inside a backup.
		Files.copy(app.getDatabasePath("ultraMateIIsource").toPath(), new File(folder, "ultraMateII").toPath());
		String zip = zip(folder, "legacy.zip");

		// A zip path in the DATA_SOURCE extra skips the file dialog, and the screen finishes by
		// itself when recovery ends.
		Activity screen = Robolectric.buildActivity(ToolkitRecoverController.class,
				new Intent().putExtra("com.quavetro.journal.extra.DATA_SOURCE", zip)).setup().get();
		waitFor(screen::isFinishing);
		// idle lets pending UI updates reach the log before it is read.
		idle();
		assertTrue(log(screen).contains("Done"));

		DataCentre box = new DataCentre(app);
		Cursor rows = box.rawQuery("SELECT id FROM entry");
		rows.moveToFirst();
		Entry restored = new Entry();
		restored.id = rows.getLong(0);
		rows.close();
		restored.reload(box);
		assertEquals("an old day", restored.content);
		// The legacy background set becomes the entry style, and the written address carries over.
		assertEquals("2", restored.style);
		assertEquals("Old town", restored.writtenAddress);
		Category old = new Category();
		old.id = restored.category;
		// A true result from reload shows that the entry points at an existing category, which
		// kept its legacy name.
		assertTrue(old.reload(box));
		assertEquals("Old garden", old.name);
		assertEquals(1, restored.getAttachedMedia(box).size());
		assertEquals(1, count(box, "SELECT COUNT(id) FROM address WHERE name='School'"));
	}

	/** Recovers the database, zipped under the name its format has, as a backup given by path. */
	private void recoverDatabase(String database, String name) throws Exception {
		File folder = Files.createTempDirectory("backup").toFile();
		Files.copy(app.getDatabasePath(database).toPath(), new File(folder, name).toPath());
		Activity screen = Robolectric.buildActivity(ToolkitRecoverController.class, new Intent()
				.putExtra("com.quavetro.journal.extra.DATA_SOURCE", zip(folder, name + ".zip"))).setup().get();
		// Waiting for the screen to finish keeps the next restore in a test from starting before
		// this one has written its rows.
		waitFor(screen::isFinishing);
		idle();
		assertTrue(log(screen).contains("Done"));
	}

	@Test
	public void eachTemplateKeepsItsCategoryWhenANewIdIsALaterOldOne() throws Exception {
		// Home already holds an id in the live database, so categories restored from the source
		// database get later ids than they had there.
		DataCentre box = new DataCentre(app);
		Category home = new Category();
		home.name = "Home";
		home.save(box, false, -1);
		// In each backup, the first category gets here the id that the second one has there.
		DataCentre source = new DataCentre(app, "source");
		for (String name : new String[] { "Garden", "Sport" }) {
			Category category = new Category();
			category.name = name;
			category.save(source, false, -1);
			Entry entry = new Entry();
			entry.category = (int) category.id;
			entry.save(source, false, -1);
			Template template = new Template();
			template.name = name + " log";
			template.category = (int) category.id;
			template.save(source, false, -1);
		}
		source.close();
		recoverDatabase("source", "entries.bin");

		DataCentre_UM2 ultraMate2 = new DataCentre_UM2(app, "ultraMateIIsource");
		// The first legacy category takes old id 1 and the second takes the id the live database
		// hands out next, e.g. 5; on restore the first gets 5, which is the second's old id, so a
		// template remapped for the first must not be moved again when 5 is mapped.
		long[] ids = { 1, box.getAvailableId("category") };
		String[] names = { "Pool", "Bike" };
		for (int i = 0; i < 2; i++) {
			ContentValues values = new ContentValues();
			values.put("categoryDiaryId", ids[i]);
			values.put("categoryDiaryName", names[i]);
			values.put("categoryDiaryIcon", png());
			ultraMate2.insert("tableCategoryDiary", values);
			values = new ContentValues();
			values.put("entryCategory", ids[i]);
			values.put("entryContent", names[i]);
			ultraMate2.insert("tableDiary", values);
			values = new ContentValues();
			values.put("entryTemplateCategory", ids[i]);
			values.put("entryTemplateName", names[i] + " log");
			ultraMate2.insert("tableEntryTemplate", values);
		}
		ultraMate2.close();
		recoverDatabase("ultraMateIIsource", "ultraMateII");

		DataCentre_UM3 ultraMate3 = new DataCentre_UM3(app, "umDBsource");
		// Only the second id is refreshed, because the earlier restores used up the ids that were
		// handed out before.
		ids[1] = box.getAvailableId("category");
		names = new String[] { "Chess", "Music" };
		for (int i = 0; i < 2; i++) {
			ContentValues values = new ContentValues();
			values.put("id", ids[i]);
			values.put("name", names[i]);
			values.put("icon", png());
			ultraMate3.insert("tableCategoryDiary", values);
			values = new ContentValues();
			values.put("category", ids[i]);
			values.put("content", names[i]);
			ultraMate3.insert("tableDiary", values);
			values = new ContentValues();
			values.put("category", ids[i]);
			values.put("name", names[i] + " log");
			ultraMate3.insert("tableEntryTemplate", values);
		}
		ultraMate3.close();
		recoverDatabase("umDBsource", "umDB");

		// Each template must join to the category of its own name; a template moved by the wrong
		// mapping would join to another name, and its count would be zero.
		for (String name : new String[] { "Garden", "Sport", "Pool", "Bike", "Chess", "Music" })
			assertEquals(name, 1, count(box, "SELECT COUNT(t.id) FROM template t JOIN category c ON t.category=c.id"
					+ " WHERE t.name='" + name + " log' AND c.name='" + name + "'"));
	}
}
