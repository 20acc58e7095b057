/*
 * Controls the entry list tab. The adapter's rows send taps and check changes here through their
 * view tags. Checking any row shows an actions panel whose delete, send and more buttons act on
 * the model's checked ids; the delete and send dialogs share one dialog listener and are told
 * apart by tag. Searches and reloads go through the model and then notifyDataSetChanged. When an
 * opened activity returns, or after a delete, the start screen is flagged so every tab reloads in
 * its onResume.
 */
package com.quavetro.journal2.controllers;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CompoundButton;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.EntrySimplified;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.models.EntryListTabModel;
import com.quavetro.journal2.parent.ControllerParent;
import com.quavetro.journal2.views.EntryListTabView;

/**
 * The entry list tab: rows open the viewer, checked rows can be deleted, sent, viewed together or
 * backed up, and the search panel narrows the list.
 */
public final class EntryListTabController extends ControllerParent implements AbsListView.OnScrollListener,
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, DialogInterface.OnClickListener {

	/**
	 * Context menu item ids. Cancel (0) has no case of its own and closes the menu through the
	 * default branch.
	 */
	private static final int MENU_VIEW = 1;
	private static final int MENU_BACKUP = 2;
	private static final int MENU_UNCHECK = 3;
	private static final int MENU_CANCEL = 0;

	private EntryListTabModel model;
	private EntryListTabView view;
	private EntryListAdapter adapter;
	/**
	 * Created on first use and reused after that. Its tag separates it from the delete dialog in
	 * onClick(DialogInterface, int).
	 */
	private AlertDialog dialogSend;

	@Override
	public void initializeMVC() {
		model = new EntryListTabModel(this);
		view = new EntryListTabView(this, model);
		super.model = model;
		super.view = view;
		adapter = new EntryListAdapter(this, model, this);
		if (start() != null)
			start().registerChangeListener(StartController.LIST_TAB_CHANGE_LISTENER);
	}

	/** The start screen hosting this tab. */
	private StartController start() {
		return getParent() instanceof StartController ? (StartController) getParent() : null;
	}

	@Override
	public void startMVC() {
		super.startMVC();
		view.setEntryListAdapter(adapter);
		// Inside a tab host the action comes from the parent's intent; a search launch opens the
		// tab with the search panel showing.
		Intent origin = getParent() == null ? getIntent() : getParent().getIntent();
		if (UMIntents.ACTION_SEARCH.equals(origin.getAction()))
			view.toggleSearchPanel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (start() != null && start().getChange(StartController.LIST_TAB_CHANGE_LISTENER))
			reload();
	}

	/** Loads the list again, found by the search the panel shows. */
	private void reload() {
		// A reload keeps the search the panel shows instead of resetting to the full list.
		if (view.isShowingSearchPanel())
			model.doSearch(view.getSearchKeyword(), view.getSearchCategories());
		else
			model.resetData();
		adapter.notifyDataSetChanged();
		// The actions panel is hidden after every reload and every new search.
		view.showActionsPanel(false);
	}

	/** What was opened may have changed the journal, for every tab. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (start() != null)
			start().setChange();
	}

	@Override
	public void onScrollStateChanged(AbsListView list, int state) {
		// The count overlay is shown only while the list scrolls.
		view.showEntryCountInfo(state != SCROLL_STATE_IDLE);
	}

	@Override
	public void onScroll(AbsListView list, int first, int visibleCount, int totalCount) {
		// The second value is the number of rows below the visible ones, kept at 0 or more.
		// Example: 50 rows, first 40, 12 visible gives 50 - 40 - 12 = -2, shown as 0.
		view.setEntryCountInfo(first, Math.max(0, totalCount - first - visibleCount));
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		EntrySimplified entry = (EntrySimplified) button.getTag();
		// Both the row's entry and the model's checked set are updated, so a redrawn row and
		// getCheckedId agree.
		entry.isChecked = isChecked;
		model.check(entry.id, isChecked, 0);
		// The actions panel follows whether any entry is still checked.
		view.showActionsPanel(model.hasCheckedEntry());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.entryListTab_imageButton_create:
				startActivityForResult(new Intent(this, EditController.class)
						.setAction(UMIntents.ACTION_CREATE_ENTRY), 0);
				break;
			case R.id.entryListTab_imageButton_search:
				view.toggleSearchPanel();
				break;
			case R.id.globalSearch_imageButton_action:
				model.doSearch(view.getSearchKeyword(), view.getSearchCategories());
				adapter.notifyDataSetChanged();
				view.showActionsPanel(false);
				break;
			case R.id.entryListTabNodeList_linearLayout_entry:
				startActivityForResult(new Intent(this, ViewController.class).setAction(UMIntents.ACTION_VIEW)
						.putExtra(UMIntents.EXTRA_DATA_SOURCE, ((EntrySimplified) v.getTag()).id), 0);
				break;
			case R.id.entryListTab_button_delete:
				view.showDeleteDialog();
				break;
			case R.id.entryListTab_button_send:
				// Mail is the positive button and SMS the negative one; cancel has no listener, so
				// it only closes the dialog.
				if (dialogSend == null) {
					dialogSend = new AlertDialog.Builder(this).setPositiveButton(R.string.global_label_general_mail, this)
							.setNegativeButton(R.string.global_label_general_sms, this)
							.setNeutralButton(R.string.global_label_general_cancel, null).create();
					dialogSend.setTag(R.id.entryListTab_button_send);
				}
				dialogSend.show();
				break;
			case R.id.entryListTab_button_more:
				v.showContextMenu();
				break;
		}
	}

	/** The delete and the send dialogs, told apart by their tags. */
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The tag is an Object, so the id is boxed before equals. Any dialog not tagged with the
		// delete button's id is treated as the send dialog.
		if (Integer.valueOf(R.id.entryListTab_button_delete).equals(((AlertDialog) dialog).getTag())) {
			model.delete(model.getCheckedId());
			reload();
			// Deleting changes the journal for the other tabs too.
			if (start() != null)
				start().setChange();
		} else {
			// true asks the model for a mail share and false for an SMS share, then the system
			// chooser picks the app.
			Intent send = model.prepareShare(which == DialogInterface.BUTTON_POSITIVE, model.getCheckedId());
			startActivity(Intent.createChooser(send, getString(R.string.global_label_general_send)));
		}
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		menu.setHeaderTitle(R.string.global_label_general_more);
		menu.add(Menu.NONE, MENU_VIEW, Menu.NONE, R.string.global_label_general_view);
		menu.add(Menu.NONE, MENU_BACKUP, Menu.NONE, R.string.entryListView_label_backup);
		menu.add(Menu.NONE, MENU_UNCHECK, Menu.NONE, R.string.entryListView_label_uncheck);
		menu.add(Menu.NONE, MENU_CANCEL, Menu.NONE, R.string.global_label_general_cancel);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case MENU_VIEW:
				startActivityForResult(new Intent(this, ViewController.class)
						.setAction(UMIntents.ACTION_VIEW_MULTIPLE)
						.putExtra(UMIntents.EXTRA_DATA_SOURCE, model.getCheckedId()), 0);
				return true;
			case MENU_BACKUP:
				// Started without a result, so a backup does not flag the tabs as changed.
				startActivity(new Intent(this, ToolkitBackupController.class)
						.putExtra(UMIntents.EXTRA_DATA_SOURCE, model.getCheckedId()));
				return true;
			case MENU_UNCHECK:
				model.uncheckAll();
				// The adapter is notified so every visible row redraws its check box unchecked.
				adapter.notifyDataSetChanged();
				view.showActionsPanel(false);
				return true;
			default:
				return true;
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
