/*
 * Feeds the category picker of the entry editor: it loads every category's id and name once, shows
 * each with its icon, and tracks a single highlighted position. Clicks move the highlight directly
 * on the visible child views, while getView reapplies it to rows that are rebound during
 * scrolling.
 */
package com.quavetro.journal2.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.others.DataCentre;

public class EditCategoryAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {
	private Long[] categoryIds = null;
	private String[] categoryNames = null;
	private DataCentre mBox = null;

	private LayoutInflater factory = null;
	private Context context = null;
	int selectedPosition = -1;
	Drawable selectedBG = null;
	int resetColor = 0;

	public EditCategoryAdapter(DataCentre db, Context ctx) {
		mBox = db;
		context = ctx;
		// Category.fetchAll fills these one-element arrays as out-parameters; slot 0 of each
		// receives the parallel name and id arrays.
		String[][] names = new String[1][];
		Long[][] ids = new Long[1][];
		Category.fetchAll(names, ids, db, context);
		categoryIds = ids[0];
		categoryNames = names[0];
		factory = LayoutInflater.from(context);
		selectedBG = ctx.getResources().getDrawable(R.drawable.global_gridview_selected_bg);
	}

	@Override
	public int getCount() {
		return categoryIds.length;
	}

	@Override
	public Object getItem(int location) {
		// Returns the category id rather than the row object; getItemId always reports 0.
		return categoryIds[location];
	}

	@Override
	public long getItemId(int location) {
		return 0;
	}
	
	/**
	 * Valid only after a selection has been made, since selectedPosition starts at -1.
	 */
	public Object getSelectedItem() {
		return categoryIds[selectedPosition];
	}

	public void setSelection(int location) {
		selectedPosition = location;
	}

	@Override
	public View getView(int location, View view, ViewGroup parent) {
		ViewHolder holder = null;
		if(view == null) {
			view = factory.inflate(R.layout.edit_view_node_category_list, null);
			holder = new ViewHolder();
			holder.icon = (ImageView) view.findViewById(R.id.editViewNodeCategoryList_imageView_icon);
			holder.name = (TextView) view.findViewById(R.id.editViewNodeCategoryList_name);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		holder.icon.setImageBitmap(Category.getIcon(context, mBox, categoryIds[location]));
		holder.name.setText(categoryNames[location]);
		if(selectedPosition == location) {
			view.setBackgroundDrawable(selectedBG);
		} else {
			view.setBackgroundColor(resetColor);
		}
		return view;
	}
	
	public int getCategoryIndex(int id) {
		int len = categoryIds.length;
		for(int i=0; i<len; i++) {
			// The stored Long is unboxed for comparison with the int id.
			if(categoryIds[i] == id) {
				return i;
			}
		}
		// An id not in the list falls back to the default category's position.
		return getCategoryIndex(Category.getDefaultID());
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Child views cover only the visible rows, so the adapter position is shifted by the first
		// visible position: selection 7 with row 5 at the top is child 2. A row scrolled out of
		// view returns null and is skipped; getView clears its highlight when it is rebound.
		View oldView = parent.getChildAt(selectedPosition - parent.getFirstVisiblePosition());
		if(oldView != null) {
			oldView.setBackgroundColor(resetColor);
		}
		if(view != null) {
			view.setBackgroundDrawable(selectedBG);
		}
		selectedPosition = pos;
	}

	private class ViewHolder {
		protected ImageView icon = null;
		protected TextView name = null;
	}
}
