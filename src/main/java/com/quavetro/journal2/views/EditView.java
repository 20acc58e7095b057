/*
 * Builds and drives the journal edit screen: initializeWidgets inflates the layout, routes every
 * click, check and selection listener to the EditController, and registers four tabs whose content
 * factory is that controller. The text tab's view is a lined editor created in setupContentView;
 * the other tabs are GONE placeholders, and openTab swaps in the media gallery and the comment box
 * instead. The category, mood, style, date, template, delete and progress dialogs are each built
 * once on first use, kept in fields, and carry their widgets or payload as tags for the
 * controller's button handlers to read. initializeWidgets must run first, and any method that
 * touches the lined editor needs the text tab's content to exist.
 */
package com.quavetro.journal2.views;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TimePicker;

import com.quavetro.journal2.R;
import com.quavetro.journal2.controllers.EditCategoryAdapter;
import com.quavetro.journal2.controllers.EditController;
import com.quavetro.journal2.controllers.EditMoodAdapter;
import com.quavetro.journal2.controllers.EditStyleAdapter;
import com.quavetro.journal2.controllers.TextAdapter;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.entities.Style;
import com.quavetro.journal2.entities.Template;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.models.EditModel;
import com.quavetro.journal2.others.LinedEditText;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.parent.ModelParent;
import com.quavetro.journal2.parent.ViewParent;

import java.util.Calendar;

/**
 * Holds widget references for the edit screen and turns model data into widget state; it handles
 * no user events itself, since every listener is the controller.
 */
public final class EditView extends ViewParent {
	/**
	 * These indices double as tab tags in their String form ("0" to "3"), which getCurrentTab
	 * parses back and openTab passes to setCurrentTabByTag.
	 */
	public static final int TAB_INDEX_TEXT = 0;
	public static final int TAB_INDEX_IMAGE = 1;
	public static final int TAB_INDEX_AUDIO = 2;
	public static final int TAB_INDEX_VIDEO = 3;
	
	private TabHost m_tabHost = null;
	private FrameLayout frameLayoutTabContent;
	/**
	 * Stays null until createTabContent builds the text tab, so getEntryContent, fillEntry,
	 * fillTemplate and setContentWatcher must not run before that.
	 */
	private LinedEditText linedEditTextContent;
	/**
	 * Shows the media of the current non-text tab; the controller receives its selection changes.
	 */
	private Gallery galleryMedia = null;
	
	private LinearLayout linearLayoutTextActions;
	private LinearLayout linearLayoutMediaActions;
	private EditText editTextMediaComment;
	private RadioGroup radioGroupEditType;
	private ImageButton imageButtonInsertMedia;
	
	private AlertDialog alertDialogCategory;
	private GridView gridViewCategory;
	private AlertDialog alertDialogMood;
	private GridView gridViewMood;
	private AlertDialog alertDialogStyle;
	private GridView gridViewStyle;
	private Spinner spinnerStyleCategories;
	private AlertDialog alertDialogProgress;
	private AlertDialog alertDialogDate;
	private AlertDialog alertDialogDeleteMedia;
	private AlertDialog alertDialogTemplate;
	
	public EditView(Activity context, ModelParent model) {
		super(context, model);
	}
	
	@Override
	public void initializeWidgets() {
		// The no-title feature has to be requested before setContentView, or Android throws when
		// the window feature is added after content is set.
		controller.requestWindowFeature(Window.FEATURE_NO_TITLE);
		controller.setContentView(R.layout.edit_view);
		linearLayoutTextActions = (LinearLayout)controller.findViewById(R.id.editView_linearLayout_textActions);
		linearLayoutMediaActions = (LinearLayout)controller.findViewById(R.id.editView_linearLayout_mediaActions);
		imageButtonInsertMedia = (ImageButton)controller.findViewById(R.id.editView_imageButton_insertMedia);
		imageButtonInsertMedia.setOnClickListener((EditController)controller);
		controller.registerForContextMenu(imageButtonInsertMedia);
		
		// When a template is being edited rather than an entry, the media radio buttons, the mood
		// button and the more button are disabled, since those features only apply to entries.
		final boolean editingEntry = ((EditModel)model).editingEntry();
		radioGroupEditType = (RadioGroup)controller.findViewById(R.id.editView_radioGroup_editType);
		radioGroupEditType.setOnCheckedChangeListener((EditController)controller);
		// The second through fourth children of the radio group are enabled only while editing an
		// entry; the first child stays enabled in every case.
		radioGroupEditType.getChildAt(1).setEnabled(editingEntry);
		radioGroupEditType.getChildAt(2).setEnabled(editingEntry);
		radioGroupEditType.getChildAt(3).setEnabled(editingEntry);
		
		controller.findViewById(R.id.editView_button_category).setOnClickListener((EditController)controller);
		controller.findViewById(R.id.editView_button_mood).setOnClickListener((EditController)controller);
		controller.findViewById(R.id.editView_button_mood).setEnabled(editingEntry);
		controller.findViewById(R.id.editView_button_style).setOnClickListener((EditController)controller);
		controller.findViewById(R.id.editView_button_more).setOnClickListener((EditController)controller);
		controller.findViewById(R.id.editView_button_more).setEnabled(editingEntry);
		controller.registerForContextMenu(controller.findViewById(R.id.editView_button_more));
		
		editTextMediaComment = (EditText)controller.findViewById(R.id.editView_editText_mediaComment);
		galleryMedia = (Gallery)controller.findViewById(R.id.editView_gallery_media);
		galleryMedia.setOnItemSelectedListener((EditController)controller);
		
		// All four tabs share the controller as content factory and use the index as their tag,
		// e.g. the audio tab gets tag "2".
		m_tabHost = ((EditController)controller).getTabHost();
		m_tabHost.addTab(m_tabHost.newTabSpec(String.valueOf(TAB_INDEX_TEXT))
				.setIndicator(controller.getString(R.string.editView_label_tab_text))
				.setContent((EditController)controller));
		m_tabHost.addTab(m_tabHost.newTabSpec(String.valueOf(TAB_INDEX_IMAGE))
				.setIndicator(controller.getString(R.string.editView_label_tab_image))
				.setContent((EditController)controller));
		m_tabHost.addTab(m_tabHost.newTabSpec(String.valueOf(TAB_INDEX_AUDIO))
				.setIndicator(controller.getString(R.string.editView_label_tab_audio))
				.setContent((EditController)controller));
		m_tabHost.addTab(m_tabHost.newTabSpec(String.valueOf(TAB_INDEX_VIDEO))
				.setIndicator(controller.getString(R.string.editView_label_tab_video))
				.setContent((EditController)controller));
		
		// The host's shared content frame is kept so openTab can hide it while a media tab uses
		// the gallery instead.
		frameLayoutTabContent = (FrameLayout)controller.findViewById(android.R.id.tabcontent);
	}
	
	/**
	 * Returns whatever the gallery adapter gives as the selected item, so the adapter must hold
	 * Media objects.
	 */
	public Media getFocusedMedia()
	{
		return (Media)galleryMedia.getSelectedItem();
	}
	
	public void setupGalleryAdapter(BaseAdapter adapter)
	{
		galleryMedia.setAdapter(adapter);
	}
	
	//Tab related here
	public View createTabContent(int index) {
		// Maps a tab index to its content view; the three media tabs get invisible placeholder
		// views, and an index outside 0 to 3 yields null.
		View result = null;
		switch (index) {
			case TAB_INDEX_TEXT://text
				result = setupContentView();
				break;
			case TAB_INDEX_IMAGE://image
				result = new View(controller);
				result.setVisibility(View.GONE);
				break;
			case TAB_INDEX_AUDIO://Voice
				result = new View(controller);
				result.setVisibility(View.GONE);
				break;
			case TAB_INDEX_VIDEO://video
				result = new View(controller);
				result.setVisibility(View.GONE);
				break;
		}
		return result;
	}
	
	public void openTab(int tabIndex)
	{
		// Tracing openTab(TAB_INDEX_AUDIO): the gallery becomes visible, the tab frame and text
		// actions are hidden, the media actions show, and the audio radio button is checked.
		galleryMedia.setVisibility(tabIndex == TAB_INDEX_TEXT ? View.GONE : View.VISIBLE);
		frameLayoutTabContent.setVisibility(tabIndex == TAB_INDEX_TEXT ? View.VISIBLE : View.GONE);
		
		// Text actions stay hidden on the text tab while the area is maximized, matching what
		// toggleMaxArea does.
		linearLayoutTextActions.setVisibility(tabIndex == TAB_INDEX_TEXT && !isMaxArea() ? View.VISIBLE : View.GONE);
		linearLayoutMediaActions.setVisibility(tabIndex != TAB_INDEX_TEXT ? View.VISIBLE : View.GONE);
		
		int radioId = 0;
		switch (tabIndex) {
			case TAB_INDEX_IMAGE:
				radioId = R.id.editView_radioButton_image;
				break;
			case TAB_INDEX_AUDIO:
				radioId = R.id.editView_radioButton_audio;
				break;
			case TAB_INDEX_VIDEO:
				radioId = R.id.editView_radioButton_video;
				break;
			default:
				// Any index that is not a media tab falls back to the text radio button.
				radioId = R.id.editView_radioButton_text;
		}
		radioGroupEditType.check(radioId);
		m_tabHost.setCurrentTabByTag(String.valueOf(tabIndex));
	}
	
	public String getEntryContent() {
		return linedEditTextContent.getText().toString();
	}
	
	public String getMediaComment()
	{
		return editTextMediaComment.getText().toString();
	}
	
	public void setMediaComment(String comment)
	{
		editTextMediaComment.setText(comment);
	}
	
	public void enableMediaComment(boolean isEnabled)
	{
		editTextMediaComment.setEnabled(isEnabled);
	}
	
	public int getCurrentTab()
	{
		// Works only because every tab tag is the decimal string of its index; a non-numeric tag
		// would throw NumberFormatException.
		return Integer.parseInt(m_tabHost.getCurrentTabTag());
	}
	
	public void fillEntry(Entry entry) {
		linedEditTextContent.setText(entry.content);
		// The entry's style name is resolved into a Style and applied to the editor, alongside the
		// text.
		linedEditTextContent.setStyle(Style.getStyle(entry.style, null, controller));
	}
	
	/**
	 * Builds the category grid dialog on first call, then on every call preselects the category of
	 * the entry or template being edited.
	 */
	@SuppressWarnings("deprecation")
	public void showCategoryDialog()
	{
		if (alertDialogCategory == null)
		{
			gridViewCategory = new GridView(controller);
			gridViewCategory.setNumColumns(GridView.AUTO_FIT);
			EditCategoryAdapter adapter = new EditCategoryAdapter(((EditModel)model).getDB(), controller);
			gridViewCategory.setAdapter(adapter);
			gridViewCategory.setOnItemClickListener(adapter);
			alertDialogCategory = new AlertDialog.Builder(controller)
				.setFloating(true)
				.setListView(gridViewCategory)
				.setTitle(R.string.editView_label_dialog_setCategory)
				.setPositiveButton(R.string.global_label_general_choose, (EditController)controller)
				.setNegativeButton(R.string.global_label_general_manage, (EditController)controller)
				.setNeutralButton(R.string.global_label_general_cancel, null)
				.create();
			// The untagged value records the button id so the shared dialog handler can tell which
			// dialog fired; the keyed tag carries the adapter with the chosen selection.
			alertDialogCategory.setTag(R.id.editView_button_category);
			alertDialogCategory.setTag(R.id.editView_button_category, adapter);
		}
		EditCategoryAdapter adapter = (EditCategoryAdapter)gridViewCategory.getAdapter();
		// The default ID is always replaced by one of the two branches below.
		int category = Category.getDefaultID();
		if (((EditModel)model).editingEntry())
			category = ((EditModel)model).getEntry().category;
		else
			category = ((EditModel)model).getTemplate().category;
		adapter.setSelection(adapter.getCategoryIndex(category));
		adapter.notifyDataSetChanged();
		alertDialogCategory.show();
	}
	
	@SuppressWarnings("deprecation")
	public void showMoodDialog()
	{
		if (alertDialogMood == null)
		{
			gridViewMood = new GridView(controller);
			// Mood icons use a fixed four-column grid, unlike the auto-fit category grid.
			gridViewMood.setNumColumns(4);
			EditMoodAdapter adapter = new EditMoodAdapter(controller);
			gridViewMood.setAdapter(adapter);
			gridViewMood.setOnItemClickListener(adapter);
			alertDialogMood = new AlertDialog.Builder(controller)
				.setFloating(true)
				.setListView(gridViewMood)
				.setTitle(R.string.editView_label_dialog_setMood)
				.setPositiveButton(R.string.global_label_general_choose, (EditController)controller)
				.setNeutralButton(R.string.global_label_general_cancel, null)
				.create();
			alertDialogMood.setTag(R.id.editView_button_mood);
			alertDialogMood.setTag(R.id.editView_button_mood, adapter);
		}
		EditMoodAdapter adapter = (EditMoodAdapter)gridViewMood.getAdapter();
		// Reads the entry's mood with no template branch; the mood button is only enabled while an
		// entry is edited.
		adapter.setSelection(adapter.getMoodIndex(((EditModel)model).getEntry().mood));
		adapter.notifyDataSetChanged();
		alertDialogMood.show();
	}
	
	@SuppressWarnings("deprecation")
	public void showStyleDialog()
	{
		// The style in use comes from the entry or from the template, and drives both the spinner
		// category and the grid selection.
		String styleUsing = "";
		if (((EditModel)model).editingEntry())
			styleUsing = ((EditModel)model).getEntry().style;
		else
			styleUsing = ((EditModel)model).getTemplate().style;
		
		if (alertDialogStyle == null)
		{
			View view = LayoutInflater.from(controller).inflate(R.layout.edit_view_dialog_style, null);
			gridViewStyle = (GridView)view.findViewById(R.id.editViewDialogStyle_gridView_styles);
			
			final EditStyleAdapter styleAdapter = new EditStyleAdapter(controller);
			gridViewStyle.setAdapter(styleAdapter);
			gridViewStyle.setOnItemClickListener(styleAdapter);
			
			// When the spinner changes category, the style grid switches to that category's
			// resource name; a null underlying value is turned into an empty string first.
			AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
				public void onItemSelected(AdapterView<?> adapterView, View v, int position, long id) {
					String packageSelected = (String)((TextAdapter)adapterView.getAdapter()).getUnderlyingData(position);
					if (packageSelected == null)
						packageSelected = "";
					styleAdapter.setResourceName(packageSelected);
				}
				public void onNothingSelected(AdapterView<?> adapterView) {
				}
			};
			String[][] styleCategoryInfo = Style.getStyleCategories(controller);
			TextAdapter styleCategoryAdapter = new TextAdapter(controller,
					 styleCategoryInfo[0], styleCategoryInfo[1]);
			spinnerStyleCategories = (Spinner)view.findViewById(R.id.editViewDialogStyle_spinner_categories);
			spinnerStyleCategories.setAdapter(styleCategoryAdapter);
			spinnerStyleCategories.setOnItemSelectedListener(itemSelectedListener);
			// On first build the initial category is found by the style name itself; an unknown
			// name (-1) falls back to the first category.
			int categoryOfStyleIndex = styleCategoryAdapter.getTextIndex(styleUsing);
			if (categoryOfStyleIndex == -1)
				categoryOfStyleIndex = 0;
			styleAdapter.setResourceName((String)styleCategoryAdapter.getUnderlyingData(categoryOfStyleIndex));
			spinnerStyleCategories.setSelection(categoryOfStyleIndex == -1 ? 0 : categoryOfStyleIndex);
			
			alertDialogStyle = new AlertDialog.Builder(controller)
				.setFloating(true)
				.setListView(view)
				.setTitle(R.string.editView_label_dialog_setStyle)
				.setPositiveButton(R.string.global_label_general_choose, (EditController)controller)
				.setNegativeButton(R.string.global_label_general_more, (EditController)controller)
				.setNeutralButton(R.string.global_label_general_cancel, null)
				.create();
			alertDialogStyle.setTag(R.id.editView_button_style);
			alertDialogStyle.setTag(R.id.editView_button_style, styleAdapter);
		}
		
		// On every show the spinner is re-synced to the category of the style in use, again
		// falling back to index 0, and is only moved when it differs from the current position.
		int categoryIndex = ((TextAdapter)spinnerStyleCategories.getAdapter()).getTextIndex(Style.getStyleCategoryUsed(styleUsing));
		if (categoryIndex == -1)
			categoryIndex = 0;
		if (categoryIndex != spinnerStyleCategories.getSelectedItemPosition())
			spinnerStyleCategories.setSelection(categoryIndex);
		EditStyleAdapter adapter = (EditStyleAdapter)gridViewStyle.getAdapter();
		int styleIndex = Style.getStyleUsedIndex(styleUsing);
		// Clamps the preselected style to the grid: with 12 styles, an index of 15 selects
		// position 0 instead.
		adapter.setSelection(adapter.getCount() <= styleIndex ? 0 : styleIndex);
		adapter.notifyDataSetChanged();
		alertDialogStyle.show();
	}
	
	@SuppressWarnings("deprecation")
	public void showDeleteComfirmDialog(Media media)
	{
		if (alertDialogDeleteMedia == null)
		{
			alertDialogDeleteMedia = new AlertDialog.Builder(controller)
				.setPositiveButton(R.string.editView_label_button_deleteMedia, (EditController)controller)
				.setNeutralButton(R.string.global_label_general_cancel, null)
				.create();
			alertDialogDeleteMedia.setTag(R.id.editViewNodeMediaGallery_imageButton_delete);
		}
		
		alertDialogDeleteMedia.setTag(R.id.editViewNodeMediaGallery_imageButton_delete, media);
		alertDialogDeleteMedia.show();
	}
	
	/**
	 * Builds the date dialog once and loads the entry's timestamp into its pickers on each show.
	 */
	@SuppressWarnings("deprecation")
	public void showDateDialog()
	{
		Calendar calendar = Calendar.getInstance();
		TimePicker timePickerDate;
		DatePicker datePickerDate;
		if (alertDialogDate == null)
		{
			LayoutInflater factory = LayoutInflater.from(controller);
			View view = factory.inflate(R.layout.edit_view_dialog_date, null);
			timePickerDate = (TimePicker)view.findViewById(R.id.editViewDialogDate_timePicker_time);
			datePickerDate = (DatePicker)view.findViewById(R.id.editViewDialogDate_datePicker_date);
			alertDialogDate = new AlertDialog.Builder(controller)
				.setFloating(true)
				.setView(view)
				.setTitle(R.string.editView_label_dialog_setDate)
				.setPositiveButton(R.string.global_label_general_ok, (EditController)controller)
				.setNegativeButton(R.string.global_label_general_cancel, null)
				.create();
			// The pickers are stored as keyed tags so later calls can fetch them in the else
			// branch and the OK handler can read the chosen values.
			alertDialogDate.setTag(R.id.editViewDialogDate_timePicker_time, timePickerDate);
			alertDialogDate.setTag(R.id.editViewDialogDate_datePicker_date, datePickerDate);
			alertDialogDate.setTag(R.layout.edit_view_dialog_date);
		}
		else
		{
			timePickerDate = (TimePicker)alertDialogDate.getTag(R.id.editViewDialogDate_timePicker_time);
			datePickerDate = (DatePicker)alertDialogDate.getTag(R.id.editViewDialogDate_datePicker_date);
		}
		
		// The entry date is in milliseconds; Calendar and DatePicker both count months from 0, so
		// the month passes through unchanged.
		calendar.setTimeInMillis(((EditModel)model).getEntry().date);
		timePickerDate.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
		timePickerDate.setCurrentMinute(calendar.get(Calendar.MINUTE));
		datePickerDate.updateDate(calendar.get(Calendar.YEAR),
			calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
		alertDialogDate.show();
	}
	
	/**
	 * Builds the template list dialog once, then reloads the template names and IDs on every show.
	 */
	@SuppressWarnings("deprecation")
	public void showTemplateDialog()
	{
		ListView listViewTemplate = null;
		if (alertDialogTemplate == null)
		{
			listViewTemplate = new ListView(controller);
			alertDialogTemplate = new AlertDialog.Builder(controller)
				.setFloating(true)
				.setListView(listViewTemplate)
				.setTitle(R.string.editView_label_dialog_applyTemplate)
				.setPositiveButton(R.string.global_label_general_choose, (EditController)controller)
				.setNegativeButton(R.string.global_label_general_manage, (EditController)controller)
				.setNeutralButton(R.string.global_label_general_cancel, null)
				.create();
			alertDialogTemplate.setTag(R.id.editView_button_more);
			// Tag key 0 holds the list view for reuse and tag key 1 holds the matching IDs, so the
			// chosen row position indexes into those IDs.
			alertDialogTemplate.setTag(0, listViewTemplate);
		}
		else
			listViewTemplate = (ListView)alertDialogTemplate.getTag(0);
		
		// One-element arrays act as output parameters that getTemplateInfo fills with the names
		// and IDs.
		final Long[][] templateIDs = new Long[1][];
		final String[][] templateNames = new String[1][];
		((EditModel)model).getTemplateInfo(templateNames, templateIDs);
		if (templateIDs.length < 1)
		{
			listViewTemplate.setAdapter(new ArrayAdapter<String>(controller, R.layout.global_node_togglable_list, new String[]{}));
			listViewTemplate.setChoiceMode(ListView.CHOICE_MODE_NONE);
		}
		else
		{
			listViewTemplate.setAdapter(new ArrayAdapter<String>(controller, R.layout.global_node_togglable_list, templateNames[0]));
			// Single choice lets the list mark the one template the Choose button will apply.
			listViewTemplate.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		}
		// The IDs are replaced on each show so they stay parallel to the names just put in the
		// adapter.
		alertDialogTemplate.setTag(1, templateIDs[0]);
		alertDialogTemplate.show();
	}
	
	/**
	 * The editor fills its parent and is wrapped in a ScrollView; fillViewport makes short text
	 * still stretch the lined area to full height.
	 */
	private View setupContentView() {
		linedEditTextContent = new LinedEditText(controller);
		linedEditTextContent.setGravity(Gravity.TOP | Gravity.LEFT);
		linedEditTextContent.setTypeface(Typeface.SERIF);
		linedEditTextContent.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
		/* TEXTHELPER */
		setupTextHelper();

		ScrollView scrollView = new ScrollView(controller);
		scrollView.addView(linedEditTextContent);
		scrollView.setFillViewport(true);

		return scrollView;
	}

	/**
	 * Watchers are added, not replaced, so each call stacks another listener on the editor.
	 */
	public void setContentWatcher(TextWatcher entryContentWatcher) {
		linedEditTextContent.addTextChangedListener(entryContentWatcher);
	}
	
	public void setMediaWatcher(TextWatcher mediaContentWatcher) {
		editTextMediaComment.addTextChangedListener(mediaContentWatcher);
	}

	/**
	 * The progress dialog is built once, with its progress bar kept as the plain tag; showing
	 * makes the bar visible and opens the dialog, and hiding makes it invisible and dismisses it.
	 */
	@SuppressWarnings("deprecation")
	public void showProgressBar(boolean ifShow) {
		if (alertDialogProgress == null)
		{
			View view = LayoutInflater.from(controller).inflate(R.layout.global_dialog_progress, null);
			alertDialogProgress = new AlertDialog.Builder(controller)
				.setFloating(true)
				.setView(view)
				.setNeutralButton(R.string.editView_label_button_hide, null)
				.create();
			alertDialogProgress.setTag(view.findViewById(R.id.globalDialogProgress_progressBar));
		}
		ProgressBar progressBar = (ProgressBar)alertDialogProgress.getTag();
		if (ifShow)
		{
			progressBar.setVisibility(View.VISIBLE);
			alertDialogProgress.show();
		}
		else
		{
			progressBar.setVisibility(View.INVISIBLE);
			alertDialogProgress.dismiss();
		}
	}

	public void setupTextHelper() {
		// One input-type flag from preferences is shared by the entry editor and the media comment
		// box; each is skipped while it does not yet exist.
		int textHelper = PR.getTextHelperFlag(false, controller);
		if (linedEditTextContent != null)
			linedEditTextContent.setInputType(textHelper);
		if (editTextMediaComment != null)
			editTextMediaComment.setInputType(textHelper);
	}

	public boolean isRotationLocked() {
		return controller.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR;
	}

	/**
	 * Switches between a fixed orientation and sensor rotation; any other requested orientation,
	 * such as unspecified, is treated as unlocked and becomes locked.
	 */
	public void toggleRotationLock() {
		if (controller.getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_NOSENSOR)
			controller.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		else
			controller.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_NOSENSOR);
	}

	/**
	 * Maximized mode is encoded only by the radio group being GONE; no separate flag exists.
	 */
	public boolean isMaxArea() {
		return radioGroupEditType.getVisibility() == View.GONE;
	}

	public void toggleMaxArea() {
		// True here means the group is visible now, so the call is about to maximize and hide it.
		boolean isMax = radioGroupEditType.getVisibility() == View.VISIBLE;
		radioGroupEditType.setVisibility(isMax ? View.GONE : View.VISIBLE);
		// Text actions come back only when leaving maximized mode on the text tab; in every other
		// case they are hidden.
		linearLayoutTextActions.setVisibility((!isMax && getCurrentTab() == TAB_INDEX_TEXT) ? View.VISIBLE : View.GONE);
	}

	public void fillTemplate(Template template) {
		// The template name becomes the first line, e.g. name "Diary" with content "Notes" gives
		// "Diary\nNotes"; with empty content only the name is set.
		if (TextUtils.isEmpty(template.content))
			linedEditTextContent.setText(template.name);
		else
			linedEditTextContent.setText(template.name + "\n" + template.content);
		linedEditTextContent.setStyle(Style.getStyle(template.style, null, controller));
	}

	public void focusLastMedia() {
		// With three items position 2 is selected and animated; an empty gallery is left
		// untouched.
		int count = galleryMedia.getCount();
		if (count > 0)
			galleryMedia.setSelection(count - 1, true);
	}
}
