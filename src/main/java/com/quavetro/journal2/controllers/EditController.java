/*
 * Drives the screen that edits one journal entry, or a template when the model is not editing an
 * entry, by wiring an EditModel to an EditView and routing every button, dialog, menu, tab and
 * gallery event to them. Text edits only mark the entry or media comment as dirty through two text
 * watchers; save() writes what is dirty whenever the screen pauses, switches tab or selection, or
 * is about to open a media chooser. New images, sounds and videos come back through
 * onActivityResult and are handed, as a message, to a background looper thread that calls the
 * model and then posts the gallery refresh and toasts to the main thread. A second looper thread,
 * started only when the model asks for it, waits up to ten seconds for a location fix and writes
 * coordinates, address and weather into the entry. initializeMVC must run before startMVC and
 * before any media result arrives, since it creates the model, the view and the processor handler
 * those steps use.
 */
package com.quavetro.journal2.controllers;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TimePicker;
import android.widget.Toast;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Address;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.entities.Style;
import com.quavetro.journal2.entities.Template;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.entities.VoiceRecorder;
import com.quavetro.journal2.entities.Weather;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.models.EditModel;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.parent.TabControllerParent;
import com.quavetro.journal2.views.EditView;

import java.io.File;
import java.util.Calendar;

/**
 * One instance serves as click listener for the screen's buttons and for its dialogs, as selection
 * listener for the media gallery, as tab content factory and as the radio group's listener; dialog
 * clicks are told apart by the Integer tag each dialog carries.
 */
public final class EditController extends TabControllerParent implements AdapterView.OnItemSelectedListener, View.OnClickListener, TabHost.TabContentFactory, RadioGroup.OnCheckedChangeListener, DialogInterface.OnClickListener{
	
	/* 对应着onCreateContextMenu()中所添加的items
	 * 注意：必须要从1开始,否则就会和cancel 的id冲突；
	 */
	private static final int CONTEXT_CMD_FROM_LIB = 1;
	/**
	 * Ids 1 and 2 belong to the media menu and 3 to 6 to the "more" menu; both menus are answered
	 * by the same onContextItemSelected, so the values must stay distinct.
	 */
	private static final int CONTEXT_CMD_FROM_DEV = 2;
	private static final int CONTEXT_CMD_TEMPLATE = 3;
	private static final int CONTEXT_CMD_DATE = 4;
	private static final int CONTEXT_CMD_ROTATION = 5;
	private static final int CONTEXT_CMD_AREA = 6;
	/**
	 * Added to both menus; onContextItemSelected does nothing for it.
	 */
	private static final int CONTEXT_CMD_CANCEL = 0;
	
	/* 请求码，用于采集或者调用外部组件获得多媒体所用 */
	private static final int REQUEST_LIVE_AUDIO = 1;
	/**
	 * Each live code has a matching library code; onActivityResult lets a live case fall into its
	 * library case when the captured file is missing.
	 */
	private static final int REQUEST_LIVE_IMAGE = 2;
	private static final int REQUEST_LIVE_VIDEO = 3;
	private static final int REQUEST_LIB_AUDIO = 4;
	private static final int REQUEST_LIB_IMAGE = 5;
	private static final int REQUEST_LIB_VIDEO = 6;
	
	/**
	 * What and bundle keys of the message that proceedMedia sends to the processor thread's
	 * handler.
	 */
	private static final int MSG_TYPE_MEDIA = 0;
	private static final String MSG_EXTRA_SAVING_PATH_STRING = "savingPath";
	private static final String MSG_EXTRA_IF_COPY_BOOLEAN = "ifCopy";
	private static final String MSG_EXTRA_MEDIA_TYPE_INT = "mediaType";
	
	private EditModel model;
	private EditView view;
	private Handler handlerMain;
	/**
	 * Written on the processor thread and read on the main thread in initializeMVC and
	 * proceedMedia, so it is volatile to make the write visible across threads.
	 */
	private volatile Handler handlerProcessor;
	/* 这是调用activity采集多媒体时，用于采集多媒体的固定保存名 */
	private String stringLiveMediaPath=null;	
	/**
	 * One adapter serves all three media tabs; it is refilled with the current tab's media
	 * whenever the tab changes or media is added or deleted.
	 */
	private EditGalleryAdapter galleryAdapter;
	/**
	 * Position of the gallery item selected before the current one, so onItemSelected can save
	 * that item's comment; set to INVALID_POSITION when nothing is selected.
	 */
	private int oldGallerySelection;
	
	@Override
	public void initializeMVC() {
		// grab the data object
		model = new EditModel(this);
		//setup the view
		view = new EditView(this, model);
		// The parent class works through its own model and view fields, so they are set to the
		// same objects.
		super.model = model;
		super.view = view;
		// Both background threads post every view change through this handler, since views must
		// only be touched on the main thread.
		handlerMain = new Handler(getMainLooper());
		galleryAdapter = new EditGalleryAdapter(this, this);			
		// preparation threads
		threadProcessor.start();
		// Waits for the processor's handler, so a result that comes at once can be handed on.
		synchronized (this) {
			// The field is tested before and after each wait, so a notifyAll that ran before this
			// block is not waited for again, and a wakeup that comes too early waits once more.
			while (handlerProcessor == null) {
				try {
					wait();
				} catch (InterruptedException e) {
				}
			}
		}
	}

	@Override
	public void finalizeMVC() {
		// Ends the processor and location threads once their current work is done.
		if (handlerProcessor != null) {
			handlerProcessor.getLooper().quit();
		}
		// Null when the location thread was never started, because startMVC starts it only when
		// the model says an address should be fetched.
		if (handlerAddress != null) {
			handlerAddress.getLooper().quit();
		}
		super.finalizeMVC();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Kept, so that a capture's result still finds its file if the process was killed meanwhile.
		outState.putString("stringLiveMediaPath", stringLiveMediaPath);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Read again in onActivityResult, which checks whether the capture wrote a file at this
		// path.
		stringLiveMediaPath = savedInstanceState.getString("stringLiveMediaPath");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		view.setupTextHelper();
	}
	
	@Override
	protected void onPause() {
		// Runs before super, so any pause, including the one caused by opening a capture or pick
		// activity, writes dirty text first.
		save();
		super.onPause();
	}
	
	@Override
	public void startMVC() {
		// Must come first: editingEntry, getEntry and getTemplate below all depend on the data
		// read from the launching intent.
		model.initializeData(getIntent());
		super.startMVC();
		
		if (model.editingEntry()) {
			if (model.shouldFetchAddress()) {
				threadLocation.start();
			}
			// Both the entry and the template branch fill the view before the content watcher is
			// attached below, so filling does not mark the entry dirty.
			view.fillEntry(model.getEntry());
			view.setupGalleryAdapter(galleryAdapter);
			view.setMediaWatcher(mediaContentWatcher);
			Intent main_intent = new Intent();
			// Stays -1 when the launching action asks for no capture; the intent is then never
			// started.
			int requestCode = -1;
			/* 根据引用传递过来的intent的不同action，打开对应的多媒体采集  */
			String action = getIntent().getAction();
			if (TextUtils.equals(action,UMIntents.ACTION_CREATE_ENTRY_IMAGE)) {
				view.openTab(EditView.TAB_INDEX_IMAGE);
				requestCode = REQUEST_LIVE_IMAGE;
				// The path is the entry date's image folder plus a random name and ".jpg",
				// relative to the SD card root; the SD card path is put in front of it only when
				// the output Uri is built.
				this.stringLiveMediaPath = Media.generateMediaFolderPath(model.getEntry().date, Media.TYPE_IMAGE, Media.FILE_TYPE_NORMAL)+PR.generateRandomFileName()+".jpg";
				main_intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
			}else if(TextUtils.equals(action,UMIntents.ACTION_CREATE_ENTRY_VIDEO)){
				view.openTab(EditView.TAB_INDEX_VIDEO);
				requestCode = REQUEST_LIVE_VIDEO;
				this.stringLiveMediaPath = Media.generateMediaFolderPath(model.getEntry().date, Media.TYPE_VIDEO, Media.FILE_TYPE_NORMAL)+PR.generateRandomFileName()+".3gp";
				main_intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
			}else if(TextUtils.equals(action,UMIntents.ACTION_CREATE_ENTRY_VOICE)){
				view.openTab(EditView.TAB_INDEX_AUDIO);
				requestCode = REQUEST_LIVE_AUDIO;
				this.stringLiveMediaPath = Media.generateMediaFolderPath(model.getEntry().date, Media.TYPE_AUDIO, Media.FILE_TYPE_NORMAL)+PR.generateRandomFileName()+VoiceRecorder.getPostscript(false);
				main_intent.setAction(UMIntents.ACTION_RECORD_VOICE);
			}
			
			if (requestCode != -1) {
				// preparation java File object, which decides where the media file are stored
				try {
					main_intent.putExtra(MediaStore.EXTRA_OUTPUT,
							Uri.fromFile(new File(PR.getSDcardPath() + this.stringLiveMediaPath)));
					// A new entry is saved before the capture starts, as in the media menu path.
					actionsBeforeInserMedia();
					startActivityForResult(Intent.createChooser(main_intent,
							""), requestCode);
				} catch (ActivityNotFoundException ex) {
					view.showMessage(R.drawable.global_toast_stop,
							R.string.global_message_toast_intentNotFound,
							Toast.LENGTH_LONG);
				}
			}
		}else {
			view.fillTemplate(model.getTemplate());
		}
		/* open the content watcher after fill it */
		view.setContentWatcher(entryContentWatcher);
	}
	
	@Override
	public void onClick(View v) {
		// Each case opens the dialog or menu for the pressed button; the dialog's answer comes
		// back through onClick(DialogInterface, int).
		switch (v.getId()) {
		case R.id.editView_button_category:
			view.showCategoryDialog();
			break;
		case R.id.editView_button_mood:
			view.showMoodDialog();
			break;
		case R.id.editView_button_style:
			view.showStyleDialog();
			break;
		case R.id.editView_button_more:
			v.showContextMenu();
			break;
		case R.id.editView_imageButton_insertMedia:
			// Inserting media is allowed on the pro version, or while the model reports that the
			// limit is not reached; otherwise only a message is shown.
			if (PR.isProVersion(this) || !model.ifReachLimit()) {
				v.showContextMenu();
			}else {
				view.showMessage(R.drawable.global_toast_stop, getString(R.string.global_message_toast_enhancingRequired), Toast.LENGTH_LONG);
				return;
			}
			break;
		case R.id.editViewNodeMediaGallery_imageButton_delete:
			// The delete button's tag is the gallery holder of its row; with no holder, no dialog
			// is shown.
			EditGalleryAdapter.Holder holder = (EditGalleryAdapter.Holder) v.getTag();
			if (holder != null) {
				view.showDeleteComfirmDialog(holder.media);
			}
			break;
		}
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Each dialog is tagged with the layout or button id that opened it, and keeps its pickers
		// or adapters as keyed tags.
		Integer id = (Integer) ((AlertDialog) dialog).getTag();
		switch (id) {
		case R.layout.edit_view_dialog_date:
			DatePicker datePicker = (DatePicker) ((AlertDialog) dialog).getTag(R.id.editViewDialogDate_datePicker_date);
			TimePicker timePicker = (TimePicker) ((AlertDialog) dialog).getTag(R.id.editViewDialogDate_timePicker_time);
			Calendar c = Calendar.getInstance();
			// Year, month and day come from the date picker and hour and minute from the time
			// picker; seconds and milliseconds keep those of the current time from getInstance.
			c.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(), timePicker.getCurrentHour(), timePicker.getCurrentMinute());
			model.getEntry().date = c.getTimeInMillis();	
			model.setEntryDirty(true);
			break;
		case R.id.editView_button_category:
			if (which == DialogInterface.BUTTON_POSITIVE) {
				EditCategoryAdapter cAdapter = (EditCategoryAdapter) ((AlertDialog) dialog)
						.getTag(R.id.editView_button_category);
				// The category adapter returns the chosen id as a Long; it is narrowed to int for
				// both the entry and the template.
				long catID = (Long) cAdapter.getSelectedItem();
				if (model.editingEntry()) {
					model.getEntry().category = (int) catID;
				} else {
					model.getTemplate().category = (int) catID;
				}
				model.setEntryDirty(true);
			} else {
				Intent intent = new Intent(this, ToolkitCategoryController.class);
				startActivity(intent);
			}
			break;
		case R.id.editView_button_mood:
			EditMoodAdapter mAdapter = (EditMoodAdapter) ((AlertDialog) dialog)
					.getTag(R.id.editView_button_mood);
			model.getEntry().mood = (Integer) mAdapter.getSelectedItem();
			model.setEntryDirty(true);
			break;
		case R.id.editView_button_style:
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (model.editingEntry()) {
					model.getEntry().style = (String) ((EditStyleAdapter) ((AlertDialog) dialog)
							.getTag(R.id.editView_button_style))
							.getSelectedItem();
					// The editor's text is copied into the entry first, because fillEntry redraws
					// the editor from the entry and would otherwise drop unsaved typing.
					model.getEntry().content = view.getEntryContent();
					view.fillEntry(model.getEntry());
				} else {
					// put the new EditText content to the Template object
					String inContent = view.getEntryContent();
					// The first line becomes the template name and the rest its content, e.g.
					// "Trip\nDay one" gives name "Trip" and content "Day one", and plain "Trip"
					// gives name "Trip" with empty content.
					int index = inContent.indexOf('\n');
					Template mTemp = model.getTemplate();
					mTemp.content = "";
					if (index == -1) {
						mTemp.name = inContent;
					} else {
						mTemp.name = inContent.substring(0, index);
						// Text ending right after its first newline, such as "Trip\n", leaves the
						// content empty rather than calling substring past the end.
						if (index != inContent.length() - 1) {
							mTemp.content = inContent.substring(index + 1);
						}
					}
					// change style from dialog choose
					mTemp.style = (String) ((EditStyleAdapter) ((AlertDialog) dialog)
							.getTag(R.id.editView_button_style))
							.getSelectedItem();
					// fill in the template, including style change
					view.fillTemplate(mTemp);
				}
				model.setEntryDirty(true);
			} else {// go to external market to download the backgorund set
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// Opens a market search for the style resource package; with no app to handle it,
				// only a message is shown.
				intent.setData(Uri.parse("market://search?q=" + Style.RESOURCE_PACKAGE_STYLE));
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					view.showMessage(R.drawable.global_toast_stop,
							R.string.global_message_toast_intentNotFound, Toast.LENGTH_LONG);
				}
			}
			break;
		case R.id.editView_button_more:
			if (which == DialogInterface.BUTTON_POSITIVE) {
				// Tag 0 holds the template list and tag 1 the template ids in the same order, so
				// the checked position indexes the ids array.
				ListView list = (ListView) ((AlertDialog) dialog).getTag(0);
				Long[] ids = (Long[]) ((AlertDialog) dialog).getTag(1);
				if (ids != null && ids.length > 0) {
					int index = list.getCheckedItemPosition();
					if (index != ListView.INVALID_POSITION) {
						Template template = model.getTemplate(ids[index]);
						if (template != null) {
							Entry entry = model.getEntry();
							entry.category = template.category;
							entry.style = template.style;
							// Category and style always come from the template, but its text only
							// replaces the editor's when the editor is empty, so typed text is
							// never overwritten.
							if (TextUtils.isEmpty(view.getEntryContent())) {
								entry.content = template.content;
							}
							view.fillEntry(entry);
							model.setEntryDirty(true);
						}	
					}
				}
			} else {
				Intent intent = new Intent(this, ToolkitTemplateController.class);
				startActivity(intent);
			}
			break;
		case R.id.editViewNodeMediaGallery_imageButton_delete:
			Media media = (Media) ((AlertDialog) dialog).getTag(R.id.editViewNodeMediaGallery_imageButton_delete);
			if (media != null
					&& model.deleteMedia(media)) {
				// Posted rather than run at once, so the refresh happens after the dialog's click
				// handling has returned.
				handlerMain.post(runnableRefreshGallery);
			}
		}
	}
	
	/**
	 * Entry mode writes the entry text and the focused media comment, each only when its dirty
	 * flag is set; template mode writes the template when the shared entry dirty flag is set.
	 */
	private void save() {
		if (model.editingEntry()) {
			if (model.isEntryDirty()) {
				// The dirty flag is cleared only when saveEntry succeeds, so a failed save is
				// tried again at the next save.
				model.getEntry().content = view.getEntryContent();
				if (model.saveEntry()) {
					model.setEntryDirty(false);
					view.showMessage(R.drawable.global_toast_done,
							R.string.editView_message_toast_saveEntryDone,
							Toast.LENGTH_SHORT);
				} else {
					view.showMessage(
							R.drawable.global_toast_error,
							R.string.editView_message_toast_saveEntryFailed,
							Toast.LENGTH_LONG);
				}	
			}
			if (model.isMediaDirty()) {
				// The media comment is saved even when the entry text was not changed, since it
				// has its own dirty flag.
				saveMedia(view.getFocusedMedia());
				model.setMediaDirty(false);
			} 
		} else {
			if (model.isEntryDirty()) {
				// Splits the editor text into name and content the same way as the style dialog
				// does.
				String inContent = view.getEntryContent();
				int index = inContent.indexOf('\n');
				Template mTemp = model.getTemplate();
				mTemp.content = "";
				if (index == -1) {
					mTemp.name = inContent;
				} else {
					mTemp.name = inContent.substring(0, index);
					if (index != inContent.length() - 1) {
						mTemp.content = inContent.substring(index + 1);
					}
				}
				if (model.saveTemplate()) {
					model.setEntryDirty(false);
					view.showMessage(R.drawable.global_toast_done,
							R.string.editView_message_toast_saveTemplateDone,
							Toast.LENGTH_SHORT);
				} else {
					view.showMessage(
							R.drawable.global_toast_error,
							R.string.editView_message_toast_saveTemplateFailed,
							Toast.LENGTH_LONG);
				}
			}
		}
	}
	
	@Override
	public View createTabContent(String tag) {
		// The tab tag is the tab index written as a decimal string.
		return view.createTabContent(Integer.parseInt(tag));
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		int tabID;
		switch (checkedId) {
		case R.id.editView_radioButton_image:
			tabID = EditView.TAB_INDEX_IMAGE;
			break;
		case R.id.editView_radioButton_audio:
			tabID = EditView.TAB_INDEX_AUDIO;
			break;
		case R.id.editView_radioButton_video:
			tabID = EditView.TAB_INDEX_VIDEO;
			break;

		default:
			tabID = EditView.TAB_INDEX_TEXT;
			break;
		}
		// saving the focused media's comment
		if (model.isMediaDirty()) {
			saveMedia(view.getFocusedMedia());
			model.setMediaDirty(false);
		}
		view.openTab(tabID);
		// The text tab has no gallery, so the adapter is refilled only for the three media tabs.
		if (tabID != EditView.TAB_INDEX_TEXT) {
			galleryAdapter.resetMedia(model.getMedia(view.getCurrentTab()));
			galleryAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		// Two menus share this method: the "more" button's entry menu, and the insert media menu
		// for the current tab.
		if (v.getId() == R.id.editView_button_more) {
			// 如果是触发了Entry内容选择的contextMenu
			menu.setHeaderTitle(R.string.global_label_general_more);
			menu.add(Menu.NONE, CONTEXT_CMD_TEMPLATE, Menu.NONE,
					R.string.editView_label_menu_template);
			menu.add(Menu.NONE, CONTEXT_CMD_DATE, Menu.NONE,
					R.string.editView_label_menu_date);
			// The rotation and area items show the action that would undo the current state.
			if (view.isRotationLocked()) {
				menu.add(Menu.NONE, CONTEXT_CMD_ROTATION, Menu.NONE,
						R.string.editView_label_menu_unlockRotation);
			} else {
				menu.add(Menu.NONE, CONTEXT_CMD_ROTATION, Menu.NONE,
						R.string.editView_label_menu_lockRotation);
			}		
			if (view.isMaxArea()) {
				menu.add(Menu.NONE, CONTEXT_CMD_AREA, Menu.NONE,
						R.string.editView_label_menu_normalArea);
			} else {
				menu.add(Menu.NONE, CONTEXT_CMD_AREA, Menu.NONE,
						R.string.editView_label_menu_maxArea);
			}			
		} else {
			// 如果是触发了Media采集的contextMenu
			int type = view.getCurrentTab();
			// The library item is added before the tab is checked, so on the text tab the method
			// returns with only that item, without the header, the cancel item or the call to
			// super.
			menu.add(Menu.NONE, CONTEXT_CMD_FROM_LIB, Menu.NONE,
					R.string.editView_label_menu_insertMedia);
			switch (type) {
			case EditView.TAB_INDEX_TEXT:
				return;
			case EditView.TAB_INDEX_IMAGE:
				menu.setHeaderTitle(R.string.editView_label_dialog_insertImage);
				break;
			case EditView.TAB_INDEX_AUDIO:
				menu.setHeaderTitle(R.string.editView_label_dialog_insertSound);
				break;
			case EditView.TAB_INDEX_VIDEO:
				menu.setHeaderTitle(R.string.editView_label_dialog_insertVideo);
				break;
			}
			// The second item reads as microphone on the audio tab and as camera on the other
			// tabs.
			if (type == EditView.TAB_INDEX_AUDIO) {
				menu.add(Menu.NONE, CONTEXT_CMD_FROM_DEV, Menu.NONE,
						R.string.editView_label_menu_insertMic);
			} else {
				menu.add(Menu.NONE, CONTEXT_CMD_FROM_DEV, Menu.NONE,
						R.string.editView_label_menu_insertCamera);
			}
		}
		// Reached by the "more" menu and by the media menu on the three media tabs.
		menu.add(Menu.NONE, CONTEXT_CMD_CANCEL, Menu.NONE, R.string.global_label_general_cancel);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		boolean result = true;
		int type = view.getCurrentTab();
		int commandID = item.getItemId();
		// Although default is listed first, it only matches ids that have no case of their own,
		// which leaves CONTEXT_CMD_FROM_LIB and CONTEXT_CMD_FROM_DEV.
		switch (commandID) {
		case CONTEXT_CMD_CANCEL:
			break;
		default:
			// capture new media into the entry folder or pick existing media
			Intent intent = new Intent();
			int requestCode;
			// Device capture: a new file path in the entry's folder for the tab's media type is
			// stored in stringLiveMediaPath, and the capture activity is told to write there.
			if (commandID != CONTEXT_CMD_FROM_LIB) {
				switch (type) {
				case EditView.TAB_INDEX_AUDIO:
					requestCode = REQUEST_LIVE_AUDIO;
					this.stringLiveMediaPath = Media.generateMediaFolderPath(model.getEntry().date, Media.TYPE_AUDIO, Media.FILE_TYPE_NORMAL)+PR.generateRandomFileName()+VoiceRecorder.getPostscript(false);
					intent.setAction(UMIntents.ACTION_RECORD_VOICE);
					break;
				case EditView.TAB_INDEX_VIDEO:
					requestCode = REQUEST_LIVE_VIDEO;
					this.stringLiveMediaPath = Media.generateMediaFolderPath(model.getEntry().date, Media.TYPE_VIDEO, Media.FILE_TYPE_NORMAL)+PR.generateRandomFileName()+".3gp";
					intent.setAction(MediaStore.ACTION_VIDEO_CAPTURE);
					break;
				default:
					requestCode = REQUEST_LIVE_IMAGE;
					this.stringLiveMediaPath = Media.generateMediaFolderPath(model.getEntry().date, Media.TYPE_IMAGE, Media.FILE_TYPE_NORMAL)+PR.generateRandomFileName()+".jpg";
					intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
					break;
				}
				intent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(PR.getSDcardPath() + this.stringLiveMediaPath)));
				} else {
				// Library pick: the chosen item comes back as a content Uri in the result intent,
				// and "return-data" is set false to ask for that Uri rather than inline data.
				intent.setAction(Intent.ACTION_GET_CONTENT);
				intent.putExtra("return-data", false);
				switch (type) {
				case EditView.TAB_INDEX_AUDIO:
					intent.setType("audio/3gp");
					requestCode = REQUEST_LIB_AUDIO;
					break;
				case EditView.TAB_INDEX_VIDEO:
					intent.setType("video/*");
					requestCode = REQUEST_LIB_VIDEO;
					break;
				default:
					intent.setType("image/*");
					requestCode = REQUEST_LIB_IMAGE;
					break;
				}
			}
			try {
				actionsBeforeInserMedia();
				startActivityForResult(
						Intent.createChooser(intent, ""),
						requestCode);
			} catch (ActivityNotFoundException ex) {
				view.showMessage(R.drawable.global_toast_stop,
						R.string.global_message_toast_intentNotFound, Toast.LENGTH_LONG);
			}
			// Only the two media commands take their return value from the parent class; the
			// others return true.
			result = super.onContextItemSelected(item);
			break;
		case CONTEXT_CMD_ROTATION:
			view.toggleRotationLock();
			break;
		case CONTEXT_CMD_DATE:
			view.showDateDialog();
			break;
		case CONTEXT_CMD_TEMPLATE:
			view.showTemplateDialog();
			break;
		case CONTEXT_CMD_AREA:
			view.toggleMaxArea();
			view.showMessage(R.drawable.global_toast_info,
					R.string.editView_message_toast_searchButtonWork,
					Toast.LENGTH_LONG);
			break;
		}
		return result;
	}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result does nothing; the captured file path is kept until the next capture
		// replaces it.
		if (resultCode != RESULT_CANCELED) {
			// a missing captured file falls through to the returned data
			String filePath;
			switch (requestCode) {
			case REQUEST_LIVE_IMAGE:
				if (this.stringLiveMediaPath != null
						&& (new File(PR.getSDcardPath()
								+ this.stringLiveMediaPath)).exists()) {
					// A file the capture wrote at the prepared path is passed with ifCopy false; a
					// path found from a picked Uri below is passed with ifCopy true.
					proceedMedia(this.stringLiveMediaPath, false,
							Media.TYPE_IMAGE);
					break;
				}
			case REQUEST_LIB_IMAGE:
				if (data != null) {
					filePath = Media.getSavingPathFromUri(data.getData(),
							Media.TYPE_IMAGE, getContentResolver());
					if (filePath != null) {
						proceedMedia(filePath, true, Media.TYPE_IMAGE);
						break;
					}
				}
				// Reached when the result carries no data or its Uri yields no path.
				view.showMessage(R.drawable.global_toast_error,
						R.string.editView_message_toast_fetchMediaFailed,
						Toast.LENGTH_LONG);
				// The failure returns without calling the parent's onActivityResult.
				return;
			case REQUEST_LIVE_AUDIO:
				if (this.stringLiveMediaPath != null
						&& (new File(PR.getSDcardPath()
								+ this.stringLiveMediaPath)).exists()) {
					proceedMedia(this.stringLiveMediaPath, false,
							Media.TYPE_AUDIO);
					break;
				}
			case REQUEST_LIB_AUDIO:
				if (data != null) {
					filePath = Media.getSavingPathFromUri(data.getData(),
							Media.TYPE_AUDIO, getContentResolver());
					if (filePath != null) {
						proceedMedia(filePath, true, Media.TYPE_AUDIO);
						break;
					}
				}
				view.showMessage(R.drawable.global_toast_error,
						R.string.editView_message_toast_fetchMediaFailed,
						Toast.LENGTH_LONG);
				return;
			case REQUEST_LIVE_VIDEO:
				if (this.stringLiveMediaPath != null
						&& (new File(PR.getSDcardPath()
								+ this.stringLiveMediaPath)).exists()) {
					proceedMedia(this.stringLiveMediaPath, false,
							Media.TYPE_VIDEO);
					break;
				}
			case REQUEST_LIB_VIDEO:
				if (data != null) {
					filePath = Media.getSavingPathFromUri(data.getData(),
							Media.TYPE_VIDEO, getContentResolver());
					if (filePath != null) {
						proceedMedia(filePath, true, Media.TYPE_VIDEO);
						break;
					}
				}
				view.showMessage(R.drawable.global_toast_error,
						R.string.editView_message_toast_fetchMediaFailed,
						Toast.LENGTH_LONG);
				return;
			}
			// Reached after a case adds its media, and for any request code this class did not
			// start.
			super.onActivityResult(requestCode, resultCode, data);
		}	
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_SEARCH:
			// The search key toggles the enlarged writing area, as the area menu item's message
			// tells the user.
			view.toggleMaxArea();
			break;
		case KeyEvent.KEYCODE_BACK:
			// Back on a media tab returns to the text tab; on the text tab it falls through to the
			// parent's handling.
			if (view.getCurrentTab() != EditView.TAB_INDEX_TEXT) {
				view.openTab(EditView.TAB_INDEX_TEXT);
				break;
			}
			
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}
	
	private void actionsBeforeInserMedia() {
		// An entry with id -1 has never been saved; it is marked dirty because save() only writes
		// dirty entries.
		if (model.getEntry().id == -1) {
			model.setEntryDirty(true);
			save();
		}
	}

	private void proceedMedia(String savingPath, boolean ifCopy, int mediaType) {
		// Hands the work to the processor thread, whose handler initializeMVC waited for.
		Message msg = handlerProcessor.obtainMessage(MSG_TYPE_MEDIA);
		Bundle data = new Bundle();
		data.putBoolean(MSG_EXTRA_IF_COPY_BOOLEAN, ifCopy);
		data.putString(MSG_EXTRA_SAVING_PATH_STRING, savingPath);
		data.putInt(MSG_EXTRA_MEDIA_TYPE_INT, mediaType);
		msg.setData(data);
		handlerProcessor.sendMessage(msg);
	}
	
	// processes new media on its own looper
	private Thread threadProcessor = new Thread() {

		BitmapFactory.Options bitmapOptions = null;

		@Override
		public void run() {
			// The looper must exist before the Handler below, whose no-argument constructor binds
			// it to this thread's looper.
			Looper.prepare();
			handlerProcessor = new Handler() {
				public void handleMessage(Message msg) {
					Bundle data = msg.getData();
					switch (msg.what) {
					case MSG_TYPE_MEDIA:
						// The progress bar, the toasts and the gallery refresh are all posted to
						// handlerMain, while model.proceedMedia itself runs here off the main
						// thread.
						showProgressBar(true);
						if (model.proceedMedia(
								data.getString(MSG_EXTRA_SAVING_PATH_STRING),
								data.getBoolean(MSG_EXTRA_IF_COPY_BOOLEAN),
								data.getInt(MSG_EXTRA_MEDIA_TYPE_INT))) {
							showToastMessage(
									R.drawable.global_toast_done,
									R.string.editView_message_toast_addMediaDone,
									Toast.LENGTH_SHORT);
							handlerMain.post(runnableRefreshGallery);
						} else {
							showToastMessage(
									R.drawable.global_toast_error,
									R.string.editView_message_toast_addMediaFailed,
									Toast.LENGTH_SHORT);
						}
						showProgressBar(false);
						break;
					}
				}

				private void showProgressBar(final boolean ifShow) {
					Runnable progressRunnable = new Runnable() {
						@Override
						public void run() {
							view.showProgressBar(ifShow);
						}
					};
					handlerMain.post(progressRunnable);
				}

				private void showToastMessage(final int icon, final int message,
						final int duration) {
					Runnable showRunnable = new Runnable() {

						@Override
						public void run() {
							view.showMessage(icon, message,duration);
						}
					};
					handlerMain.post(showRunnable);
				}
				
			};
			// Wakes initializeMVC, which waits on the same controller object until
			// handlerProcessor is set.
			synchronized (EditController.this) {
				EditController.this.notifyAll();
			}
			
			// Runs until finalizeMVC quits this looper.
			Looper.loop();
		}	
	};
		
	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,long id) {
		// Any selection turns the comment box on; onNothingSelected turns it off again.
		this.view.enableMediaComment(true);
		if (model.isMediaDirty()) {
			// save the last media's comment
			Media media = (Media) parent.getItemAtPosition(oldGallerySelection);
			if (media != null) {
				saveMedia(media);
				model.setMediaDirty(false);
			}
		}
		Media media = (Media) parent.getItemAtPosition(position);
		this.view.setMediaComment(media.comment);
		// The flag is cleared after loading the new comment, so showing a comment does not by
		// itself mark it as edited.
		model.setMediaDirty(false);
		oldGallerySelection = position;
	}
	
	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		view.enableMediaComment(false);
		oldGallerySelection = AdapterView.INVALID_POSITION;
	}
	
	private Runnable runnableRefreshGallery = new Runnable() {
		@Override
		public void run() {
			// Reloads the current tab's media from the model and moves the gallery focus to its
			// last item.
			galleryAdapter.resetMedia(model.getMedia(view.getCurrentTab()));
			galleryAdapter.notifyDataSetChanged();
			view.focusLastMedia();
		}
	};

	/**
	 * Created on the location thread; used for the ten second timeout and quit by finalizeMVC.
	 */
	private Handler handlerAddress;
	// Fetches the current location, then the address and weather for the entry
	private Thread threadLocation = new Thread() {

		// Timeout step: with no fix after ten seconds, the last known location is tried from GPS,
		// then network, then passive, each only when its listener is still set.
		Runnable runnableGPSCloser = new Runnable() {
			@Override
			public void run() {
				Location l = null;
				if (gpsListener != null) {
					l = locationManager
							.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				}
				if (l == null && networkListener != null) {
					l = locationManager
							.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
				}
				if (l == null && passiveListener != null) {
					l = locationManager
							.getLastKnownLocation(LocationManager.PASSIVE_PROVIDER);
				}

				if (l != null) {
					// Copied into the shared location object; when no provider has a last
					// location, that object keeps its 0,0 coordinates and outputGPS writes
					// nothing.
					locationFetched.set(l);
				}
				stopReceivingLocationUpdates();
			}
		};
		
		private LocationManager locationManager;
		private LocationListener gpsListener;
		private LocationListener passiveListener;
		private LocationListener networkListener;
		// One object shared by every listener and by the timeout; it starts at 0,0, which
		// outputGPS reads as no fix.
		Location locationFetched;

		public void run() {
			Looper.prepare();
			// Location updates requested from this thread are delivered on its looper, as is the
			// timeout posted to this handler, so listeners and timeout never run at the same time.
			handlerAddress = new Handler();
			ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
			locationFetched = new Location(LocationManager.GPS_PROVIDER);
			boolean ifGpsProviderAvailable = false;
			boolean ifPassiveProviderAvailable = false;
			// A network connection counts only when there is an active network info.
			boolean ifNetworkConnected = cm != null
					&& cm.getActiveNetworkInfo() != null;
			ifGpsProviderAvailable = locationManager
					.isProviderEnabled(LocationManager.GPS_PROVIDER);
			boolean ifNetworkProviderAvailable = locationManager
					.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
			ifPassiveProviderAvailable = locationManager
					.isProviderEnabled(LocationManager.PASSIVE_PROVIDER);

			if (ifGpsProviderAvailable)
				gpsListener = new MLocationListener(
						LocationManager.GPS_PROVIDER, locationFetched);

			if (ifPassiveProviderAvailable)
				passiveListener = new MLocationListener(
						LocationManager.PASSIVE_PROVIDER, locationFetched);

			// The network listener needs its provider enabled and an active connection.
			if (ifNetworkProviderAvailable && ifNetworkConnected) {
				networkListener = new MLocationListener(
						LocationManager.NETWORK_PROVIDER, locationFetched);
			}

			// When no provider is enabled and no network listener exists, no updates are requested
			// and the loop only waits to be quit.
			if (ifGpsProviderAvailable || ifPassiveProviderAvailable || networkListener != null)
				startReceivingLocationUpdates();
			Looper.loop();
			// The looper ends when the screen is gone: its listeners go too, and nothing is output.
			if (locationManager != null) {
				removeListeners();
			}
		}
		
		/**
		 * Requests updates from the available providers and falls back to the
		 * last known location after ten seconds.
		 */
		private void startReceivingLocationUpdates() {
			if (locationManager != null) {
				try {
					if (networkListener != null) {
						// Updates are asked for every 1000 ms with no minimum distance; the first
						// usable fix stops all of them.
						locationManager.requestLocationUpdates(
								LocationManager.NETWORK_PROVIDER, 1000L, 0,
								networkListener);
					}
				} catch (Exception ex) {
					networkListener = null;
				}
				try {
					// The GPS and passive requests are made even when their listener was not
					// created; any exception, for instance from a null listener, clears that
					// listener so the timeout and removal skip it.
					locationManager.requestLocationUpdates(
							LocationManager.GPS_PROVIDER, 1000L, 0,
							gpsListener);
				} catch (Exception ex) {
					gpsListener = null;
				}
				try {
					locationManager.requestLocationUpdates(
							LocationManager.PASSIVE_PROVIDER, 1000L, 0,
							passiveListener);
				} catch (Exception ex) {
					passiveListener = null;
				}
			}
			if (networkListener != null || gpsListener != null
					|| passiveListener != null) {
				// The timeout is posted only when at least one listener is still set after the
				// requests, e.g. with all three cleared, no fix is ever written.
				handlerAddress.postDelayed(runnableGPSCloser, 10000);
			}
		}

		private void stopReceivingLocationUpdates() {
			if (locationManager != null) {
				removeListeners();
				// Runs once, from either the first usable update or the timeout, since the
				// listener path removes the timeout first.
				outputGPS();
			}
		}

		private void removeListeners() {
			if (networkListener != null) {
				locationManager.removeUpdates(networkListener);
			}
			if (gpsListener != null) {
				locationManager.removeUpdates(gpsListener);
			}
			if (passiveListener != null) {
				locationManager.removeUpdates(passiveListener);
			}
		}

		private void outputGPS() {
			double latitude = locationFetched.getLatitude();
			double longitude = locationFetched.getLongitude();
			// Exactly 0,0 counts as no fix; any other coordinates are written to the entry and
			// mark it dirty.
			if (latitude != 0 || longitude != 0) {
				Entry entry = model.getEntry();
				entry.latitude = latitude;
				entry.longitude = longitude;
				model.setEntryDirty(true);
				// Both lookups run through the model on this location thread and leave the entry
				// unchanged when they return null.
				getAddress(locationFetched);
				getWeather(locationFetched);
			}
		}

		private void getAddress(Location location) {
			Address address = model.getAddress(location.getLatitude(),
					location.getLongitude());
			if (address != null) {
				Entry entry = model.getEntry();
				// Only the address text is kept on the entry.
				entry.writtenAddress = address.address;
				model.setEntryDirty(true);
			}
		}

		private void getWeather(Location location) {
			Weather weather = model.getWeather(location.getLatitude(),
					location.getLongitude());
			if (weather != null) {
				Entry entry = model.getEntry();
				entry.weatherIcon = weather.icon;
				// Icon, details and temperature are copied together and mark the entry dirty.
				entry.weatherDetails = weather.getDetails();
				entry.temperature = weather.temperature;
				model.setEntryDirty(true);
			}
		}

		// Feeds one provider's updates into the shared location object and ends the search on the
		// first usable one.
		final class MLocationListener implements LocationListener {

			String mProvider;
			Location output;
			
			public MLocationListener(String provider, Location locationOutput) {
				mProvider = provider;
				output = locationOutput;
			}

			@Override
			public void onLocationChanged(Location location) {
				// Fixes from another provider and fixes at exactly 0,0 are ignored, so the search
				// goes on until a usable fix or the timeout.
				if (TextUtils.equals(location.getProvider(), mProvider)
						&& (location.getLatitude() != 0 || location
								.getLongitude() != 0)) {
					output.set(location);
					// Cancels the pending timeout so the shared object is not overwritten with a
					// last known location afterwards.
					handlerAddress.removeCallbacks(runnableGPSCloser);
					stopReceivingLocationUpdates();
				}
			}

			@Override
			public void onStatusChanged(String provider, int status,
					Bundle extras) {
			}

			@Override
			public void onProviderEnabled(String provider) {
			}

			@Override
			public void onProviderDisabled(String provider) {
			}
		}
	};
	
	/**
	 * Any change to the entry text marks the entry, or the template in template mode, as dirty for
	 * the next save.
	 */
	private TextWatcher entryContentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			model.setEntryDirty(true);
		}
	};
	
	private TextWatcher mediaContentWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Any change to the comment box marks the selected media's comment as dirty.
			model.setMediaDirty(true);
		}
	};
	
	/**
	 * Copies the comment box text into the given media and saves it through the model; a null
	 * media is skipped.
	 */
	private void saveMedia(Media media){
		if (media != null) {
			media.comment = view.getMediaComment();
			model.saveMedia(media);
		}
	}
}
