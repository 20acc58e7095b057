/*
 * Shows five settings in one list and lets the user pick each value from a single-choice dialog.
 * IDS, TITLES, labels and values are parallel arrays indexed by setting, and each list row's
 * position is that index. Each labels row must match its values row in length and order, because a
 * checked label's position picks the value to save. chosen finds the stored value's position,
 * which both the row text and the dialog's pre-checked item use. Saving through SPC is followed by
 * refresh, so the row shows the new choice.
 */
package com.quavetro.journal2.controllers;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.quavetro.journal2.R;
import com.quavetro.journal2.external.AlertDialog;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;

import java.util.Arrays;

/**
 * The settings: entry preview mode, temperature unit, date and time formats and thumbnail size,
 * each stored through SPC with the type SPC reads for its id.
 */
public final class SettingsController extends Activity implements AdapterView.OnItemClickListener,
		DialogInterface.OnClickListener {

	/**
	 * The order here fixes the order of the rows and of TITLES, labels and values.
	 */
	private static final int[] IDS = { SPC.intGlobalEntryPreviewMode, SPC.intGlobalTempUnit, SPC.stringGlobalDateFormat,
			SPC.stringGlobalTimeFormat, SPC.stringThumbnailSize };
	private static final int[] TITLES = { R.string.settingsView_label_title_entryPreviewMode,
			R.string.settingsView_label_title_temperatureUnit, R.string.settingsView_label_title_dateFormat,
			R.string.settingsView_label_title_timeFormat, R.string.settingsView_label_title_thumbnailSize };

	private SPC spc;
	private String[][] labels;
	private Object[][] values;
	private TextAdapter listAdapter;
	private ListView choices;
	private AlertDialog dialogChoose;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.global_toolkit_common_view);
		((TextView) findViewById(R.id.globalToolkitCommonView_textView_title)).setText(R.string.toolkitView_label_button_settings);
		spc = new SPC(this);

		long now = System.currentTimeMillis();
		String[] dates = getResources().getStringArray(R.array.globalDateFormats);
		// The time formats get one extra slot holding an empty pattern, which means hide the time,
		// as EntryListAdapter reads it.
		String[] times = Arrays.copyOf(getResources().getStringArray(R.array.globalTimeFormats),
				getResources().getStringArray(R.array.globalTimeFormats).length + 1);
		times[times.length - 1] = "";
		String[] dateLabels = new String[dates.length];
		for (int i = 0; i < dates.length; i++)
			dateLabels[i] = DateFormat.format(dates[i], now).toString();
		String[] timeLabels = new String[times.length];
		// The loop stops before the empty slot, which gets the hide-time label instead.
		for (int i = 0; i < times.length - 1; i++)
			timeLabels[i] = DateFormat.format(times[i], now).toString();
		timeLabels[times.length - 1] = getString(R.string.settingsView_label_hideTime);
		labels = new String[][] { getResources().getStringArray(R.array.settingsView_label_array_entryPreviewMode),
				getResources().getStringArray(R.array.settingsView_label_array_units), dateLabels, timeLabels,
				getResources().getStringArray(R.array.settingsView_label_array_thumbnailSize) };
		// The first two rows hold boxed ints and the others hold strings, so each stored object
		// keeps the type its setting has.
		values = new Object[][] { { PR.ENTRY_PREVIEW_MODE_LIST, PR.ENTRY_PREVIEW_MODE_CALENDAR },
				{ PR.TEMP_UNIT_C, PR.TEMP_UNIT_F }, dates, times,
				getResources().getStringArray(R.array.globalThumbnailSizeValue) };

		ListView list = (ListView) findViewById(R.id.globalToolkitCommonView_listView_list);
		listAdapter = new TextAdapter(this, null, null);
		list.setAdapter(listAdapter);
		list.setOnItemClickListener(this);
		refresh();
	}

	private int chosen(int setting) {
		// Finds the stored value by equals in the setting's values row, or returns -1 when it
		// matches none of them.
		return Arrays.asList(values[setting]).indexOf(spc.getPreferences(IDS[setting]));
	}

	/** Each row: the setting's title and its value, and for the preview mode that it needs a restart. */
	private void refresh() {
		String[] rows = new String[IDS.length];
		for (int i = 0; i < IDS.length; i++) {
			int index = chosen(i);
			// A stored value that matches no choice shows an empty value line.
			rows[i] = getString(TITLES[i]) + "\n" + (index < 0 ? "" : labels[i][index]);
		}
		// Row 0 is the preview mode setting.
		rows[0] += "\n" + getString(R.string.settingsView_label_summary_restartRequired);
		listAdapter.reset(rows, null);
		listAdapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View row, int position, long id) {
		// The dialog and its list are built once; each tap only swaps the list's adapter and the
		// dialog's tag.
		if (dialogChoose == null) {
			choices = new ListView(this);
			choices.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			dialogChoose = new AlertDialog.Builder(this).setFloating(true).setListView(choices)
					.setPositiveButton(R.string.global_label_general_choose, this)
					.setNegativeButton(R.string.global_label_general_cancel, null).create();
		}
		choices.setAdapter(new ArrayAdapter<String>(this, R.layout.global_node_togglable_list, labels[position]));
		choices.setItemChecked(chosen(position), true);
		// The tag carries the setting index to onClick(DialogInterface, int).
		dialogChoose.setTag(position);
		dialogChoose.show();
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Only the choose button has this listener; cancel just closes the dialog.
		int setting = (Integer) dialogChoose.getTag();
		int index = choices.getCheckedItemPosition();
		// With nothing checked, nothing is saved.
		if (index != ListView.INVALID_POSITION) {
			spc.savePreferences(IDS[setting], values[setting][index]);
			refresh();
		}
	}
}
