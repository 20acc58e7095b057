/*
 * Builds the entry list tab. It wires the list's scroll events and the create and search buttons
 * to the controller. The actions panel, entry count panel, search panel and delete dialog are
 * found or built only on first use and then cached in fields. Opening the search panel clears
 * checked entries through the model and rebuilds the category checkboxes from the model's data.
 * getSearchKeyword and getSearchCategories then read back what the user entered. toggleSearchPanel
 * must have run at least once before getSearchKeyword is called, because the input field is only
 * looked up there.
 */
package com.quavetro.journal2.views;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.controllers.EntryListAdapter;
import com.quavetro.journal2.controllers.EntryListTabController;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.models.EntryListTabModel;
import com.quavetro.journal2.parent.ModelParent;
import com.quavetro.journal2.parent.ViewParent;

import java.util.ArrayList;

public class EntryListTabView extends ViewParent {
	private ListView listViewEntries;
	private ImageButton imageButtonCreate;
	private ImageButton imageButtonSearch;
	
	private LinearLayout linearLayoutActions;
	/**
	 * This is paired with the visible actions panel. It is set to INVISIBLE while the actions are
	 * shown, so it keeps its layout space without being drawn.
	 */
	private LinearLayout linearLayoutActionsInvisible;
	private Button buttonMore;

	private LinearLayout linearLayoutEntryNumber;
	private TextView textViewTopNumber;
	private TextView textViewBottomNumber;
	
	private LinearLayout linearLayoutSearch;
	private EditText editTextSearchInput;
	private LinearLayout linearLayoutCategories;
	private LinearLayout linearLayoutActionMask;
	
	public EntryListTabView(Activity parentActivity, ModelParent modelController) {
		super(parentActivity, modelController);
	}
	
	@Override
	public void initializeWidgets() {
		controller.setContentView(R.layout.entry_list_tab);
		
		listViewEntries = (ListView) controller.findViewById(R.id.entryListTab_listView_entries);
		listViewEntries.setOnScrollListener((EntryListTabController) controller);
		
		imageButtonCreate = (ImageButton) controller.findViewById(R.id.entryListTab_imageButton_create);
		imageButtonCreate.setOnClickListener((EntryListTabController) controller);
		
		imageButtonSearch = (ImageButton) controller.findViewById(R.id.entryListTab_imageButton_search);
		imageButtonSearch.setOnClickListener((EntryListTabController) controller);
	}
	
	public void showActionsPanel(boolean toShow) {
		// The first call looks up the panel, attaches the delete, send and more handlers, and
		// registers the more button for a context menu. Later calls only change visibility.
		if (linearLayoutActions == null) {
			linearLayoutActions = (LinearLayout) controller.findViewById(R.id.entryListTab_linearLayout_actions);
			
			linearLayoutActions.findViewById(R.id.entryListTab_button_delete).setOnClickListener((EntryListTabController) controller);
			linearLayoutActions.findViewById(R.id.entryListTab_button_send).setOnClickListener((EntryListTabController) controller);
			buttonMore = (Button) linearLayoutActions.findViewById(R.id.entryListTab_button_more);
			buttonMore.setOnClickListener((EntryListTabController) controller);
			
			controller.registerForContextMenu(buttonMore);
			
			
			linearLayoutActionsInvisible = (LinearLayout) controller.findViewById(R.id.entryListTab_linearLayout_actions_invisible);
			
		}
		
		linearLayoutActions.setVisibility(toShow?View.VISIBLE:View.GONE);
		// When hidden, both panels are GONE and take no space.
		linearLayoutActionsInvisible.setVisibility(toShow?View.INVISIBLE:View.GONE);
	}
	
	public void showEntryCountInfo(boolean toShow) {
		if (linearLayoutEntryNumber == null)
			initializeEntryNumberPanel();
		
		// The count panel and the create and search buttons are shown in turn, never together:
		// showing the counts hides both buttons, and hiding the counts brings them back.
		linearLayoutEntryNumber.setVisibility(toShow?View.VISIBLE:View.GONE);
		imageButtonCreate.setVisibility(toShow?View.GONE:View.VISIBLE);
		imageButtonSearch.setVisibility(toShow?View.GONE:View.VISIBLE);
	}
	
	public void setEntryCountInfo(int topNumber, int bottomNumber) {
		// Looks up the panel lazily, so this works even if showEntryCountInfo has not run yet.
		if (linearLayoutEntryNumber == null)
			initializeEntryNumberPanel();
		
		textViewBottomNumber.setText(String.valueOf(bottomNumber));
		textViewTopNumber.setText(String.valueOf(topNumber));
	}
	
	private void initializeEntryNumberPanel() {
		linearLayoutEntryNumber = (LinearLayout) controller.findViewById(R.id.entryListTab_linearLayout_entryNumberInfo);
		textViewBottomNumber = (TextView) linearLayoutEntryNumber.findViewById(R.id.entryListTab_textView_bottomCount);
		textViewTopNumber = (TextView) linearLayoutEntryNumber.findViewById(R.id.entryListTab_textView_topCount);
	}
	
	public void setEntryListAdapter(EntryListAdapter listAdapter) {
		listViewEntries.setAdapter(listAdapter);
	}
	
	public String getSearchKeyword() {
		// Throws if the search panel was never opened, because editTextSearchInput is still null
		// then.
		return editTextSearchInput.getText().toString().trim();
	}
	
	public long[] getSearchCategories() {
		// Returns null if the search panel was never opened, and an empty array if no box is
		// checked. Each child must be a CheckBox tagged with a Long, as fillInCategories builds
		// them. For example, boxes tagged 4, 7 and 9 with the last two checked give [7, 9].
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
		// Returns false before the first toggle, because the panel has not been looked up yet.
		if (linearLayoutSearch != null && linearLayoutSearch.getVisibility() == View.VISIBLE)
			return true;
		else return false;
	}
	
	public void toggleSearchPanel() {
		if (linearLayoutSearch == null) {
			linearLayoutSearch = (LinearLayout) controller.findViewById(R.id.globalSearch_linearLayout_search);
			editTextSearchInput = (EditText) linearLayoutSearch.findViewById(R.id.globalSearch_editText_input);
			linearLayoutCategories = (LinearLayout) linearLayoutSearch.findViewById(R.id.globalSearch_linearLayout_categories);
			linearLayoutSearch.findViewById(R.id.globalSearch_imageButton_action).setOnClickListener((EntryListTabController) controller);
			
			linearLayoutActionMask = (LinearLayout) controller.findViewById(R.id.entryListTab_linearLayout_actionMask);
		}
		
		// The panel opens only when it is GONE. Any other state takes the else branch and hides
		// it.
		if (linearLayoutSearch.getVisibility() == View.GONE) {
			// Opening search clears any entry selection and hides the actions panel that goes with
			// it.
			if (((EntryListTabModel) model).hasCheckedEntry()) {
				((EntryListTabModel) model).uncheckAll();
				showActionsPanel(false);
			}
			
			// Each one-element array is an out parameter that the model fills with the category
			// ids and names.
			Long[][] idSequence = new Long[1][];
			String[][] nameSequence = new String[1][];
			((EntryListTabModel) model).initializeCategories(idSequence, nameSequence);
			// The checkboxes are rebuilt each time the panel opens, so earlier category selections
			// do not carry over.
			fillInCategories(linearLayoutCategories, nameSequence[0], idSequence[0]);
			
			linearLayoutSearch.setVisibility(View.VISIBLE);
			linearLayoutActionMask.setVisibility(View.VISIBLE);
			editTextSearchInput.requestFocus();
			// Selecting the existing text means typing replaces the previous keyword.
			editTextSearchInput.selectAll();
		}
		else {
			linearLayoutSearch.setVisibility(View.GONE);
			linearLayoutActionMask.setVisibility(View.GONE);
		}
	}
	
	private void fillInCategories(LinearLayout linearLayoutParent, String[] nameSequence, Long[] idSequence) {
		if (linearLayoutParent != null) {
			// Old boxes are always removed first. If the arrays are null, empty or of different
			// lengths, the panel is left empty.
			linearLayoutParent.removeAllViews();
			if (nameSequence != null && nameSequence.length >= 1
					&& idSequence != null && idSequence.length >= 1
					&& nameSequence.length == idSequence.length) {
				
				LayoutInflater inflater = LayoutInflater.from(controller);
				
				CheckBox dynamicCheckBox = null; 
				for (int index=0; index<nameSequence.length; index++) {
					// Inflating with a null parent means the layout file's root layout parameters
					// are not applied, so addView gives the box default parameters.
					dynamicCheckBox = (CheckBox) inflater.inflate(R.layout.global_element_checkbox_search_category, null);
					dynamicCheckBox.setText(nameSequence[index]);
					// The category id goes in the tag, which is where getSearchCategories reads it
					// back.
					dynamicCheckBox.setTag(idSequence[index]);
					
					linearLayoutParent.addView(dynamicCheckBox);
				}
			}
		}
	}
	
	private AlertDialog dialogDelete;
	
	/**
	 * View Delete Message Dialog
	 */
	public void showDeleteDialog() {
		// The dialog is built once and reused on later calls. Its positive button goes to the
		// controller, and cancel has no listener.
		if (dialogDelete == null) {
			dialogDelete = new AlertDialog.Builder(controller)
									.setPositiveButton(R.string.entryListView_label_button_deleteEntry, (EntryListTabController) controller).setPositiveButtonType(1)
									.setNeutralButton(R.string.global_label_general_cancel, null)
									.create();
		
			// The delete button's id is stored as the dialog's tag, so code that reads the tag can
			// link the dialog to the delete action.
			dialogDelete.setTag(R.id.entryListTab_button_delete);
		}
		
		dialogDelete.show();
	}
	
	
	/**
	 * Get the index of the Entry at the top, in the ListView.
	 * @return
	 */
	public int getListTopVisibleIndex() {
		return listViewEntries.getFirstVisiblePosition();
	}
	
	/**
	 * Scroll to the position specified by index
	 * @param index
	 */
	public void positionListTop(int index) {
		// Negative indices are ignored, so a missing saved position leaves the scroll where it is.
		if (index >= 0)
			listViewEntries.setSelection(index);
	}
}
