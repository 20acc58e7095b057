/*
 * Drives a screen that records a take and then plays it back. The model owns the recording and the
 * player, the view shows the times, seek bar and buttons, and a ticker on the main thread counts
 * seconds. The checked action button is steered by the model's record state: READY and checked
 * starts recording, RECORDING and unchecked stops it and prepares playback, and STOPPED toggles
 * playing. The ticker, the seek bar and each branch share the seconds field, and each stop or
 * retake sets it back to 0.
 */
package com.quavetro.journal2.controllers;

import android.media.MediaPlayer;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.VoiceRecorder.State;
import com.quavetro.journal2.models.VoiceRecorderModel;
import com.quavetro.journal2.parent.ControllerParent;
import com.quavetro.journal2.views.VoiceRecorderView;

/**
 * Records a voice clip into the file of the intent's EXTRA_OUTPUT: the action button records and
 * stops, then plays the clip back; retake starts over; done returns RESULT_OK with the file kept,
 * cancel or back abandons it.
 */
public final class VoiceRecorderController extends ControllerParent implements CompoundButton.OnCheckedChangeListener,
		SeekBar.OnSeekBarChangeListener, View.OnClickListener, MediaPlayer.OnCompletionListener {

	private VoiceRecorderModel model;
	private VoiceRecorderView view;
	private Handler handlerMain;
	/**
	 * Elapsed seconds of the current recording or playback; the ticker adds one per tick and a
	 * user seek sets it.
	 */
	private int seconds;
	/**
	 * True only while playing, so the ticker moves the seek bar during playback but not during
	 * recording.
	 */
	private boolean playing;

	@Override
	public void initializeMVC() {
		model = new VoiceRecorderModel(this);
		view = new VoiceRecorderView(this, model);
		super.model = model;
		super.view = view;
		// The handler runs on the main looper, so the ticker's view updates happen on the UI
		// thread.
		handlerMain = new Handler(getMainLooper());
	}

	@Override
	public void startMVC() {
		super.startMVC();
		// When setupData rejects the intent, the screen finishes as cancelled before showReady
		// touches the view.
		if (!model.setupData(getIntent())) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		showReady();
	}

	private void showReady() {
		seconds = 0;
		view.setupActionButtonBG(false);
		view.setTotalTime(0);
		view.setTimeInfo(0);
		view.enableButtons(false);
	}

	/** Counts the seconds while recording or playing. */
	private final Runnable ticker = new Runnable() {
		@Override
		public void run() {
			seconds++;
			view.setTimeInfo(seconds);
			if (playing)
				view.setProgress(seconds);
			// Reposts itself, so it keeps counting until removeCallbacks clears it.
			handlerMain.postDelayed(this, 1000);
		}
	};

	private void startTicking(int from) {
		seconds = from;
		// Removing first keeps at most one ticker pending, so a second start cannot double the
		// counting rate.
		handlerMain.removeCallbacks(ticker);
		handlerMain.postDelayed(ticker, 1000);
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		State state = model.getRecordState();
		if (state == State.READY && isChecked) {
			model.startRecord();
			startTicking(0);
		} else if (state == State.RECORDING && !isChecked) {
			model.stopRecord();
			handlerMain.removeCallbacks(ticker);
			// The total time is set only when playback could be prepared; otherwise the 0 from
			// showReady stays.
			if (model.preparePlaying(this))
				view.setTotalTime(model.getAudioLength());
			view.setupActionButtonBG(true);
			seconds = 0;
			view.setTimeInfo(0);
			view.setProgress(0);
			view.enableButtons(true);
		} else if (state == State.STOPPED && isChecked) {
			model.startPlay();
			playing = true;
			// Resumes from seconds, which a seek may have set: after a seek to 5, the next tick
			// shows 6.
			startTicking(seconds);
		} else if (state == State.STOPPED) {
			model.stopPlay();
			playing = false;
			handlerMain.removeCallbacks(ticker);
			// Preparing again after the stop makes the next play start from the top, matching
			// seconds reset to 0.
			model.preparePlaying(this);
			seconds = 0;
			view.setProgress(0);
			view.setTimeInfo(0);
		}
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		view.checkActionButton(false);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// The ticker's setProgress also lands here with fromUser false, so only the user's drags
		// move the player.
		if (fromUser) {
			model.setPlayPosition(progress);
			seconds = progress;
			view.setTimeInfo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onClick(View v) {
		// Every button stops the ticker and playback first, so neither keeps running into a retake
		// or a finish.
		handlerMain.removeCallbacks(ticker);
		playing = false;
		model.stopPlay();
		switch (v.getId()) {
			case R.id.voiceRecorderView_button_retake:
				model.abandonRecord();
				model.resetRecord();
				view.checkActionButton(false);
				showReady();
				break;
			case R.id.voiceRecorderView_button_done:
				// Done stops the recorder too, in case it is still recording, then keeps the file.
				model.stopRecord();
				setResult(RESULT_OK);
				finish();
				break;
			case R.id.voiceRecorderView_button_cancel:
				model.abandonRecord();
				setResult(RESULT_CANCELED);
				finish();
				break;
		}
	}

	/** Back abandons the take as cancel does. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Routing through onClick gives back exactly the cancel button's steps.
			onClick(findViewById(R.id.voiceRecorderView_button_cancel));
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
