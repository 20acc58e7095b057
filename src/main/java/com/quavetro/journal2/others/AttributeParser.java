package com.quavetro.journal2.others;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.ArrayList;

/*
 * This class will get resource values from given resource name and type,
 * caching the resolved resource ids.
 */
public final class AttributeParser {

	public static final String entryStylePreviewDrawable = "background_set_preview_";// background各种预览图片
	public static final String entryStyleBackgroundDrawable = "background_set_background_";// 背景图片
	public static final String entryStyleFontColorInt = "backgroundSetFontColor_";// 文字颜色
	public static final String entryStyleDashLineColorInt = "backgroundSetDashLineColor_";// 横格的颜色
	public static final String entryStyleDashLineLengthIntArray = "backgroundSetDashLineLength";// 横格格子大小
	public static final String entryStyleCategoryName = "backgroundSetCategoryName";
	public static final String packageDescriptionString = "packageDescription";

	/**
	 * Name of the fonts folder in "assets".
	 */
	public static final String assetFontFolderName = "fonts";

	/**
	 * Lookup misses return these; callers compare against null, or -1 for colors.
	 */
	public static final String STRING_NOT_FOUND = null;
	public static final int[] ARRAY_NOT_FOUND = null;
	public static final Drawable DRAWABLE_NOT_FOUND = null;
	/**
	 * -1 is also opaque white as an ARGB int, so a real white color cannot be told apart from a
	 * miss.
	 */
	public static final int COLOR_NOT_FOUND = -1;

	Context mContext = null;
	String mPackageName = null;
	Resources mResources = null;
	ArrayList<CachedValue> valuePool = null;

	public AttributeParser(Context context) {
		mContext = context;
		mPackageName = mContext.getPackageName();
		mResources = mContext.getResources();
		valuePool = new ArrayList<CachedValue>();
	}

	public Drawable getDrawable(String name) {
		boolean ifFound = false;
		CachedValue tmp = null;

		// search the value pool
		for (int i = 0, size = valuePool.size(); i < size; i++) {
			tmp = valuePool.get(i);
			if (tmp.name.equals(name)) {
				ifFound = true;
				break;
			}
		}

		// fetch information from package if this item is new to the pool
		if (!ifFound) {
			tmp = new CachedValue();
			tmp.name = name;
			tmp.value = mResources.getIdentifier(name, "drawable", mPackageName);
			// getIdentifier returns 0 for an unknown name; misses are not cached, so each repeated
			// miss queries Resources again.
			if (tmp.value == 0)
				return DRAWABLE_NOT_FOUND;
			valuePool.add(tmp);
		}

		return mResources.getDrawable(tmp.value);
	}

	public int getColor(String name) {
		boolean ifFound = false;
		CachedValue tmp = null;

		// search the value pool
		for (int i = 0, size = valuePool.size(); i < size; i++) {
			tmp = valuePool.get(i);
			if (tmp.name.equals(name)) {
				ifFound = true;
				break;
			}
		}

		// fetch information from package if this item is new to the pool
		if (!ifFound) {
			tmp = new CachedValue();
			tmp.name = name;
			tmp.value = mResources.getIdentifier(name, "color", mPackageName);
			if (tmp.value == 0)
				return COLOR_NOT_FOUND;
			valuePool.add(tmp);
		}

		return mResources.getColor(tmp.value);
	}

	public int[] getIntArray(String name) {
		boolean ifFound = false;
		CachedValue tmp = null;

		// search the value pool
		for (int i = 0, size = valuePool.size(); i < size; i++) {
			tmp = valuePool.get(i);
			if (tmp.name.equals(name)) {
				ifFound = true;
				break;
			}
		}

		// fetch information from package if this item is new to the pool
		if (!ifFound) {
			tmp = new CachedValue();
			tmp.name = name;
			tmp.value = mResources.getIdentifier(name, "array", mPackageName);
			if (tmp.value == 0)
				return ARRAY_NOT_FOUND;
			valuePool.add(tmp);
		}

		return mResources.getIntArray(tmp.value);
	}

	public String getString(String name) {

		boolean ifFound = false;
		CachedValue tmp = null;

		// search the value pool
		for (int i = 0, size = valuePool.size(); i < size; i++) {
			tmp = valuePool.get(i);
			if (tmp.name.equals(name)) {
				ifFound = true;
				break;
			}
		}

		// fetch information from package if this item is new to the pool
		if (!ifFound) {
			tmp = new CachedValue();
			tmp.name = name;
			tmp.value = mResources
					.getIdentifier(name, "string", mPackageName);
			if (tmp.value == 0)
				return STRING_NOT_FOUND;
			valuePool.add(tmp);
		}

		return mResources.getString(tmp.value);
	}

	private class CachedValue {
		public String name = null;
		public int value = 0;
	}

}
