/*
 * Drives a sound recorder screen whose activity, cast to VoiceRecorderController, receives every
 * click, check and seek event. A single check box is the action control, and its background
 * switches between a record look and a play look. A seek bar tracks the position in seconds. A
 * text shows the elapsed time, followed by the total once setTotalTime has been given a positive
 * length.
 */
package com.quavetro.journal2.views;

import android.app.Activity;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.controllers.VoiceRecorderController;
import com.quavetro.journal2.parent.ModelParent;
import com.quavetro.journal2.parent.ViewParent;

public final class VoiceRecorderView extends ViewParent {

    // Button to re-take the sound record
    private Button buttonRetake;

    // Button to finish the capture of sound
    private Button buttonDone;

    // Button to record, play and stop the sound
    private CheckBox checkBoxAction;

    // Slide to change the playing position
    private SeekBar seekBarState;

    // Text that displays the time info
    private TextView textViewTimeInfo;

    // String that represents the total time
    private String stringTotalTime = null;

    public VoiceRecorderView(Activity controller, ModelParent model) {
        super(controller, model);
    }

    @Override
    public void initializeWidgets() {

        // Hide the title bar
        controller.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Get the layout
        controller.setContentView(R.layout.voice_recorder_view);

        // The action box gets its record look and unchecked state before the listener is attached,
        // so setting that initial state never reaches the controller.
        checkBoxAction = (CheckBox) controller.findViewById(R.id.voiceRecorderView_checkBox_action);
        setupActionButtonBG(false);
        checkBoxAction.setChecked(false);
        checkBoxAction.setOnCheckedChangeListener((VoiceRecorderController) controller);

        seekBarState = (SeekBar) controller.findViewById(R.id.voiceRecorderView_seekBar_playProgress);
        seekBarState.setOnSeekBarChangeListener((VoiceRecorderController) controller);

        textViewTimeInfo = (TextView) controller.findViewById(R.id.voiceRecorderView_textView_timeInfo);

        buttonDone = (Button) controller.findViewById(R.id.voiceRecorderView_button_done);
        buttonDone.setOnClickListener((VoiceRecorderController) controller);

        buttonRetake = (Button) controller.findViewById(R.id.voiceRecorderView_button_retake);
        buttonRetake.setOnClickListener((VoiceRecorderController) controller);

        controller.findViewById(R.id.voiceRecorderView_button_cancel).setOnClickListener((VoiceRecorderController) controller);
    }

    /**
     * true selects the play look and false selects the record look.
     */
    public void setupActionButtonBG(boolean playing) {
        if(playing) {
            checkBoxAction.setBackgroundResource(R.drawable.voice_recorder_selector_play);
        }
        else {
            checkBoxAction.setBackgroundResource(R.drawable.voice_recorder_selector_record);
        }
    }

    public void checkActionButton(boolean checked) {
        checkBoxAction.setChecked(checked);
    }

    /**
     * A positive length shows the seek bar with one step per second and builds the total suffix,
     * e.g. 125 gives max 125 and " / 2:5" with seconds not zero-padded; zero or less hides the bar
     * and clears the suffix.
     */
    public void setTotalTime(int second) {
        if(second > 0) {
            seekBarState.setVisibility(SeekBar.VISIBLE);
            seekBarState.setMax(second);

            stringTotalTime = " / " + (second / 60) + ":" + (second % 60);
        }
        else {
            seekBarState.setVisibility(SeekBar.INVISIBLE);
            seekBarState.setMax(0);
            stringTotalTime = null;
        }
    }

    /**
     * Elapsed seconds are split into minutes and seconds without padding, so 65 gives "1:5", or
     * "1:5 / 2:5" once a total of 125 has been set.
     */
    public void setTimeInfo(int second) {
        final int cSecond = second % 60;
        final int cMinute = (second / 60);
        if(stringTotalTime == null) {
            textViewTimeInfo.setText(cMinute + ":" + cSecond);
        }
        else {
            textViewTimeInfo.setText(cMinute + ":" + cSecond + stringTotalTime);
        }
    }

    /**
     * Progress uses the seek bar's units, which setTotalTime sets to seconds.
     */
    public void setProgress(int progress) {
        seekBarState.setProgress(progress);
    }
    
    /**
     * Only the done and retake buttons change; the cancel button and the action box keep their
     * state.
     */
    public void enableButtons(boolean enabled) {
        buttonDone.setEnabled(enabled);
        buttonRetake.setEnabled(enabled);
    }
}
