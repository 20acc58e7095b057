/*
 * Builds the start screen as a TabHost with three tabs, each holding its own activity launched by
 * an intent. Tab tags are the index constants written as strings, and setTab uses the same
 * strings. The entries tab shows either the calendar or the list, depending on the preview mode
 * preference and on whether the launch intent is a search. A radio group stands in for the tab bar
 * and reports changes to the controller. The screen also shows an update prompt and a progress
 * dialog that is reused while the update downloads.
 */
package com.quavetro.journal2.views;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TabHost;

import com.quavetro.journal2.R;
import com.quavetro.journal2.controllers.EntryCalendarTabController;
import com.quavetro.journal2.controllers.EntryListTabController;
import com.quavetro.journal2.controllers.MediaTabController;
import com.quavetro.journal2.controllers.StartController;
import com.quavetro.journal2.controllers.ToolkitTabController;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.parent.ModelParent;
import com.quavetro.journal2.parent.ViewParent;

public final class StartView extends ViewParent {
//***** Constant *****//
	public static final int TAB_INDEX_TOOLS = 1;
	/**
	 * These are tag values, not tab positions. Tags are String.valueOf of these numbers, so tools
	 * is "1", media is "2" and entries is "3".
	 */
	public static final int TAB_INDEX_MEDIA = 2;
	public static final int TAB_INDEX_ENTRIES = 3;

//***** Data *****//
	private TabHost m_tabHost = null;
	/**
	 * Created on the first showStateDialog call and reused after that. Its tag holds the progress
	 * bar.
	 */
	private AlertDialog processDialog;
	
	public StartView(Activity parentActivity, ModelParent modelController) {
		super(parentActivity, modelController);
	}
	
	@Override
	public void initializeWidgets() {
		// The window feature must be requested before setContentView.
		controller.requestWindowFeature(Window.FEATURE_NO_TITLE);
		controller.setContentView(R.layout.start_view);
		
		m_tabHost = ((TabActivity) controller).getTabHost();
		
		// Each indicator is blank, so tabs are chosen through the radio group instead of the
		// TabHost's own labels.
		m_tabHost.addTab(m_tabHost.newTabSpec(String.valueOf(TAB_INDEX_TOOLS))
				                  .setIndicator("")
				                  .setContent(new Intent(controller, ToolkitTabController.class)));

		m_tabHost.addTab(m_tabHost.newTabSpec(String.valueOf(TAB_INDEX_MEDIA))
				                  .setIndicator("")
				                  .setContent(new Intent(controller, MediaTabController.class)));
		
		int entryPreviewMode = ((Integer) spc.getPreferences(SPC.intGlobalEntryPreviewMode)).intValue();
		String intentAction = controller.getIntent().getAction();
		// The calendar is used only when the preview mode is not list and the launch action is not
		// search. A search launch always gets the list. TextUtils.equals also handles a null
		// action.
		if (entryPreviewMode != PR.ENTRY_PREVIEW_MODE_LIST && !TextUtils.equals(intentAction, UMIntents.ACTION_SEARCH))
			m_tabHost.addTab(m_tabHost.newTabSpec(String.valueOf(TAB_INDEX_ENTRIES))
					                  .setIndicator("")
					                  .setContent(new Intent(controller, EntryCalendarTabController.class)));
		else
			m_tabHost.addTab(m_tabHost.newTabSpec(String.valueOf(TAB_INDEX_ENTRIES))
	                  .setIndicator("")
	                  .setContent(new Intent(controller, EntryListTabController.class)));
			
		RadioGroup tabContainer = (RadioGroup) controller.findViewById(R.id.startView_radioGroup_tabs);
		// The listener is attached before check(), so checking the entries button on the next line
		// goes through the controller just like a user tap.
		tabContainer.setOnCheckedChangeListener((StartController) controller);
		tabContainer.check(R.id.startView_radioButton_entries);
	}
	
//***** Tab Section *****//
	public void setTab(int tabIndex) {
		// tabIndex must be one of the TAB_INDEX constants, because it is matched against the
		// string tags given in initializeWidgets.
		m_tabHost.setCurrentTabByTag(String.valueOf(tabIndex));
	}
	
	public void showUpdateDialog(String version) {
		// A new dialog is built on every call. The version string is filled into the message text,
		// and install and skip both go to the controller.
		new AlertDialog.Builder(controller).setTitle(R.string.startView_label_dialog_updateAvailable)
										   .setFloating(true)
										   .setPositiveButton(R.string.startView_label_button_install, (StartController) controller)
										   .setNegativeButton(R.string.startView_label_button_skip, (StartController) controller)
										   .setNeutralButton(R.string.global_label_general_cancel, null)
										   .setMessage(controller.getString(R.string.startView_message_dialog_updateAvailable, version))
										   .create()
										   .show();
	}
	
	
	public void showStateDialog(int progress) {
		if (processDialog == null) {
			ProgressBar progressBar = (ProgressBar) LayoutInflater.from(controller)
																  .inflate(R.layout.global_horizontal_progress, null);
			
			processDialog = new AlertDialog.Builder(controller).setTitle(R.string.startView_label_dialog_downloadUpdate)
							   .setView(progressBar)
							   .setFloating(true)
							   .create();
			processDialog.setTag(progressBar);
			
			// Not cancelable, so the back key cannot close it while the download is running.
			processDialog.setCancelable(false);
		}
		
		
		// Values from 0 to 99 update the bar and show the dialog. Anything else, such as 100 or
		// -1, dismisses it. For example, 42 sets the bar to 42, and 100 closes the dialog.
		if (progress >= 0 && progress < 100) {
			ProgressBar progressBar = (ProgressBar) processDialog.getTag();
			progressBar.setProgress(progress);
			processDialog.show();
		}
		else {
			processDialog.dismiss();
		}
	}
}
