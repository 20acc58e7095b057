/*
 * Records voice audio to the file path passed in an intent, then plays that file back through a
 * MediaPlayer. setupData must run first: it takes the output Uri from MediaStore.EXTRA_OUTPUT,
 * makes sure the parent directory exists, then sets and prepares the recorder. The record methods
 * act only when the recorder's State allows it. preparePlaying points the player at the same
 * savingPath; seeking and length are in whole seconds, and finalizeModel releases the player.
 */
package com.quavetro.journal2.models;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.net.Uri;
import android.provider.MediaStore;

import com.quavetro.journal2.entities.VoiceRecorder;
import com.quavetro.journal2.entities.VoiceRecorder.State;
import com.quavetro.journal2.parent.ModelParent;

import java.io.File;

public final class VoiceRecorderModel extends ModelParent {

	/**
	 * Set by setupData and replaced by resetRecord; the record methods dereference it, so they
	 * require setupData to have run.
	 */
	private VoiceRecorder recorder;

	private MediaPlayer audioPlayer;

	/**
	 * Path of the output Uri, shared as the recorder's output file and the player's data source.
	 */
	private String savingPath;

	public VoiceRecorderModel(Context mContext) {
		super(mContext);
	}

	@Override
	public void finalizeModel() {
		if (audioPlayer != null)
			audioPlayer.release();
	}

	public boolean setupData(Intent intent) {
		boolean ifSuccess = false;

		// get voice recorder
		recorder = VoiceRecorder.getInstanse(true);

		// get output file
		Uri output = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// getParcelableExtra returns null when the extra is absent, which leaves no saving path.
		savingPath = output != null ? output.getPath() : null;

		// check if data is available
		if (recorder != null && savingPath != null) {
			// check and create file for saving recording
			File targetFile = new File(savingPath);
			File parent = targetFile.getParentFile();
			// A missing directory is created; if mkdirs fails, the recorder gets no output file
			// and setupData returns false.
			if (parent.exists() || parent.mkdirs()) {
				recorder.setOutputFile(savingPath);
				recorder.prepare();
				ifSuccess = true;
			}
		}

		return ifSuccess;
	}

	public boolean preparePlaying(OnCompletionListener cListener) {
		boolean ifSuccess = false;

		// The listener is attached once, when the player is built; later calls reset it to the
		// idle state, the only state in which setDataSource is accepted again.
		if (audioPlayer == null) {
			// initialize audio player

			audioPlayer = new MediaPlayer();
			audioPlayer.setLooping(false);
			audioPlayer.setOnCompletionListener(cListener);
		} else {
			audioPlayer.reset();
		}

		// set file source and prepare for playing
		try {
			audioPlayer.setDataSource(savingPath);
			// Synchronous prepare; any failure, such as a missing file, is swallowed and reported
			// only as false.
			audioPlayer.prepare();
			ifSuccess = true;
		} catch (Exception e) {

		}
		return ifSuccess;
	}

	public void startPlay() {
		if (audioPlayer != null && (!audioPlayer.isPlaying()))
			audioPlayer.start();
	}

	public void stopPlay() {
		if (audioPlayer != null && audioPlayer.isPlaying()) {
			audioPlayer.stop();
		}
	}

	public void stopRecord() {
		if (recorder.getState() == State.RECORDING) {
			recorder.stop();
		}
	}

	public void startRecord() {
		if (recorder.getState() == State.READY)
			recorder.start();
	}

	/**
	 * A fresh instance is prepared on the same path, so the next recording overwrites the old
	 * file.
	 */
	public void resetRecord() {
		recorder = VoiceRecorder.getInstanse(true);
		recorder.setOutputFile(savingPath);
		recorder.prepare();
	}

	public void abandonRecord() {
		State state = recorder.getState();
		// Nothing has been recorded in these states, so there is no file to delete.
		if (state == State.ERROR || state == State.INITIALIZING
				|| state == State.READY)
			return;

		if (state == State.RECORDING) {
			recorder.stop();
		}
		File savedFile = new File(savingPath);
		if (savedFile.exists()) {
			savedFile.delete();
		}

	}

	public State getRecordState() {
		return recorder.getState();
	}

	public void setPlayPosition(int posionSecond) {
		// Seconds to milliseconds, e.g. 5 becomes 5000.
		audioPlayer.seekTo(posionSecond * 1000);
	}

	public int getAudioLength() {
		// Integer division truncates, e.g. 4999 ms gives 4.
		return audioPlayer.getDuration() / 1000;
	}

}
