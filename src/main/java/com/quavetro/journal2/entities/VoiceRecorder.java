package com.quavetro.journal2.entities;

import android.media.MediaRecorder;

/**
 * Records the microphone into a file: compressed, AMR in a 3GP file. Its state goes INITIALIZING,
 * then READY once prepared on an output file, RECORDING, and STOPPED; ERROR when the device
 * refuses.
 */
public final class VoiceRecorder {

	public enum State {
		INITIALIZING, READY, RECORDING, ERROR, STOPPED
	}

	private final MediaRecorder recorder;
	private State state;

	private VoiceRecorder() {
		recorder = new MediaRecorder();
		state = State.INITIALIZING;
	}

	/** A new recorder; only compressed recording is offered, so without it there is none. */
	public static VoiceRecorder getInstanse(boolean compressed) {
		// Callers must handle null when compressed is false.
		return compressed ? new VoiceRecorder() : null;
	}

	/** The extension of the files it records, with its dot unless bare. */
	public static String getPostscript(boolean bare) {
		return bare ? "3gp" : ".3gp";
	}

	public void setOutputFile(String path) {
		try {
			// MediaRecorder needs source, format, encoder and output file in this order; a call it
			// rejects throws, and the state becomes ERROR.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.THREE_GPP);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
		} catch (RuntimeException e) {
			state = State.ERROR;
		}
	}

	public void prepare() {
		// Prepares only once, and never after setOutputFile failed into ERROR.
		if (state != State.INITIALIZING)
			return;
		try {
			recorder.prepare();
			state = State.READY;
		} catch (Exception e) {
			state = State.ERROR;
		}
	}

	public void start() {
		try {
			recorder.start();
			state = State.RECORDING;
		} catch (RuntimeException e) {
			state = State.ERROR;
		}
	}

	public void stop() {
		try {
			// stop throws when nothing valid was recorded, for instance straight after start; that
			// also becomes ERROR.
			recorder.stop();
			state = State.STOPPED;
		} catch (RuntimeException e) {
			state = State.ERROR;
		}
		// Released whether or not stop worked, so this instance cannot record again; a new take
		// needs getInstanse.
		recorder.release();
	}

	public State getState() {
		return state;
	}
}
