/*
 * Shows journal entries text page by page, with a gallery of the current entry's media. startMVC
 * loads the model from the launching intent and finishes at once when it finds no entry. Pages
 * exist only after onChanged passes the text area's size to formatPages. Horizontal flings and the
 * left and right keys page through the text; at the first or last page they move to the previous
 * or next entry instead, and the gallery is notified because it reads the current entry's media.
 * Edit, share and delete come from the options menu, and returning from the editor reloads the
 * entry.
 */
package com.quavetro.journal2.controllers;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Toast;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.models.ViewModel;
import com.quavetro.journal2.others.OnSizeChangedListener;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.parent.ControllerParent;
import com.quavetro.journal2.views.ViewView;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one entry (VIEW, the id in DATA_SOURCE) or several (VIEW_MULTIPLE, their ids), page by
 * page; past the first or last page it moves to the previous or next entry.
 */
public final class ViewController extends ControllerParent implements View.OnClickListener,
		AdapterView.OnItemClickListener, OnSizeChangedListener, DialogInterface.OnClickListener {

	/**
	 * MENU_EDIT also serves as the editor's request code.
	 */
	private static final int MENU_EDIT = 1;
	private static final int MENU_SHARE = 2;
	private static final int MENU_DELETE = 3;

	private ViewModel model;
	private ViewView view;
	private GestureDetector flings;

	/** The gallery of the entry's media. */
	private final BaseAdapter mediaAdapter = new BaseAdapter() {
		@Override
		public int getCount() {
			ArrayList<Media> media = model.getAttachedMedia();
			// An entry without an attachment list shows an empty gallery.
			return media == null ? 0 : media.size();
		}

		@Override
		public Object getItem(int position) {
			return model.getAttachedMedia().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled image views are reused; each bind loads the gallery thumbnail from the
			// Media object.
			ImageView image = convertView == null ? new ImageView(ViewController.this) : (ImageView) convertView;
			image.setImageBitmap(((Media) getItem(position)).getThumbnail(Media.FILE_TYPE_GALLERY, ViewController.this));
			return image;
		}
	};

	@Override
	public void initializeMVC() {
		model = new ViewModel(this);
		view = new ViewView(this, model);
		super.model = model;
		super.view = view;
		flings = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent start, MotionEvent end, float velocityX, float velocityY) {
				// A mostly vertical fling is not consumed. A leftward fling (negative X velocity)
				// goes forward and a rightward one goes back.
				if (Math.abs(velocityX) <= Math.abs(velocityY))
					return false;
				if (velocityX < 0)
					nextPage();
				else
					previousPage();
				return true;
			}
		});
	}

	@Override
	public void startMVC() {
		super.startMVC();
		model.initializeData(getIntent());
		// The activity closes before any view setup when the intent leads to no entry.
		if (model.getEntry() == null) {
			finish();
			return;
		}
		view.setGalleryAdapter(mediaAdapter);
		show();
	}

	private void show() {
		view.showEntry(model.getEntry());
		// Notified after each entry change, because the adapter reads the current entry's
		// attachments.
		mediaAdapter.notifyDataSetChanged();
	}

	/** Pages are formatted once the text views know their size. */
	@Override
	public void onChanged(int w, int h, int oldw, int oldh) {
		// Each size change repaginates from the line width and line count that fit the new size,
		// then fills the current page again.
		model.formatPages(view.getLineWidth(w), view.getMaxLineCount(h), view.getTextPaint());
		view.fillPage(model.getCurrentPage());
	}

	private void nextPage() {
		// The entry changes only at the last page when a next entry exists; otherwise the view is
		// asked for the next page.
		if (!model.hasNextPage() && model.hasNextEntry()) {
			view.showNextEntry();
			mediaAdapter.notifyDataSetChanged();
		} else {
			view.showNextPage();
		}
	}

	private void previousPage() {
		// The same as nextPage, in the other direction.
		if (!model.hasPreviousPage() && model.hasPreviousEntry()) {
			view.showPreviousEntry();
			mediaAdapter.notifyDataSetChanged();
		} else {
			view.showPreviousPage();
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The detector sees every touch but does not consume it, so children still get taps while
		// flings turn pages.
		flings.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				nextPage();
				return true;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				previousPage();
				return true;
			case KeyEvent.KEYCODE_SEARCH:
				view.toggleMaxArea();
				return true;
			case KeyEvent.KEYCODE_BACK:
				// In media mode, back returns to the text. Otherwise it falls through to default
				// and behaves as a normal back.
				if (view.isMediaMode()) {
					view.toggleDisplayMode();
					return true;
				}
			default:
				return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.viewView_imageView_weather:
				view.showWeatherDetails();
				break;
			case R.id.viewView_imageView_address:
				view.showLocationDetails();
				break;
			case R.id.viewView_imageView_preview:
				Media media = (Media) v.getTag();
				if (media == null)
					break;
				// Any type that is neither image nor video is opened as audio.
				String type = media.type == Media.TYPE_IMAGE ? "image/*" : media.type == Media.TYPE_VIDEO ? "video/*" : "audio/*";
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setDataAndType(Uri.fromFile(new File(PR.getSDcardPath() + media.path)), type);
				try {
					startActivity(intent);
				} catch (ActivityNotFoundException e) {
					view.showMessage(R.drawable.global_toast_stop, R.string.global_message_toast_intentNotFound, Toast.LENGTH_LONG);
				}
				break;
		}
	}

	/** A gallery item is shown in the media panel. */
	@Override
	public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
		// The chosen media is displayed first, and then media mode is switched on only if it is
		// off.
		view.displayMedia((Media) parent.getItemAtPosition(position));
		if (!view.isMediaMode())
			view.toggleDisplayMode();
	}

	/** The delete dialog's confirmation. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		model.deleteCurrentEntry();
		// If the model has no entry left to show after the delete, the viewer closes; otherwise
		// the current entry is reloaded and redrawn.
		if (model.getEntry() == null) {
			finish();
		} else {
			model.reloadCurrent();
			show();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(Menu.NONE, MENU_EDIT, Menu.NONE, R.string.global_label_general_edit).setIcon(R.drawable.view_menu_edit);
		menu.add(Menu.NONE, MENU_SHARE, Menu.NONE, R.string.global_label_general_share).setIcon(R.drawable.view_menu_share);
		menu.add(Menu.NONE, MENU_DELETE, Menu.NONE, R.string.global_label_general_delete).setIcon(R.drawable.global_menu_delete);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_EDIT:
				Intent edit = new Intent(this, EditController.class);
				edit.setAction(UMIntents.ACTION_UPDATE_ENTRY);
				// The editor receives the entry's id in the "id" extra.
				edit.putExtra("id", model.getEntry().id);
				startActivityForResult(edit, MENU_EDIT);
				return true;
			case MENU_SHARE:
				startActivity(Intent.createChooser(model.prepareShare(), getString(R.string.global_label_general_share)));
				return true;
			case MENU_DELETE:
				view.showDeleteDialog();
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/** Back from the editor: the entry is shown again as it is now. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Runs on any return, whatever the request or result code.
		model.reloadCurrent();
		show();
	}
}
