/*
 * Drives the entry editor through whole user sessions. One writes a new entry with category, mood,
 * style and date, another edits an entry and applies a template, others attach picked and captured
 * media, survive a recreated process during a capture, and fill in place and weather. Entries are
 * made with the Fixtures helpers and read back through DataCentre after the screen pauses, which
 * is when the tests expect the save. Picked files resolve through MediaStoreFiles, and captured
 * files are written where the editor's capture intent asked. Many steps poll with waitFor because
 * the editor works on its own threads.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.count;
import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Fixtures.entry;
import static com.quavetro.journal2.Ui.choose;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.dialog;
import static com.quavetro.journal2.Ui.find;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.press;
import static com.quavetro.journal2.Ui.toast;
import static com.quavetro.journal2.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TimePicker;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.PlaceGeocoder;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Address;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.entities.Template;
import com.quavetro.journal2.models.EditModel;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.LinedEditText;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.stubs.StandIns;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

@RunWith(JournalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PlaceGeocoder.class)
public class EditControllerTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final DataCentre box = new DataCentre(app);

	/** The device's media store, as far as a picked content Uri goes: it tells the file's path. */
	public static class MediaStoreFiles extends ContentProvider {
		/**
		 * The path every query reports. It is static because Robolectric creates the provider
		 * instance itself, and it must be set before a pick is answered.
		 */
		static String path;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each query gets one row with only the DATA column, so any content Uri resolves to
			// the file at path.
			MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			// Every Uri is reported as a JPEG image.
			return "image/jpeg";
		}

		/**
		 * Nothing is written to this store: insert, delete and update answer with fixed values.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ActivityController<EditController> open(Intent intent) {
		// Runs create, start and resume, then idle runs the work posted on the main thread.
		ActivityController<EditController> controller = Robolectric.buildActivity(EditController.class, intent).setup();
		idle();
		// Waits until background work has set the screen's handlerProcessor field, so later clicks
		// find it in place.
		waitFor(() -> ReflectionHelpers.getField(controller.get(), "handlerProcessor") != null);
		return controller;
	}

	/** The text editor: Robolectric's TabActivity keeps the tab's content off the window. */
	private static LinedEditText editor(EditController screen) {
		// Returns null if the current tab holds no LinedEditText.
		return find(screen.getTabHost().getCurrentView(), LinedEditText.class);
	}

	private static void pickInGrid(int position) {
		// Finds the picker's grid by class, clicks the item at that adapter position and confirms
		// with the left button.
		GridView grid = find(dialog().getWindow().getDecorView(), GridView.class);
		grid.performItemClick(null, position, 0);
		press(R.id.globalDialog_button_left);
	}

	private static void photo(File file) throws Exception {
		file.getParentFile().mkdirs();
		// A 64 by 48 picture in one colour; later tests compare its byte length with the copy the
		// app makes.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.CYAN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
	}

	/** Whether the screen's thread of that name has ended, some time after the screen was destroyed. */
	private static boolean ended(EditController screen, String thread) throws InterruptedException {
		// join waits at most five seconds, and a thread still alive after that counts as not
		// ended.
		Thread worker = ReflectionHelpers.getField(screen, thread);
		worker.join(5000);
		return !worker.isAlive();
	}

	private Entry only() {
		// Expects exactly one entry row; with none, moveToFirst fails and getLong throws.
		Cursor c = box.rawQuery("SELECT id FROM entry");
		c.moveToFirst();
		Entry entry = new Entry();
		entry.id = c.getLong(0);
		c.close();
		// Only the id comes from SQL, and reload fills in the other fields from the database.
		entry.reload(box);
		return entry;
	}

	@Test
	public void aNewEntryIsWrittenWithItsCategoryMoodStyleAndDate() throws Exception {
		ActivityController<EditController> controller = open(new Intent("com.quavetro.journal.action.CREATE_JOURNAL")
				.putExtra("date", day(Calendar.MAY, 3, 10)));
		EditController screen = controller.get();
		editor(screen).setText("A day at the lake");

		click(screen, R.id.editView_button_category);
		// Category, mood and style are picked by grid position: 8, 11 and 3.
		pickInGrid(8);
		click(screen, R.id.editView_button_mood);
		pickInGrid(11);
		click(screen, R.id.editView_button_style);
		pickInGrid(3);
		click(screen, R.id.editView_button_more);
		// The Date item opens a dialog with a date and a time picker, and both are set before
		// confirming.
		choose("Date");
		((DatePicker) dialog().findViewById(R.id.editViewDialogDate_datePicker_date)).updateDate(2026, Calendar.JUNE, 7);
		TimePicker time = dialog().findViewById(R.id.editViewDialogDate_timePicker_time);
		time.setCurrentHour(18);
		time.setCurrentMinute(30);
		press(R.id.globalDialog_button_left);

		// Pausing saves the entry and shows the toast checked next.
		controller.pause();
		assertEquals("Entry saved", toast());
		Entry entry = only();
		assertEquals("A day at the lake", entry.content);
		assertEquals(Category.getDefaultID() + 8, entry.category);
		// The positions are stored differently: category 8 becomes the default id plus 8, mood
		// position 11 becomes 5, and style 3 becomes the text "3".
		assertEquals(5, entry.mood);
		assertEquals("3", entry.style);
		Calendar date = Calendar.getInstance();
		date.setTimeInMillis(entry.date);
		assertEquals(7, date.get(Calendar.DAY_OF_MONTH));
		assertEquals(Calendar.JUNE, date.get(Calendar.MONTH));
		assertEquals(18, date.get(Calendar.HOUR_OF_DAY));
		assertEquals(30, date.get(Calendar.MINUTE));
		controller.stop().destroy();
		// After destroy, the screen's processing thread must end within the five-second join.
		assertTrue(ended(screen, "threadProcessor"));
	}

	@Test
	public void anEntryIsEditedAndATemplateApplied() {
		Entry entry = entry(box, day(Calendar.MAY, 3, 10), "Old words");
		Template template = new Template();
		template.name = "Packing";
		template.content = "Socks and shoes";
		// The template carries a category and a style besides its text, and both should reach the
		// saved entry.
		template.category = Category.getDefaultID() + 8;
		template.style = "2";
		template.save(box, false, -1);

		ActivityController<EditController> controller = open(new Intent("com.quavetro.journal.action.UPDATE_JOURNAL")
				.putExtra("id", entry.id));
		EditController screen = controller.get();
		LinedEditText editor = editor(screen);
		assertEquals("Old words", editor.getText().toString());

		click(screen, R.id.editView_button_more);
		choose("Template");
		// The list is read from tag 0 of the app's own AlertDialog. The test keeps this ListView
		// and checks it again for the second choice.
		ListView templates = (ListView) ((com.quavetro.journal2.external.AlertDialog) dialog()).getTag(0);
		templates.setItemChecked(0, true);
		press(R.id.globalDialog_button_left);
		// The editor already holds text, so applying the template leaves the text as it was.
		assertEquals("Old words", editor.getText().toString());

		editor.setText("");
		click(screen, R.id.editView_button_more);
		choose("Template");
		templates.setItemChecked(0, true);
		press(R.id.globalDialog_button_left);
		// On an empty editor the template's content is filled in.
		assertEquals("Socks and shoes", editor.getText().toString());
		editor.append(", a hat");

		controller.pause();
		entry.reload(box);
		// The appended words are saved after the template text, and the template's category and
		// style are kept.
		assertEquals("Socks and shoes, a hat", entry.content);
		assertEquals(Category.getDefaultID() + 8, entry.category);
		assertEquals("2", entry.style);
	}

	@Test
	public void mediaIsInsertedCapturedCommentedAndDeleted() throws Exception {
		Entry entry = entry(box, day(Calendar.MAY, 3, 10), "With pictures");
		ActivityController<EditController> controller = open(new Intent("com.quavetro.journal.action.UPDATE_JOURNAL")
				.putExtra("id", entry.id));
		EditController screen = controller.get();
		// Selects the image kind first, so the gallery shows image media.
		click(screen, R.id.editView_radioButton_image);
		Gallery gallery = screen.findViewById(R.id.editView_gallery_media);

		File picked = new File(app.getCacheDir(), "DCIM/lake.jpg");
		photo(picked);
		MediaStoreFiles.path = picked.getPath();
		Robolectric.buildContentProvider(MediaStoreFiles.class).create("media");
		click(screen, R.id.editView_imageButton_insertMedia);
		choose("From the library");
		Intent chooser = shadowOf(screen).getNextStartedActivity();
		// The editor wraps ACTION_GET_CONTENT in a chooser, and the result is delivered for the
		// chooser intent.
		assertEquals(Intent.ACTION_GET_CONTENT, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
		shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		// The copy is made off the main thread; one gallery item shows it has been taken in.
		waitFor(() -> gallery.getCount() == 1);
		Media media = entry.getAttachedMedia(box).get(0);
		// The month folder is one-based. Calendar.MAY is 4 but the folder is 5.
		assertTrue(media.path.startsWith(".lifeMate/2026/5/media/image/"));
		// The copy under the SD card path has the same byte length as the picked file.
		assertTrue(new File(PR.getSDcardPath() + media.path).length() == picked.length());
		// Image type 3 names both the gallery and the preview thumbnail of the copy.
		assertTrue(new File(PR.getSDcardPath() + Media.getThumbnailName(media.path, Media.FILE_TYPE_GALLERY, 3)).exists());
		assertTrue(new File(PR.getSDcardPath() + Media.getThumbnailName(media.path, Media.FILE_TYPE_PREVIEW, 3)).exists());

		// without the pro key one media item is the limit
		click(screen, R.id.editView_imageButton_insertMedia);
		assertEquals("Enhance the app to do more", toast());

		EditText comment = screen.findViewById(R.id.editView_editText_mediaComment);
		assertTrue(comment.isEnabled());
		comment.setText("the lake at noon");
		// Switching to the text kind is when the comment typed for the selected media reaches the
		// database.
		click(screen, R.id.editView_radioButton_text);
		media.reload(box);
		assertEquals("the lake at noon", media.comment);

		click(screen, R.id.editView_radioButton_image);
		// Each gallery node has its own delete button, and the left dialog button confirms the
		// deletion.
		click(gallery.getChildAt(0).findViewById(R.id.editViewNodeMediaGallery_imageButton_delete));
		press(R.id.globalDialog_button_left);
		assertEquals(0, gallery.getCount());
		assertEquals(0, entry.getAttachedMedia(box).size());
		// Deleting removes the media row and the copied file.
		assertFalse(new File(PR.getSDcardPath() + media.path).exists());
	}

	@Test
	public void aPickedFileWithoutAnExtensionIsTakenIn() throws Exception {
		Entry entry = entry(box, day(Calendar.MAY, 3, 10), "With a picture");
		EditController screen = open(new Intent("com.quavetro.journal.action.UPDATE_JOURNAL").putExtra("id", entry.id)).get();
		click(screen, R.id.editView_radioButton_image);
		File picked = new File(app.getCacheDir(), "DCIM/lake");
		photo(picked);
		MediaStoreFiles.path = picked.getPath();
		Robolectric.buildContentProvider(MediaStoreFiles.class).create("media");
		click(screen, R.id.editView_imageButton_insertMedia);
		choose("From the library");
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		waitFor(() -> entry.getAttachedMedia(box).size() == 1);
		String path = entry.getAttachedMedia(box).get(0).path;
		// A file picked without an extension still lands in the month's image folder, and the
		// copy's name has no dot after its last slash.
		assertEquals(".lifeMate/2026/5/media/image/", path.substring(0, path.lastIndexOf('/') + 1));
		assertFalse(path.substring(path.lastIndexOf('/')).contains("."));
		assertTrue(new File(PR.getSDcardPath() + path).length() == picked.length());
	}

	@Test
	public void capturedMediaIsTakenIn() throws Exception {
		// Each row holds the suffix of the create action, the capture action the editor must
		// start, and the media type stored for it (3 image, 2 video, 1 voice).
		String[][] captures = { { "IMAGE", MediaStore.ACTION_IMAGE_CAPTURE, "3" },
				{ "VIDEO", MediaStore.ACTION_VIDEO_CAPTURE, "2" }, { "VOICE", "com.quavetro.journal.action.RECORD_VOICE", "1" } };
		for (String[] capture : captures) {
			EditController screen = open(new Intent("com.quavetro.journal.action.CREATE_JOURNAL_" + capture[0])
					.putExtra("date", day(Calendar.MAY, 3, 10))).get();
			// A capture action makes the editor start the capture as soon as it opens, wrapped in
			// a chooser.
			Intent chooser = shadowOf(screen).getNextStartedActivity();
			Intent device = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertEquals(capture[1], device.getAction());
			// The same JPEG is written for video and voice too; the test checks only that a media
			// row of the right type appears.
			photo(new File(((Uri) device.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
			// The result carries no data Intent, so the file has to be found through the output
			// Uri the editor chose.
			shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, null);
			waitFor(() -> count(box, "SELECT COUNT(id) FROM media WHERE type=" + capture[2]) == 1);
		}
		// Each capture opened its own new entry, so the three media rows belong to three distinct
		// entries.
		assertEquals(3, count(box, "SELECT COUNT(DISTINCT entryId) FROM media"));
	}

	@Test
	public void aCaptureIsTakenInAfterTheProcessDiedMeanwhile() throws Exception {
		Intent intent = new Intent("com.quavetro.journal.action.CREATE_JOURNAL_IMAGE").putExtra("date", day(Calendar.MAY, 3, 10));
		ActivityController<EditController> controller = open(intent);
		// The output location is read before the screen is torn down, as if the process had died
		// during the capture.
		Intent device = shadowOf(controller.get()).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		File captured = new File(((Uri) device.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		Bundle state = new Bundle();
		// The state is saved before destroy, and the new instance is built from this bundle.
		controller.pause().stop().saveInstanceState(state).destroy();

		// A new instance gets the same intent and the saved state. The capture result then goes to
		// the activity this new instance started.
		EditController screen = Robolectric.buildActivity(EditController.class, intent).setup(state).get();
		idle();
		photo(captured);
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK, null);
		waitFor(() -> count(box, "SELECT COUNT(id) FROM media WHERE type=3") == 1);
		Cursor media = box.rawQuery("SELECT path FROM media");
		media.moveToFirst();
		// The stored path is relative, and the captured file's full path must end with it.
		assertTrue(captured.getPath().endsWith(media.getString(0)));
		media.close();
	}

	@Test
	public void aNewEntryOfTodayGetsItsPlaceAndWeather() throws Exception {
		// A saved address close to the first fix. That fix takes its address text, while the far
		// second fix takes the geocoder's answer.
		Address school = new Address();
		school.name = "School";
		school.address = "1 School Lane";
		school.latitude = 48.137;
		school.longitude = 11.575;
		school.save(box, false, -1);
		// PlaceGeocoder is the shadow set in @Config. The expected place shows these lines joined
		// with ", ".
		PlaceGeocoder.answer("12", "Main St", "Springfield");
		ShadowLocationManager device = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		// GPS is enabled so the editor's location request goes to the provider the test feeds.
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Process standIns = StandIns.launch("stubs/update");
		try {
			double[][] fixes = { { 48.1371, 11.5754 }, { 39.78, -89.65 } };
			String[] places = { "1 School Lane", "12, Main St, Springfield" };
			for (int i = 0; i < fixes.length; i++) {
				// This intent carries no date extra.
				ActivityController<EditController> controller = open(new Intent("com.quavetro.journal.action.CREATE_JOURNAL"));
				EditModel model = ReflectionHelpers.getField(controller.get(), "model");
				// A fix can only be delivered after the editor has registered for GPS updates.
				waitFor(() -> !device.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
				Location fix = new Location(LocationManager.GPS_PROVIDER);
				fix.setLatitude(fixes[i][0]);
				fix.setLongitude(fixes[i][1]);
				device.simulateLocation(fix);
				// Waits until the model's temperature differs from -999999, the value the test
				// treats as not yet filled.
				waitFor(() -> model.getEntry().temperature != -999999.0F);
				controller.pause();
				Entry entry = new Entry();
				entry.id = model.getEntry().id;
				entry.reload(box);
				assertEquals(fixes[i][0], entry.latitude, 1e-9);
				assertEquals(fixes[i][1], entry.longitude, 1e-9);
				assertEquals(places[i], entry.writtenAddress);
				// Expected temperature is 30 - 0.6 × latitude, rounded. For 48.1371 that is 30 -
				// 28.882 = 1.12, so 1; for 39.78 it is 30 - 23.868 = 6.13, so 6.
				assertEquals(Math.round(30 - 0.6 * fixes[i][0]), entry.temperature, 1e-6);
				assertTrue(entry.weatherDetails.startsWith(i == 0 ? "Cloudy\nHumidity: 41%" : "Mostly Sunny\nHumidity: 59%"));
				assertEquals(i == 0 ? "cloudy" : "mostly_sunny", entry.weatherIcon);
				controller.destroy();
				// Destroying the screen must also end its location thread.
				assertTrue(ended(controller.get(), "threadLocation"));
			}
			// Left before a fix: no request stays, and a later fix goes nowhere.
			ActivityController<EditController> left = open(new Intent("com.quavetro.journal.action.CREATE_JOURNAL"));
			waitFor(() -> !device.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
			left.pause().stop().destroy();
			assertTrue(ended(left.get(), "threadLocation"));
			assertTrue(device.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty());
			// No assertion follows: this fix only has to be delivered without an exception.
			device.simulateLocation(new Location(LocationManager.GPS_PROVIDER));
		} finally {
			// The server process is stopped and awaited even when an assertion fails.
			standIns.destroy();
			standIns.waitFor();
		}
	}
}
