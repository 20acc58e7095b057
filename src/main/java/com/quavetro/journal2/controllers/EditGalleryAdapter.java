/*
 * Shows the media attached to the entry being edited as thumbnails, each with a position label and
 * a delete button. resetMedia keeps the given list by reference and does not notify observers
 * itself. Deletes are handled by EditController, which receives the button click and finds the
 * media through the button's tag.
 */
package com.quavetro.journal2.controllers;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Media;

import java.util.ArrayList;

public final class EditGalleryAdapter extends BaseAdapter {

	private LayoutInflater factory;
	private ArrayList<Media> mediaList;
	private Context context;
	private EditController listener;
	
	public EditGalleryAdapter(Context ctx, EditController parent) {
		context = ctx;
		factory = LayoutInflater.from(context);
		listener = parent;
	}
	
	public void resetMedia(ArrayList<Media> list) {
		mediaList = list;
	}

	@Override
	public int getCount() {
		return mediaList == null ? 0 : mediaList.size();
	}

	@Override
	public Object getItem(int location) {
		Object item = null;
		if(mediaList != null && location >= 0 && location < mediaList.size()) {
			item = mediaList.get(location);
		}
		return item;
	}

	@Override
	public long getItemId(int location) {
		// Long.MIN_VALUE marks a position outside the list, or a list that has not been set.
		long id = Long.MIN_VALUE;
		if(mediaList != null && location >= 0 && location < mediaList.size()) {
			id = mediaList.get(location).id;
		}
		return id;
	}
	
	@Override
	public boolean isEnabled(int position) {
		// No row is enabled, so the gallery's own item clicks and selection are off; only the
		// delete button reacts.
		return false;
	}

	@Override
	public View getView(int location, View view, ViewGroup parent) {
		Holder holder = null;
		if(view == null) {
			view = factory.inflate(R.layout.edit_view_node_media_gallery, null);
			holder = new Holder();
			holder.image = (ImageView) view.findViewById(R.id.editViewNodeMediaGallery_imageView_image);
			ImageView deleteButton = (ImageButton) view.findViewById(R.id.editViewNodeMediaGallery_imageButton_delete);
			deleteButton.setOnClickListener(listener);
			holder.index = (TextView) view.findViewById(R.id.editViewNodeMediaGallery_textView_index);
			view.setTag(holder);
			// The button carries the same holder as the row, and holder.media is rewritten on
			// every bind below, so a recycled row's button always refers to the media now shown.
			deleteButton.setTag(holder);
		} else {
			holder = (Holder) view.getTag();
		}
		holder.media = mediaList.get(location);
		holder.image.setImageBitmap(mediaList.get(location).getThumbnail(Media.FILE_TYPE_PREVIEW, context));
		// The label is one-based: position 0 of three items reads 1/3.
		holder.index.setText(new StringBuilder().append(location+1).append('/').append(getCount()).toString());
		return view;
	}

	protected class Holder {
		public ImageView image;
		public TextView index;
		public Media media;
	}

}
