/*
 * Drives the entry viewer activity under Robolectric. Each test stores entries through a
 * DataCentre and starts ViewController with a VIEW or VIEW_MULTIPLE intent carrying their ids. It
 * then reads the visible page, date and dialogs while pressing keys and menu items. The helpers
 * wrap launching, reading the ViewFlipper's current TextView and dispatching keys, and the ones
 * that change the screen idle the main looper so it has settled before any assertion. The tests
 * cover paging long text, stepping between several entries, the weather and place dialogs,
 * deleting, and sharing with media.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Fixtures.entry;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.dialog;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.message;
import static com.quavetro.journal2.Ui.press;
import static com.quavetro.journal2.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;

import java.util.ArrayList;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Native graphics mode lets text be measured, so the viewer can split the long text of the first
 * test into more than one page.
 */
@RunWith(JournalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewControllerTest {

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own context and
	 * DataCentre fields.
	 */
	private final Context app = RuntimeEnvironment.getApplication();
	private final DataCentre box = new DataCentre(app);

	/**
	 * Exactly one id goes out as a single long extra under VIEW. Any other count, zero included,
	 * goes out as a long array under VIEW_MULTIPLE.
	 */
	private static ViewController view(long... ids) {
		Intent intent = ids.length == 1
				? new Intent("com.quavetro.journal.action.VIEW").putExtra("com.quavetro.journal.extra.DATA_SOURCE", ids[0])
				: new Intent("com.quavetro.journal.action.VIEW_MULTIPLE").putExtra("com.quavetro.journal.extra.DATA_SOURCE", ids);
		// setup() runs the activity through create, start and resume, so views and the options
		// menu exist before idle() lets posted work finish.
		ViewController screen = Robolectric.buildActivity(ViewController.class, intent).setup().get();
		idle();
		return screen;
	}

	/**
	 * The cast assumes the flipper's current child is a TextView. Any other child type makes this
	 * throw ClassCastException.
	 */
	private static String page(Activity screen) {
		return ((TextView) ((ViewFlipper) screen.findViewById(R.id.viewView_viewFlipper_content)).getCurrentView())
				.getText().toString();
	}

	private static String date(Activity screen) {
		return text(screen.getWindow().getDecorView(), R.id.viewView_textView_date);
	}

	/**
	 * Only the ACTION_DOWN event is sent, so the viewer must react to the down event alone to turn
	 * a page.
	 */
	private static void key(Activity screen, int keyCode) {
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
		idle();
	}

	/**
	 * Reads from whichever dialog was shown last, so callers must open the dialog they mean right
	 * before calling this.
	 */
	private static String dialogText(int id) {
		return text(dialog().getWindow().getDecorView(), id);
	}

	@Test
	public void anEntryIsPagedForthAndBackAndShownAgainAfterEditing() {
		// 120 sentences make the text overflow one page, so the first page must be a non-empty
		// proper prefix of it.
		StringBuilder long_ = new StringBuilder();
		for (int i = 1; i <= 120; i++)
			long_.append("Sentence ").append(i).append(" of a long day. ");
		String text = long_.toString();
		Entry entry = entry(box, day(Calendar.MAY, 3, 10), text);
		ViewController screen = view(entry.id);

		String first = page(screen);
		assertTrue(first.length() > 0 && first.length() < text.length());
		assertTrue(text.startsWith(first));
		key(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
		String second = page(screen);
		// The second page must continue exactly where the first ended, with no characters skipped
		// or repeated.
		assertTrue(text.startsWith(first + second));
		key(screen, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals(first, page(screen));

		// Menu item 1 starts the editor with UPDATE_JOURNAL and the entry id under "id".
		shadowOf(screen).clickMenuItem(1);
		Intent edit = shadowOf(screen).getNextStartedActivity();
		assertEquals("com.quavetro.journal.action.UPDATE_JOURNAL", edit.getAction());
		assertEquals(entry.id, edit.getLongExtra("id", -1));
		// The stored entry is changed directly before RESULT_OK is delivered. The new short text
		// on screen shows that the viewer reloads from the database after editing and does not
		// keep its old pages.
		entry.content = "Short now.";
		entry.save(box, false, -1);
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
		idle();
		assertEquals("Short now.", page(screen));
	}

	@Test
	public void severalEntriesAreSteppedThrough() {
		Entry first = entry(box, day(Calendar.MAY, 3, 10), "first");
		Entry second = entry(box, day(Calendar.JANUARY, 9, 10), "second");
		// The ids are passed in the order first then second, though second has the earlier date.
		// The viewer steps in the order given, not by date.
		ViewController screen = view(first.id, second.id);
		assertEquals("first", page(screen));
		String firstDate = date(screen);
		key(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("second", page(screen));
		assertNotEquals(firstDate, date(screen));
		// A further right press on the last entry keeps it shown, so stepping does not wrap
		// around.
		key(screen, KeyEvent.KEYCODE_DPAD_RIGHT);
		assertEquals("second", page(screen));
		key(screen, KeyEvent.KEYCODE_DPAD_LEFT);
		assertEquals("first", page(screen));
	}

	@Test
	public void theWeatherAndThePlaceAreShownInTheirDialogs() {
		// The entry is built by hand so that its weather and location fields can be set before
		// saving.
		Entry entry = new Entry();
		entry.date = day(Calendar.MAY, 3, 12);
		entry.content = "warm";
		entry.weatherIcon = "sunny";
		entry.temperature = 25;
		entry.weatherDetails = "Clear\nHumidity: 40%\nWind: E at 5 km/h";
		entry.latitude = 48.1;
		entry.longitude = 11.5;
		entry.writtenAddress = "Main St 1";
		entry.save(box, false, -1);

		ViewController screen = view(entry.id);
		click(screen, R.id.viewView_imageView_weather);
		// With no unit preference set, the stored 25 is shown converted: 25 × 9 / 5 + 32 = 77,
		// formatted as "77.0 F".
		assertEquals("77.0 F", dialogText(R.id.viewViewDialogWeather_textView_temperature));
		assertEquals(entry.weatherDetails, dialogText(R.id.viewViewDialogWeather_textView_condition));
		ImageView icon = dialog().findViewById(R.id.viewViewDialogWeather_imageView_weather);
		assertEquals(R.drawable.global_weather_detail_sunny_day, shadowOf(icon.getDrawable()).getCreatedFromResId());
		// The weather dialog is closed with its left button before the address dialog is opened.
		press(R.id.globalDialog_button_left);

		click(screen, R.id.viewView_imageView_address);
		// The place message puts the written address on one line and the latitude and longitude in
		// parentheses below it.
		assertEquals("Main St 1\n(48.1, 11.5)", message(dialog()));

		// After the unit preference is switched to Celsius, a new viewer is opened. Its dialog
		// shows the stored 25 unconverted.
		new SPC(app).savePreferences(SPC.intGlobalTempUnit, PR.TEMP_UNIT_C);
		click(view(entry.id), R.id.viewView_imageView_weather);
		assertEquals("25.0 C", dialogText(R.id.viewViewDialogWeather_textView_temperature));
	}

	@Test
	public void theViewerMovesOnFromADeletedEntryAndClosesAfterTheLast() {
		// The two entries are on consecutive days, and the viewer is opened on the earlier one
		// only.
		Entry earlier = entry(box, day(Calendar.MAY, 3, 10), "earlier");
		Entry later = entry(box, day(Calendar.MAY, 4, 10), "later");
		ViewController screen = view(earlier.id);

		// Menu item 3 deletes after confirmation with the dialog's left button. The viewer then
		// shows the entry next by date and stays open.
		shadowOf(screen).clickMenuItem(3);
		press(R.id.globalDialog_button_left);
		assertFalse(earlier.reload(box));
		assertEquals("later", page(screen));
		assertFalse(screen.isFinishing());

		// Deleting the only remaining entry finishes the activity. getNextId from time 0 returning
		// -1 confirms no visible entry is left.
		shadowOf(screen).clickMenuItem(3);
		press(R.id.globalDialog_button_left);
		assertTrue(screen.isFinishing());
		assertEquals(-1, Entry.getNextId(0, box));
	}

	@Test
	public void anEntryIsSharedWithItsTextAndMediaAndItsMediaOpened() {
		Entry entry = entry(box, day(Calendar.MAY, 3, 10), "Look at these");
		// Two image media rows are attached to the entry, in the order a.jpg then b.jpg.
		for (String name : new String[] { "a.jpg", "b.jpg" }) {
			Media media = new Media();
			media.entryId = entry.id;
			media.type = Media.TYPE_IMAGE;
			media.path = ".lifeMate/2026/5/media/image/" + name;
			media.comment = name;
			media.save(box, false, -1);
		}
		ViewController screen = view(entry.id);

		// Menu item 2 shares. The started activity is a chooser whose EXTRA_INTENT holds a
		// SEND_MULTIPLE intent with the entry text and one file URI per media path under the SD
		// card path; index 1 is b.jpg.
		shadowOf(screen).clickMenuItem(2);
		Intent share = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
		assertEquals("Look at these", share.getStringExtra(Intent.EXTRA_TEXT));
		ArrayList<Uri> streams = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(Uri.parse("file://" + PR.getSDcardPath() + ".lifeMate/2026/5/media/image/b.jpg"), streams.get(1));

		Gallery gallery = screen.findViewById(R.id.viewView_gallery_medias);
		assertEquals(2, gallery.getCount());
		gallery.performItemClick(null, 1, 1);
		idle();
		assertEquals(View.VISIBLE, screen.findViewById(R.id.viewView_linearLayout_mediaPanel).getVisibility());
		assertEquals("b.jpg", text(screen.getWindow().getDecorView(), R.id.viewView_textView_mediaComment));
		click(screen, R.id.viewView_imageView_preview);
		Intent open = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("image/*", open.getType());
		assertTrue(open.getData().getPath().endsWith(".lifeMate/2026/5/media/image/b.jpg"));
	}
}
