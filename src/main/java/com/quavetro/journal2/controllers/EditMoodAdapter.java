/*
 * Backs the mood grid of the entry editor, mapping grid positions to the emotion ids from
 * Emotion.getAllEmotionId and highlighting one chosen position.
 */
package com.quavetro.journal2.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Emotion;

public class EditMoodAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	Context context = null;
	int[] ids = null;

	int selectedPosition = -1;
	Drawable selectedBG = null;
	int resetColor = 0;

	public EditMoodAdapter(Context ctx) {
		context = ctx;
		ids = Emotion.getAllEmotionId();
		selectedBG = ctx.getResources().getDrawable(R.drawable.global_gridview_selected_bg);
	}
	
	public int getMoodIndex(int id) {
		// Ids outside -6 to 13, and ids not found in the array, both map to position 0.
		if(id > 13 || id < -6) {
			return 0;
		}
		for(int i=0; i<ids.length; i++) {
			if(id == ids[i]) {
				return i;
			}
		}
		return 0;
	}
	
	@Override
	public int getCount() {
		// Twenty cells, one for each value from -6 to 13 inclusive.
		return Math.abs(-6) + 13 + 1;
	}

	@Override
	public Object getItem(int location) {
		// Position 0 yields -6 and position 19 yields 13; getView and getSelectedItem read the ids
		// array instead.
		return location - 6;
	}

	@Override
	public long getItemId(int location) {
		return location - 6;
	}
	
	public Object getSelectedItem() {
		return ids[selectedPosition];
	}
	
	public void setSelection(int location) {
		selectedPosition = location;
	}

	@Override
	public View getView(int location, View view, ViewGroup parent) {
		ImageView result = null;
		if(view == null) {
			result = new ImageView(context);
			result.setPadding(0, 24, 0, 24);
		} else {
			result = (ImageView) view;
		}
		// Icon and highlight are set again on every call, so a recycled cell never keeps the
		// previous cell's state.
		result.setImageResource(Emotion.getIcon(ids[location]));
		if(selectedPosition == location) {
			result.setBackgroundDrawable(selectedBG);
		} else {
			result.setBackgroundColor(resetColor);
		}
		return result;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		View oldView = parent.getChildAt(selectedPosition);
		if(oldView != null) {
			oldView.setBackgroundColor(resetColor);
		}
		if(view != null) {
			view.setBackgroundDrawable(selectedBG);
		}
		selectedPosition = pos;
	}

}
