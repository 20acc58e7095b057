/*
 * Maps category ids to names and icons over two ranges. Ids from DEFAULT_ID upward index the
 * parallel NAMES and ICONS arrays. Smaller ids are rows loaded and saved through the SyncEntity
 * reload and prepareSave hooks, with the icon kept as a PNG blob. The fetch methods return through
 * one-element out arrays, and fetchAll first lets fetchCustomized fill them with the user's rows,
 * then replaces them with predefined plus own.
 */
package com.quavetro.journal2.entities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import com.quavetro.journal2.R;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.SyncState;
import com.quavetro.journal2.parent.SyncEntity;

import java.io.ByteArrayOutputStream;

/**
 * An entry category. The predefined ones are not rows: they have the ids from getDefaultID()
 * upward, in the order of NAMES. The user's own categories are rows of the "category" table, whose
 * ids stay below getDefaultID().
 */
public final class Category extends SyncEntity {

	/**
	 * With 16 predefined categories, the predefined ids run from 3000 to 3015.
	 */
	private static final int DEFAULT_ID = 3000;
	/**
	 * Must stay parallel to ICONS: index i is id DEFAULT_ID + i in both arrays.
	 */
	private static final int[] NAMES = { R.string.global_label_category_daily, R.string.global_label_category_ambition,
			R.string.global_label_category_entertainment, R.string.global_label_category_business,
			R.string.global_label_category_holiday, R.string.global_label_category_mood,
			R.string.global_label_category_meditation, R.string.global_label_category_study,
			R.string.global_label_category_travel, R.string.global_label_category_delight,
			R.string.global_label_category_dream, R.string.global_label_category_inspiration,
			R.string.global_label_category_love, R.string.global_label_category_health,
			R.string.global_label_category_family, R.string.global_label_category_sport };
	private static final int[] ICONS = { R.drawable.global_category_daily, R.drawable.global_category_ambition,
			R.drawable.global_category_entertainment, R.drawable.global_category_bussines,
			R.drawable.global_category_holiday, R.drawable.global_category_mood, R.drawable.global_category_muse,
			R.drawable.global_category_study, R.drawable.global_category_travel, R.drawable.global_category_delight,
			R.drawable.global_category_dream, R.drawable.global_category_inspiration, R.drawable.global_category_love,
			R.drawable.global_category_health, R.drawable.global_category_family, R.drawable.global_category_sport };

	public Bitmap icon;
	public String name;

	public Category() {
		super("category");
		name = "";
	}

	/** The daily category, which entries without another one fall back to. */
	public static int getDefaultID() {
		return DEFAULT_ID;
	}

	@Override
	public boolean reload(DataCentre dc) {
		Cursor c = dc.rawQuery("SELECT * FROM category WHERE id=?", new String[] { String.valueOf(id) });
		boolean found = c.moveToFirst();
		if (found) {
			state = c.getLong(c.getColumnIndex("state"));
			name = c.getString(c.getColumnIndex("name"));
			byte[] data = c.getBlob(c.getColumnIndex("icon"));
			// A null blob leaves icon null, and decodeByteArray also gives null for bytes it
			// cannot decode.
			icon = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
		}
		c.close();
		return found;
	}

	@Override
	protected ContentValues prepareSave() {
		ContentValues values = new ContentValues();
		values.put("name", name);
		if (icon == null) {
			values.putNull("icon");
		} else {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			// PNG is lossless and ignores the quality value, so the icon comes back unchanged
			// through reload.
			icon.compress(Bitmap.CompressFormat.PNG, 100, png);
			values.put("icon", png.toByteArray());
		}
		return values;
	}

	/** The predefined drawable, or the stored icon; global_category_unknown when there is none. */
	public static Bitmap getIcon(Context context, DataCentre dc, long id) {
		// For example, id 3003 gives ICONS[3]; id 3016 lies past the range and falls through to
		// the unknown icon.
		if (id >= DEFAULT_ID && id < DEFAULT_ID + ICONS.length)
			return BitmapFactory.decodeResource(context.getResources(), ICONS[(int) (id - DEFAULT_ID)]);
		Category category = new Category();
		category.id = id;
		// Ids at or above DEFAULT_ID never query the table; a missing row or a row without an icon
		// gets the unknown drawable.
		if (id < DEFAULT_ID && category.reload(dc) && category.icon != null)
			return category.icon;
		return BitmapFactory.decodeResource(context.getResources(), R.drawable.global_category_unknown);
	}

	/** The user's own categories, by id, through the out parameters names[0] and ids[0]. */
	public static boolean fetchCustomized(String[][] names, Long[][] ids, DataCentre dc) {
		// Rows marked deleted are skipped, and the arrays are sized from the cursor's count, so
		// the loop fills them exactly.
		Cursor c = dc.rawQuery("SELECT id, name FROM category WHERE " + SyncState.deletedItemsNot() + " ORDER BY id", null);
		names[0] = new String[c.getCount()];
		ids[0] = new Long[c.getCount()];
		for (int i = 0; c.moveToNext(); i++) {
			ids[0][i] = c.getLong(0);
			names[0][i] = c.getString(1);
		}
		c.close();
		// Always true; an empty table gives two empty arrays.
		return true;
	}

	/** The predefined categories, then the user's own ones. */
	public static boolean fetchAll(String[][] names, Long[][] ids, DataCentre dc, Context context) {
		fetchCustomized(names, ids, dc);
		// For example, three own rows give arrays of 19, with the predefined ones at 0 to 15 and
		// the own ones at 16 to 18.
		int own = ids[0].length;
		String[] allNames = new String[NAMES.length + own];
		Long[] allIds = new Long[NAMES.length + own];
		for (int i = 0; i < NAMES.length; i++) {
			allNames[i] = context.getString(NAMES[i]);
			allIds[i] = (long) (DEFAULT_ID + i);
		}
		System.arraycopy(names[0], 0, allNames, NAMES.length, own);
		System.arraycopy(ids[0], 0, allIds, NAMES.length, own);
		names[0] = allNames;
		ids[0] = allIds;
		return true;
	}

	/** All categories, for the search panels. */
	public static void initialAllCategoriesForFilter(Long[][] ids, String[][] names, DataCentre dc, Context context) {
		// Gives the same arrays as fetchAll, though ids comes first in this signature.
		fetchAll(names, ids, dc, context);
	}

	/** Scales an icon to the size of the predefined ones. */
	public static Bitmap resizeIcon(Context context, Bitmap icon) {
		if (icon == null)
			return null;
		Drawable predefined = context.getResources().getDrawable(R.drawable.global_category_daily);
		// The target size is the daily icon's minimum size, and scaling is filtered.
		return Bitmap.createScaledBitmap(icon, predefined.getMinimumWidth(), predefined.getMinimumHeight(), true);
	}
}
