/*
 * Controls the media tab: a grid whose count and items come straight from the model's last search.
 * startMVC loads the grid with no keyword and no categories. onResume repeats the search when the
 * start screen reports a change, using the panel's keyword and categories only while the panel
 * shows. Tapping an item opens the entry that holds that media; when the viewer returns, the start
 * screen is flagged so the tabs reload.
 */
package com.quavetro.journal2.controllers;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.entities.MediaSimplified;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.models.MediaTabModel;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.parent.ControllerParent;
import com.quavetro.journal2.views.MediaTabView;

/**
 * The media tab: a grid of the journal's media; a tap opens the media's entry, and the search
 * panel narrows the grid.
 */
public final class MediaTabController extends ControllerParent implements AdapterView.OnItemClickListener,
		View.OnClickListener {

	/**
	 * Each media's bgType is used as an index here, so only 0, 1 and 2 are in range.
	 */
	private static final int[] BACKGROUNDS = { R.drawable.media_list_selector_list_node_a,
			R.drawable.media_list_selector_list_node_b, R.drawable.media_list_selector_list_node_c };

	private MediaTabModel model;
	private MediaTabView view;

	/** A node of the grid: the gallery thumbnail, or the audio one, and the comment. */
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return model.getMediaCount();
		}

		@Override
		public Object getItem(int position) {
			return model.getData(position);
		}

		@Override
		public long getItemId(int position) {
			// The item id is the media's id, not its position.
			return model.getData(position).mediaID;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View node = convertView == null
					? LayoutInflater.from(MediaTabController.this).inflate(R.layout.media_list_tab_node_list, null) : convertView;
			MediaSimplified media = model.getData(position);
			node.setBackgroundResource(BACKGROUNDS[media.bgType]);
			ImageView image = (ImageView) node.findViewById(R.id.mediaListTabNodeList_imageView_media);
			// Audio uses a fixed thumbnail. Other types decode their gallery thumbnail file from
			// the SD card path on every bind, and BitmapFactory returns null when the file cannot
			// be decoded.
			if (media.type == Media.TYPE_AUDIO)
				image.setImageResource(R.drawable.global_thumbnail_audio);
			else
				image.setImageBitmap(BitmapFactory.decodeFile(PR.getSDcardPath()
						+ Media.getThumbnailName(media.path, Media.FILE_TYPE_GALLERY, media.type)));
			((TextView) node.findViewById(R.id.mediaListTabNodeList_textView_comment)).setText(media.comment);
			return node;
		}
	};

	@Override
	public void initializeMVC() {
		model = new MediaTabModel(this);
		view = new MediaTabView(this, model);
		super.model = model;
		super.view = view;
		if (start() != null)
			start().registerChangeListener(StartController.MEDIA_TAB_CHANGE_LISTENER);
	}

	/** The start screen hosting this tab. */
	private StartController start() {
		return getParent() instanceof StartController ? (StartController) getParent() : null;
	}

	@Override
	public void startMVC() {
		super.startMVC();
		view.setMediaAdapter(adapter);
		// No keyword and no categories, the same call onResume makes when the search panel is
		// hidden.
		model.doSearch(null, null);
		adapter.notifyDataSetChanged();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (start() != null && start().getChange(StartController.MEDIA_TAB_CHANGE_LISTENER)) {
			boolean searching = view.isShowingSearchPanel();
			// The panel's keyword and categories are reused only while the panel shows, so a
			// reload keeps the search the user sees.
			model.doSearch(searching ? view.getSearchKeyword() : null, searching ? view.getSearchCategories() : null);
			adapter.notifyDataSetChanged();
		}
	}

	/** What was opened may have changed the journal, for every tab. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (start() != null)
			start().setChange();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View node, int position, long id) {
		// The viewer opens the media's entry, not the media file.
		startActivityForResult(new Intent(this, ViewController.class).setAction(UMIntents.ACTION_VIEW)
				.putExtra(UMIntents.EXTRA_DATA_SOURCE, model.getData(position).entryID), 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.mediaListTab_imageButton_search:
				view.toggleSearchPanel();
				break;
			case R.id.globalSearch_imageButton_action:
				model.doSearch(view.getSearchKeyword(), view.getSearchCategories());
				adapter.notifyDataSetChanged();
				break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes an open search panel first, and leaves the activity only when no panel is
		// showing.
		if (keyCode == KeyEvent.KEYCODE_BACK && view.isShowingSearchPanel()) {
			view.toggleSearchPanel();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
