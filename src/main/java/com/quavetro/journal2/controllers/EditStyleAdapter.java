/*
 * Lists the entry styles available from one source: the built-in set when the name is empty, or
 * the styles defined in another installed package. setResourceName picks the source, clears the
 * preview cache and sets the count. getView then asks getPreview, which loads each preview
 * drawable once and keeps it in the styles list. Until setResourceName is called the count is 0,
 * so nothing is shown.
 */
package com.quavetro.journal2.controllers;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Style;
import com.quavetro.journal2.others.AttributeParser;

import java.util.ArrayList;

public class EditStyleAdapter extends BaseAdapter implements AdapterView.OnItemClickListener {

	private Context contextUsing = null;
	/**
	 * Context of the external style package, opened with createPackageContext; null for the
	 * built-in set or when the package cannot be found.
	 */
	private Context contextResource = null;
	private String resourcePackageName = null;
	private String resourceCategoryName = null;
	private AttributeParser attributeParser = null;
	private ArrayList<Node> styles = null;
	private int count = 0;
	private boolean isFullVersion = false;

	private int selectedPosition = -1;
	private Drawable selectedBG = null;
	private int resetColor = 0;
	
	private LinearLayout.LayoutParams gridSize = null;

	public EditStyleAdapter(Context ctx) {
		contextUsing = ctx;
		attributeParser = new AttributeParser(contextUsing);
		styles = new ArrayList<EditStyleAdapter.Node>();
		count = 0;
		selectedBG = ctx.getResources().getDrawable(R.drawable.global_gridview_selected_bg);
		Drawable tmpDrawable = contextUsing.getResources().getDrawable(R.drawable.global_style_bg_personal);
		// Cell size follows the personal style background's minimum size, so every preview is laid
		// out at that size with margins of 8 at the sides and 6 above and below.
		gridSize = new LinearLayout.LayoutParams(tmpDrawable.getMinimumWidth(), tmpDrawable.getMinimumHeight());
		gridSize.bottomMargin = 6;
		gridSize.topMargin = 6;
		gridSize.leftMargin = 8;
		gridSize.rightMargin = 8;
	}

	@Override
	public int getCount() {
		return count;
	}

	@Override
	public Object getItem(int location) {
		// The built-in set yields just the index, such as "3"; a package yields the package name,
		// a colon and the index.
		return "".equals(resourcePackageName) ? String.valueOf(location) : new StringBuilder().append(resourcePackageName).append(":").append(location).toString();
	}

	@Override
	public long getItemId(int location) {
		return 0;
	}
	
	public Object getSelectedItem() {
		return getItem(selectedPosition);
	}
	
	public int getSelectedItemPosition() {
		return selectedPosition;
	}
	
	public void setSelection(int location) {
		selectedPosition = location;
	}

	@Override
	public View getView(int location, View view, ViewGroup parent) {
		ImageView imageView = null;
		LinearLayout result = null;
		if(view == null) {
			imageView = new ImageView(contextUsing);
			imageView.setLayoutParams(gridSize);
			imageView.setAdjustViewBounds(true);
			result = new LinearLayout(contextUsing);
			result.setGravity(Gravity.CENTER);
			result.setPadding(6, 6, 6, 6);
			result.addView(imageView);
		} else {
			result = (LinearLayout) view;
			imageView = (ImageView) result.getChildAt(0);
		}
		// The highlight is reapplied on every bind because cells are recycled.
		if(selectedPosition == location) {
			result.setBackgroundDrawable(selectedBG);
		} else {
			result.setBackgroundColor(resetColor);
		}
		imageView.setImageDrawable(getPreview(location));
		return result;
	}

	public void setResourceName(String name) {
		// Passing the current name again does nothing and keeps the cache; any change drops all
		// cached previews before the count is recomputed.
		if(!TextUtils.equals(resourcePackageName, name)) {
			styles.clear();
			if(TextUtils.isEmpty(name)) {
				contextResource = null;
				resourcePackageName = "";
				count = Style.PRELOAD_COUNT;
			} else {
				resourcePackageName = name;
				try {
					contextResource = contextUsing.createPackageContext(resourcePackageName, Context.CONTEXT_IGNORE_SECURITY);
					attributeParser = new AttributeParser(contextResource);
					// A package offers as many styles as its dash line length array has entries; a
					// missing array or package leaves zero styles.
					int[] tmpArray = attributeParser.getIntArray(AttributeParser.entryStyleDashLineLengthIntArray);
					if(tmpArray != AttributeParser.ARRAY_NOT_FOUND) {
						count = tmpArray.length;
					} else {
						count = 0;
					}
				} catch (PackageManager.NameNotFoundException e) {
					contextResource = null;
					count = 0;
				}
			}
			// Makes the grid rebuild with the new count and previews.
			notifyDataSetChanged();
		}
	}

	/**
	 * Linear search of the cache by index. On a miss, the drawable is loaded from the built-in
	 * resources or from the package's AttributeParser entry for this index, then cached, even when
	 * the result is null.
	 */
	public Drawable getPreview(int index) {
		for(int i=0, len=styles.size(); i<len; i++) {
			if(styles.get(i).index == index) {
				return styles.get(i).preview;
			}
		}
		Node newNode = new Node();
		newNode.index = index;
		if(TextUtils.isEmpty(resourcePackageName)) {
			newNode.preview = getPreloadPreview(index);
		} else {
			newNode.preview = attributeParser.getDrawable(AttributeParser.entryStylePreviewDrawable+index);
		}
		styles.add(newNode);
		return newNode.preview;
	}
	
	private Drawable getPreloadPreview(int index) {
		int id = R.drawable.global_style_preview_person;
		// Indexes 1 to 4 pick named built-in previews; any other index, including 0, gets the
		// personal preview.
		switch(index) {
		case 1:
			id = R.drawable.global_style_preview_simple;
			break;
		case 2:
			id = R.drawable.global_style_preview_sweet;
			break;
		case 3:
			id = R.drawable.global_style_preview_family;
			break;
		case 4:
			id = R.drawable.global_style_preview_ambition;
			break;
		}
		return contextUsing.getResources().getDrawable(id);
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
	
	/**
	 * Cache entry pairing a style index with its loaded preview.
	 */
	private class Node {
		public int index = -1;
		public Drawable preview = null;
	}
}
