/*
 * Builds the media tab as a grid of thumbnails with no title bar. The number of columns is worked
 * out once, from the screen width and the thumbnail size stored in preferences. Item clicks and
 * the search button go to the controller. The search panel works like the entry list's: it is
 * looked up on first toggle, its category checkboxes are rebuilt from the model on each open, and
 * getSearchKeyword and getSearchCategories read the input back. toggleSearchPanel must run before
 * getSearchKeyword, because the input field is found only there.
 */
package com.quavetro.journal2.views;

import android.app.Activity;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.quavetro.journal2.R;
import com.quavetro.journal2.controllers.MediaTabController;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.models.MediaTabModel;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.parent.ModelParent;
import com.quavetro.journal2.parent.ViewParent;

import java.util.ArrayList;

public final class MediaTabView extends ViewParent {
	private GridView gridViewMedia;
	private ImageButton imageButtonSearch;
	
	private LinearLayout linearLayoutSearch;
	private EditText editTextSearchInput;
	private LinearLayout linearLayoutCategories;
	private LinearLayout linearLayoutActionMask;
	
	public MediaTabView(Activity parentActivity, ModelParent modelController) {
		super(parentActivity, modelController);
	}

	@Override
	public void initializeWidgets() {
		// The Android window feature must be requested before setContentView adds content, so this
		// line has to come first.
		controller.requestWindowFeature(Window.FEATURE_NO_TITLE);
		controller.setContentView(R.layout.media_list_tab);
		
		gridViewMedia = (GridView) controller.findViewById(R.id.mediaListTab_gridView_media);
		gridViewMedia.setOnItemClickListener((MediaTabController) controller);
		// Columns are set only here, from the preference at creation time. A later change to the
		// thumbnail size does not affect this grid.
		setupGridNumber();
		
		imageButtonSearch = (ImageButton) controller.findViewById(R.id.mediaListTab_imageButton_search);
		imageButtonSearch.setOnClickListener((MediaTabController) controller);
	}
	
	public void setMediaAdapter(BaseAdapter baseAdapterMedia) {
		gridViewMedia.setAdapter(baseAdapterMedia);
	}
	
	
//***** Positioning which media to show on top *****//
	/**
	 * Get the index of the media at the top, in the GridView.
	 * @return
	 */
	public int getListTopVisibleIndex() {
		return gridViewMedia.getFirstVisiblePosition();
	}
	
	/**
	 * Scroll to the position specified by index
	 * @param index
	 */
	public void positionListTop(int index) {
		// Negative indices are ignored, leaving the grid's scroll position unchanged.
		if (index >= 0)
			gridViewMedia.setSelection(index);
	}
	
//***** Media search operations *****//
	public String getSearchKeyword() {
		// Throws if the search panel was never opened, because editTextSearchInput is still null
		// then.
		return editTextSearchInput.getText().toString().trim();
	}
	
	public long[] getSearchCategories() {
		// Returns null before the search panel has been opened, and an empty array when nothing is
		// checked. Ids come back in checkbox order: for example, boxes tagged 3, 5 and 8 with the
		// first and last checked give [3, 8].
		if (linearLayoutCategories != null) {
			int numberOfChild = linearLayoutCategories.getChildCount();
			CheckBox oneCheckBox = null;
			int count = 0;
			ArrayList<Long> listID = new ArrayList<Long>();
			for (int index=0; index<numberOfChild; index++) {
				oneCheckBox = (CheckBox) linearLayoutCategories.getChildAt(index);
				if (oneCheckBox.isChecked()) {
					listID.add((Long) oneCheckBox.getTag());
					count++;
				}
			}
				
			long[] arr = new long[count];
			for (int index=0; index<count; index++) {
				arr[index] = listID.get(index).longValue();
			}
			
			return arr;
		}
		
		return null;
	}
	
	/**
	 * 
	 * @return <code>true</code> if the search panel is currently visible
	 */
	public boolean isShowingSearchPanel() {
		// Returns false until the first toggle has looked up the panel.
		if (linearLayoutSearch != null && linearLayoutSearch.getVisibility() == View.VISIBLE)
			return true;
		else return false;
	}
	
	public void toggleSearchPanel() {
		if (linearLayoutSearch == null) {
			linearLayoutSearch = (LinearLayout) controller.findViewById(R.id.globalSearch_linearLayout_search);
			editTextSearchInput = (EditText) linearLayoutSearch.findViewById(R.id.globalSearch_editText_input);
			linearLayoutCategories = (LinearLayout) linearLayoutSearch.findViewById(R.id.globalSearch_linearLayout_categories);
			linearLayoutSearch.findViewById(R.id.globalSearch_imageButton_action).setOnClickListener((MediaTabController) controller);
			
			linearLayoutActionMask = (LinearLayout) controller.findViewById(R.id.mediaListTab_linearLayout_actionMask);
		}
		
		// Unlike the entry list, opening search here does not touch any selection. It only fills
		// in the categories, shows the panel and mask, and focuses the input.
		if (linearLayoutSearch.getVisibility() == View.GONE) {
			Long[][] idSequence = new Long[1][];
			// One-element arrays act as out parameters that the model fills with category ids and
			// names.
			String[][] nameSequence = new String[1][];
			((MediaTabModel) model).initializeCategories(idSequence, nameSequence);
			fillInCategories(linearLayoutCategories, nameSequence[0], idSequence[0]);
			
			linearLayoutSearch.setVisibility(View.VISIBLE);
			linearLayoutActionMask.setVisibility(View.VISIBLE);
			editTextSearchInput.requestFocus();
			// Selecting the current text means new typing replaces the previous keyword.
			editTextSearchInput.selectAll();
		}
		else {
			linearLayoutSearch.setVisibility(View.GONE);
			linearLayoutActionMask.setVisibility(View.GONE);
		}
	}
	
	private void fillInCategories(LinearLayout linearLayoutParent, String[] nameSequence, Long[] idSequence) {
		if (linearLayoutParent != null) {
			// Old checkboxes are always removed. Matching, non-empty name and id arrays are needed
			// before any new ones are added.
			linearLayoutParent.removeAllViews();
			if (nameSequence != null && nameSequence.length >= 1
					&& idSequence != null && idSequence.length >= 1
					&& nameSequence.length == idSequence.length) {
				
				LayoutInflater inflater = LayoutInflater.from(controller);
				
				CheckBox dynamicCheckBox = null; 
				for (int index=0; index<nameSequence.length; index++) {
					dynamicCheckBox = (CheckBox) inflater.inflate(R.layout.global_element_checkbox_search_category, null);
					dynamicCheckBox.setText(nameSequence[index]);
					// The tag holds the category id as a Long, which getSearchCategories casts
					// back.
					dynamicCheckBox.setTag(idSequence[index]);
					
					linearLayoutParent.addView(dynamicCheckBox);
				}
			}
		}
	}
	
//***** Calculate # of columns (number of displayed thumbnails in each row) *****//
	
	private void setupGridNumber() {
		DisplayMetrics metrics = new DisplayMetrics();
		controller.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		String thumbnailMode = (String) spc.getPreferences(SPC.stringThumbnailSize);
		// Uses rect.right as the thumbnail width when working out how many columns fit.
		Rect rect = Media.getThumbnailSize(thumbnailMode);
		int horizontalSpacing = 12;
		// Each column takes the thumbnail width plus 12 pixels of spacing. For example, a
		// 720-pixel screen with 100-pixel thumbnails gives 720/112 = 6 columns.
		int numberOfColumn = metrics.widthPixels / (rect.right + horizontalSpacing);
		// If a thumbnail is wider than the screen, the division gives 0, so the count is raised to
		// 1.
		if (numberOfColumn < 1) numberOfColumn = 1;
		
		gridViewMedia.setNumColumns(numberOfColumn);
	}
}
