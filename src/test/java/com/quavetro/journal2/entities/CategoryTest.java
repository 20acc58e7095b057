/*
 * Checks Category storage and icon lookup. A user category saved with a resized bitmap gets an id
 * below the default id. fetchCustomized lists only user categories, and fetchAll lists the
 * predefined ones first, starting with the default, then the user's. Both fetch methods fill the
 * one-element holders names[0] and ids[0]. getIcon gives the drawable for a predefined id, the
 * stored bitmap for a user id, and the unknown icon for an id with no category.
 */
package com.quavetro.journal2.entities;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.others.DataCentre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class CategoryTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final DataCentre box = new DataCentre(context);

	@Test
	public void predefinedAndOwnCategoriesAreListedWithTheirIcons() {
		// A 30×30 red bitmap. After resizeIcon it must match the predefined icon's width and still
		// be red inside.
		Bitmap red = Bitmap.createBitmap(30, 30, Bitmap.Config.ARGB_8888);
		red.eraseColor(Color.RED);
		Category own = new Category();
		own.name = "Garden";
		own.icon = Category.resizeIcon(context, red);
		assertTrue(own.save(box, false, -1));
		assertTrue(own.id < Category.getDefaultID());

		// One-element arrays serve as out parameters that the fetch methods replace with their
		// results.
		String[][] names = new String[1][];
		Long[][] ids = new Long[1][];
		Category.fetchCustomized(names, ids, box);
		assertArrayEquals(new String[] { "Garden" }, names[0]);
		assertArrayEquals(new Long[] { own.id }, ids[0]);

		Category.fetchAll(names, ids, box, context);
		// 17 entries are 16 predefined categories plus the one user category. Index 15 is the last
		// predefined one and index 16 the user's.
		assertEquals(17, ids[0].length);
		assertEquals("Daily", names[0][0]);
		assertEquals(Long.valueOf(Category.getDefaultID()), ids[0][0]);
		assertEquals("Sport", names[0][15]);
		assertEquals("Garden", names[0][16]);

		Bitmap daily = BitmapFactory.decodeResource(context.getResources(), R.drawable.global_category_daily);
		assertTrue(daily.sameAs(Category.getIcon(context, box, Category.getDefaultID())));
		Bitmap stored = Category.getIcon(context, box, own.id);
		assertEquals(daily.getWidth(), stored.getWidth());
		assertEquals(Color.RED, stored.getPixel(5, 5));
		// own.id + 2 has no saved category here, so the unknown icon is returned.
		assertTrue(BitmapFactory.decodeResource(context.getResources(), R.drawable.global_category_unknown)
				.sameAs(Category.getIcon(context, box, own.id + 2)));
	}
}
