/*
 * Backs the entry list tab: a BufferManager over a DataCentre supplies the rows and total count,
 * holds the keyword and category filter, and tracks which entries are checked. The constructor,
 * doSearch and delete each reset the buffer and then reinitialize it so rows are reread from the
 * database. Category and mood bitmaps are cached in two lists keyed by id, so each icon is loaded
 * once while loading succeeds. prepareShare turns the checked entries into one send intent with
 * their text and, for mail, their attached media files.
 */
package com.quavetro.journal2.models;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.BufferManager;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Emotion;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.entities.EntrySimplified;
import com.quavetro.journal2.entities.Media;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.PR;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.parent.ModelParent;

import java.util.ArrayList;

public final class EntryListTabModel extends ModelParent {
	/**
	 * One cache record: a loaded bitmap and the category or mood id it belongs to.
	 */
	private class ValuePair {
		public Bitmap icon;
		public int id;
	}

	/**
	 * Both caches are searched one element at a time by id; a load that returns null is not
	 * stored, so it is retried on the next call.
	 */
	private ArrayList<ValuePair> categories, smileys;
	private DataCentre box;
	private SPC spc;
	private BufferManager bufferManager;

	public EntryListTabModel(Context c) {
		super(c);
		this.box = new DataCentre(context);
		this.bufferManager = new BufferManager(box);
		this.categories = new ArrayList<ValuePair>();
		this.smileys = new ArrayList<ValuePair>();
		this.spc = new SPC(context);
		// reset data source for list and initialize it
		resetData();
	}

	@Override
	public void finalizeModel() {
		if (box != null) {
			box.close();
			box = null;
		}
	}

	public void resetData() {
		bufferManager.reset();
		bufferManager.initializeData();
	}

	public EntrySimplified getEntry(int position) {
		return bufferManager.getData(position);
	}

	public int getTotalEntryCount() {
		return bufferManager.getTotalEntryCount();
	}

	/**
	 * Category.getIcon runs only on a cache miss; the bitmap it returns is reused for later calls
	 * with the same id.
	 */
	public Bitmap getCategoryIcon(int categoryId) {
		int size = categories.size();
		for (int i = 0; i < size; i++) {
			ValuePair pair = categories.get(i);
			if (pair.id == categoryId) {
				return pair.icon;
			}
		}
		ValuePair pair = new ValuePair();
		pair.id = categoryId;
		pair.icon = Category.getIcon(context, box, pair.id);
		if (pair.icon != null) {
			categories.add(pair);
			return pair.icon;
		} else {
			return null;
		}
	}

	public Bitmap getMoodIcon(int moodId) {
		int size = smileys.size();
		for (int i = 0; i < size; i++) {
			ValuePair pair = smileys.get(i);
			if (pair.id == moodId) {
				return pair.icon;
			}
		}
		ValuePair pair = new ValuePair();
		pair.id = moodId;
		// Emotion.getIcon gives a resource id that BitmapFactory decodes; a failed decode yields
		// null and nothing is cached.
		pair.icon = BitmapFactory.decodeResource(context.getResources(), Emotion.getIcon(moodId));
		if (pair.icon != null) {
			smileys.add(pair);
			return pair.icon;
		} else {
			return null;
		}

	}

	/**
	 * Only changes the buffer's keyword; unlike doSearch it neither resets nor reinitializes, so
	 * rows already loaded stay as they are.
	 */
	public void setKeyword(String keyword) {
		bufferManager.setKeyword(keyword);
	}

	public void doSearch(String keyword, long[] categories) {
		// Filters are set after reset and before initializeData, so the reload uses the new
		// keyword and categories.
		bufferManager.reset();
		bufferManager.setKeyword(keyword);
		bufferManager.setCategories(categories);
		bufferManager.initializeData();
	}

	public void initializeCategories(Long[][] cateIds, String[][] cateNames) {
		Category.initialAllCategoriesForFilter(cateIds, cateNames, box, context);
	}

	public void check(long entryId, boolean addToCheck, int position) {
		bufferManager.check(entryId, addToCheck, position);
	}

	public boolean hasCheckedEntry() {
		return bufferManager.hasChecked();
	}

	public void uncheckAll(){
		bufferManager.uncheckAll();
	}
	
	public long[] getCheckedId() {
		return bufferManager.getCheckedId();
	}

	/**
	 * A null or empty array returns before any delete, so the buffer is not reloaded either.
	 */
	public void delete(long[] checkedIds) {
		if (checkedIds == null || checkedIds.length < 1)
			return;
		// One Entry object is reused, its id switched for each deletion; the buffer is reloaded
		// afterwards so deleted rows leave the list.
		Entry e = new Entry();
		for (int i = 0; i < checkedIds.length; i++) {
			e.id = checkedIds[i];
			e.delete(box, false);
		}
		// get new entries
		bufferManager.reset();
		bufferManager.initializeData();
	}

	public Intent prepareShare(boolean share_by_mail, long[] checkedIds) {
		// The returned Intent has no action, extras or type.
		if (checkedIds == null || checkedIds.length < 1)
			return (new Intent());
		// A non-empty time pattern is appended to the date pattern after a space.
		String timeFormat = (String) spc.getPreferences(SPC.stringGlobalTimeFormat);
		String format;
		// With a date pattern of "dd/MM/yyyy" and a time pattern of "HH:mm" the combined format is
		// "dd/MM/yyyy HH:mm"; an empty time pattern leaves the date pattern alone.
		if (TextUtils.isEmpty(timeFormat)) {
			format = (String) spc.getPreferences(SPC.stringGlobalDateFormat);
		} else {
			format = new StringBuilder().append((String) spc.getPreferences(SPC.stringGlobalDateFormat)).append(" ").append(timeFormat).toString();
		}
		Entry e = new Entry();
		String separation = "\n\n\n";
		StringBuilder sb = new StringBuilder();
		ArrayList<Media> media = new ArrayList<Media>();
		ArrayList<Media> mediaFile;
		for (int i = 0; i < checkedIds.length; i++) {
			e.id = checkedIds[i];
			// An entry whose reload fails is skipped entirely, so neither its text nor its media
			// is shared.
			if (e.reload(box)) {
				sb.append(e.prepareForText(format, context, box)).append(separation);
				if (share_by_mail) {
					mediaFile = e.getAttachedMedia(box);
					if (mediaFile != null) {
						// Moves every media item from the entry's list into the combined list by
						// repeatedly taking the first one.
						while (mediaFile.size() > 0) {
							media.add(mediaFile.remove(0));
						}
					}
				}
			}
		}
		Intent i = new Intent(Intent.ACTION_SEND);
		i.putExtra(Intent.EXTRA_TEXT, sb.toString());
		if (media.size() > 1) {
			ArrayList<Uri> imageUris = new ArrayList<Uri>();
			for (Media entity : media) {
				imageUris.add(Uri.parse(new StringBuilder("file://").append(PR.getSDcardPath()).append(entity.path).toString()));
			}
			i.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris);
			i.setAction(Intent.ACTION_SEND_MULTIPLE);
		} else if (media.size() == 1) {
			i.putExtra(Intent.EXTRA_STREAM, Uri.parse(new StringBuilder("file://").append(PR.getSDcardPath()).append(media.get(0).path).toString()));
		}
		i.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
		// Media is only gathered when mailing, so the MMS/SMS type never carries attachments.
		if (share_by_mail) {
			i.setType("text/plain");
		} else {
			i.setType("vnd.android-dir/mms-sms");
		}
		return i;
	}
}
