/*
 * Walks a voice recording through the editor and the recorder activity. EditController, asked to
 * create a voice entry, starts a chooser whose inner RECORD_VOICE intent names a .3gp output file.
 * VoiceRecorderController is then built from that intent several times to check cancel, a missing
 * output, Back while recording, playback, retake and done. The helpers advance the main looper
 * clock, write the output file and register its duration with ShadowMediaPlayer so playback lasts
 * two seconds. The test ends by passing the result back to the editor and waiting for one stored
 * media row of type 1.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Fixtures.count;
import static com.quavetro.journal2.Fixtures.day;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.text;
import static com.quavetro.journal2.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.SeekBar;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.VoiceRecorder.State;
import com.quavetro.journal2.models.VoiceRecorderModel;
import com.quavetro.journal2.others.DataCentre;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(JournalTestRunner.class)
public class VoiceRecorderControllerTest {

	/**
	 * Advances the main looper clock by the given number of seconds, one second per step. Zero or
	 * a negative count does nothing.
	 */
	private static void seconds(int seconds) {
		for (int i = 0; i < seconds; i++)
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/** Records for two seconds; the microphone's sound reaches the file as the device would write it. */
	private static void record(Activity recorder, File output) throws Exception {
		// Checking the action box starts a recording and unchecking it stops one. After two
		// seconds the time label reads "0:2", minutes and seconds with no padding.
		CheckBox action = recorder.findViewById(R.id.voiceRecorderView_checkBox_action);
		action.setChecked(true);
		seconds(2);
		assertEquals("0:2", text(recorder.getWindow().getDecorView(), R.id.voiceRecorderView_textView_timeInfo));
		// The bytes are written here so the output file exists. The duration registered for the
		// path is 2000 ms, so a player later opening it reports two seconds.
		Files.write(output.toPath(), new byte[] { 35, 33, 65, 77, 82 });
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(output.getPath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
		action.setChecked(false);
		idle();
	}

	@Test
	public void aRecordingIsMadePlayedRetakenAndTakenIntoTheEntry() throws Exception {
		// The "date" extra gives the day the new voice entry belongs to.
		Intent create = new Intent("com.quavetro.journal.action.CREATE_JOURNAL_VOICE").putExtra("date", day(Calendar.MAY, 3, 10));
		EditController editor = Robolectric.buildActivity(EditController.class, create).setup().get();
		// The editor first starts a chooser, and the recorder intent lies inside it as
		// EXTRA_INTENT.
		Intent chooser = shadowOf(editor).getNextStartedActivity();
		Intent recording = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.quavetro.journal.action.RECORD_VOICE", recording.getAction());
		// The recorder writes to the path of the EXTRA_OUTPUT URI, which the later checks test for
		// existence.
		File output = new File(((Uri) recording.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		assertTrue(output.getName().endsWith(".3gp"));

		// cancelled: nothing is kept
		Activity recorder = Robolectric.buildActivity(VoiceRecorderController.class, recording).setup().get();
		record(recorder, output);
		// Cancel after a finished take returns RESULT_CANCELED and deletes the file.
		click(recorder, R.id.voiceRecorderView_button_cancel);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
		assertFalse(output.exists());

		// asked with no file to record into: it closes at once
		recorder = Robolectric.buildActivity(VoiceRecorderController.class, new Intent(recording.getAction())).setup().get();
		// An intent with the same action but no EXTRA_OUTPUT makes the recorder finish at once
		// with RESULT_CANCELED.
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());

		// Back while recording: the take is abandoned as by cancel
		recorder = Robolectric.buildActivity(VoiceRecorderController.class, recording).setup().get();
		((CheckBox) recorder.findViewById(R.id.voiceRecorderView_checkBox_action)).setChecked(true);
		// One second into a recording, a partial file is written, then Back is sent as a down and
		// an up event.
		seconds(1);
		Files.write(output.toPath(), new byte[] { 35, 33 });
		recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		recorder.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(recorder).getResultCode());
		// The model is read through its private "model" field to show that Back also stopped the
		// recording, not just closed the screen.
		assertEquals(State.STOPPED, ((VoiceRecorderModel) ReflectionHelpers.getField(recorder, "model")).getRecordState());
		assertFalse(output.exists());

		recorder = Robolectric.buildActivity(VoiceRecorderController.class, recording).setup().get();
		View done = recorder.findViewById(R.id.voiceRecorderView_button_done);
		// Done stays disabled until a take exists.
		assertFalse(done.isEnabled());
		record(recorder, output);
		assertTrue(done.isEnabled());
		SeekBar progress = recorder.findViewById(R.id.voiceRecorderView_seekBar_playProgress);
		assertEquals(View.VISIBLE, progress.getVisibility());
		// The seek bar counts whole seconds, so the registered 2000 ms gives a maximum of 2.
		assertEquals(2, progress.getMax());

		CheckBox action = recorder.findViewById(R.id.voiceRecorderView_checkBox_action);
		// With a take present, checking the action box plays it back. One second in, the bar is at
		// 1 and the label shows "0:1 / 0:2". Once the two seconds have run out, the box unchecks
		// itself.
		action.setChecked(true);
		seconds(1);
		assertEquals(1, progress.getProgress());
		assertEquals("0:1 / 0:2", text(recorder.getWindow().getDecorView(), R.id.voiceRecorderView_textView_timeInfo));
		seconds(2);
		assertFalse(action.isChecked());

		// Retake deletes the file and disables done again until a new take is recorded.
		click(recorder, R.id.voiceRecorderView_button_retake);
		assertFalse(output.exists());
		assertFalse(done.isEnabled());
		record(recorder, output);
		// Done returns RESULT_OK and keeps the file for the editor.
		click(done);
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		assertTrue(output.exists());

		// The editor stores the media after the chooser result arrives, so the row count is polled
		// with waitFor.
		shadowOf(editor).receiveResult(chooser, Activity.RESULT_OK, null);
		DataCentre box = new DataCentre(editor);
		waitFor(() -> count(box, "SELECT COUNT(id) FROM media WHERE type=1") == 1);
	}
}
