/*
 * Drives the entry viewer in one of two modes set by initializeData: a fixed list of entries given
 * by id and walked with focusedIndex, or a single entryViewing whose id is moved to the next or
 * previous entry by date through Entry queries. The list is tested before entryViewing in the
 * navigation, share and delete methods. Whenever the entry in view changes, media is refetched
 * with its attachments, and prepareShare sends it. The page methods pass through to one
 * PageManager, and finalizeModel closes the DataCentre opened by the constructor.
 */
package com.quavetro.journal2.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateFormat;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Emotion;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.entities.PageManager;
import com.quavetro.journal2.entities.Style;
import com.quavetro.journal2.entities.UMIntents;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.parent.ModelParent;

import java.util.ArrayList;

public final class ViewModel extends ModelParent {
	private SPC spc;
	/**
	 * Set only in single-entry mode; null in list mode or before initializeData.
	 */
	private Entry entryViewing;
	private ArrayList<Entry> entries;
	private ArrayList<Media> media;
	/**
	 * Position in entries; meaningful only while entries is non-null.
	 */
	private int focusedIndex;
	/**
	 * Applied to each Entry through setTemperatureUnit before it is reloaded.
	 */
	private boolean usingF;
	private PageManager pageManager;
	private DataCentre box;

	public ViewModel(Context c) {
		super(c);
		this.entryViewing = null;
		this.usingF = true;
		this.box = new DataCentre(this.context);
		this.spc = new SPC(this.context);
		this.pageManager = new PageManager();
		// The temperature unit preference applies to every entry loaded here.
		this.usingF = (((Integer) spc.getPreferences(SPC.intGlobalTempUnit)).intValue() == PR.TEMP_UNIT_F);
	}

	@Override
	public void finalizeModel() {
		if (box != null) {
			box.close();
			box = null;
		}
	}

	/**
	 * Returns null when neither mode is set up, e.g. initializeData saw an empty id array or no
	 * id.
	 */
	public Entry getEntry() {
		if (entries != null && focusedIndex >= 0 && focusedIndex <= entries.size() - 1) {
			return entries.get(focusedIndex);
		} else if (entryViewing != null) {
			return entryViewing;
		} else {
			return null;
		}
	}

	public void reloadCurrent() {
		Entry entry = getEntry();
		if (entry != null) {
			entry.reload(box);// ignore the result
			media = entry.getAttachedMedia(box);
		}
	}

	public boolean hasNextEntry() {
		if (entries != null) {
			// In list mode the answer is true while focusedIndex is at most size - 2; with 3
			// entries that is true at 0 and 1 and false at 2. In single mode a neighbour id of -1
			// means there is none.
			if (focusedIndex < 0 || focusedIndex > entries.size() - 2) {
				return false;
			} else {
				return true;
			}
		} else if (entryViewing != null) {
			return (Entry.getNextId(entryViewing.date, box) == -1) ? false : true;
		} else {
			return false;
		}
	}

	public boolean hasPreviousEntry() {
		if (entries != null) {
			if (focusedIndex < 1 || focusedIndex > entries.size() - 1) {
				return false;
			} else {
				return true;
			}
		} else if (entryViewing != null) {
			return (Entry.getPreviousId(entryViewing.date, box) == -1) ? false : true;
		} else {
			return false;
		}
	}

	public boolean prepareNextEntry() {
		// List entries were loaded by initializeData, so moving only changes the index and
		// refetches media.
		if (entries != null && focusedIndex >= 0 && focusedIndex <= entries.size() - 2) {
			focusedIndex++;
			media = entries.get(focusedIndex).getAttachedMedia(box);
			return true;
		} else if (entryViewing != null) {
			long nextId = Entry.getNextId(entryViewing.date, box);
			if (nextId != -1) {
				// Single mode reuses the same Entry object: the id is switched, the unit reapplied
				// and the entry reloaded, and the reload result is returned.
				entryViewing.id = nextId;
				entryViewing.setTemperatureUnit(usingF);
				media = entryViewing.getAttachedMedia(box);
				return entryViewing.reload(box);
			} else {
				// With no later entry, single mode is dropped and getEntry returns null from then
				// on unless the list applies.
				entryViewing = null;
				return false;
			}
		} else {
			return false;
		}
	}

	public boolean preparePreviousEntry() {
		// Mirrors prepareNextEntry in the other direction; index 0 has no previous entry.
		if (entries != null && focusedIndex >= 1 && focusedIndex <= entries.size() - 1) {
			focusedIndex--;
			media = entries.get(focusedIndex).getAttachedMedia(box);
			return true;
		} else if (entryViewing != null) {
			long previousId = Entry.getPreviousId(entryViewing.date, box);
			if (previousId != -1) {
				entryViewing.id = previousId;
				entryViewing.setTemperatureUnit(usingF);
				media = entryViewing.getAttachedMedia(box);
				return entryViewing.reload(box);
			} else {
				entryViewing = null;
				return false;
			}
		} else {
			return false;
		}
	}

	public void initializeData(Intent intent) {
		// intent must be non-null. Each listed entry is added even when its reload fails, and
		// viewing starts at the first one.
		if (TextUtils.equals(UMIntents.ACTION_VIEW_MULTIPLE, intent.getAction())) {
			long[] sources = intent.getLongArrayExtra(UMIntents.EXTRA_DATA_SOURCE);
			if (sources == null || sources.length < 1) {
				return;
			}
			entries = new ArrayList<Entry>();
			Entry entry;
			for (int i = 0; i < sources.length; i++) {
				entry = new Entry();
				entry.id = sources[i];
				entry.setTemperatureUnit(usingF);
				entry.reload(box);// ignore the result
				entries.add(entry);
			}
			focusedIndex = 0;
			media = entries.get(focusedIndex).getAttachedMedia(box);
		} else {
			// -1 stands for a missing id, and then neither mode is set up.
			long singleSource = intent.getLongExtra(UMIntents.EXTRA_DATA_SOURCE, -1);
			if (singleSource != -1) {
				entryViewing = new Entry();
				entryViewing.id = singleSource;
				entryViewing.setTemperatureUnit(usingF);
				entryViewing.reload(box);// ignore the result
				media = entryViewing.getAttachedMedia(box);
			}
		}
	}

	/**
	 * Unlike the list tab, nothing is cached here: every call loads the icon again.
	 */
	public Bitmap getCategoryIcon(int categoryId) {
		return Category.getIcon(context, box, categoryId);
	}

	public Bitmap getMoodIcon(int moodId) {
		return BitmapFactory.decodeResource(context.getResources(), Emotion.getIcon(moodId));
	}

	public Style getEntryStyle(String styleKey) {
		return Style.getStyle(styleKey, null, context);
	}

	public ArrayList<Media> getAttachedMedia() {
		return media;
	}

	public CharSequence getDate(long dateValue) {
		return DateFormat.format((String) spc.getPreferences(SPC.stringGlobalDateFormat), dateValue);
	}

	public void setPagesContent(CharSequence content) {
		pageManager.setContent(content);
	}

	public boolean hasNextPage() {
		return pageManager.hasNext();
	}

	public boolean hasPreviousPage() {
		return pageManager.hasBefore();
	}

	public CharSequence getNextPage() {
		return pageManager.getNext();
	}

	public CharSequence getPreviousPage() {
		return pageManager.getBefore();
	}

	public CharSequence getCurrentPage() {
		return pageManager.getCurrent();
	}

	public void formatPages(int width, int lineHeight, TextPaint textPaint) {
		pageManager.format(width, lineHeight, textPaint);
	}

	public ArrayList<Media> getMedia(Entry entry) {
		return entry == null ? null : entry.getAttachedMedia(box);
	}

	public void deleteCurrentEntry() {
		Entry entry;
		// In list mode the entry leaves the list before it is deleted, and the index is pulled
		// back onto the new last item when needed, e.g. deleting index 2 of 3 leaves index 1;
		// media is cleared and is not refetched here.
		if (entries != null && entries.size() > 0 && focusedIndex >= 0 && focusedIndex < entries.size()) {
			entry = entries.remove(focusedIndex);
			entry.delete(box, false);
			media = null;
			if (entries.size() != 0 && focusedIndex > entries.size() - 1) {
				focusedIndex = entries.size() - 1;
			}
		} else if (entryViewing != null) {
			// The id is copied first because the moves below overwrite entryViewing.id; the
			// deletion then uses the saved id after the view has moved to a neighbour.
			entry = new Entry();
			entry.id = entryViewing.id;
			Entry current = entryViewing;
			if (!prepareNextEntry()) {
				// a failed move forward clears entryViewing; restore it to try backwards
				entryViewing = current;
				preparePreviousEntry();
			}
			entry.delete(box, false);
		}
	}

	public Intent prepareShare() {
		// Only the entry's content text is shared; attachments come from the media field, so none
		// are added after deleteCurrentEntry has cleared it, and without an entry a bare
		// ACTION_SEND is returned with no type.
		Intent intent = new Intent(Intent.ACTION_SEND);
		if (entries != null && focusedIndex >= 0 && focusedIndex <= entries.size() - 1) {
			intent.putExtra(Intent.EXTRA_TEXT, entries.get(focusedIndex).content);
		} else if (entryViewing != null) {
			intent.putExtra(Intent.EXTRA_TEXT, entryViewing.content);
		} else {
			return intent;
		}
		intent.setType("text/plain");
		if (media != null && media.size() > 1) {
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
			for (Media entity : media) {
				imageUris.add(Uri.parse(new StringBuilder("file://").append(PR.getSDcardPath()).append(entity.path).toString()));
			}
			intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			intent.setAction(Intent.ACTION_SEND_MULTIPLE);
		} else if (media != null && media.size() == 1) {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(new StringBuilder("file://").append(PR.getSDcardPath()).append(media.get(0).path).toString()));
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		return intent;
	}
}
