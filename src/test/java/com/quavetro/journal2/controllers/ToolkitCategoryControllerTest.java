/*
 * Robolectric tests drive the category toolkit screen through its list and dialogs, then check
 * both what the list shows and what the DataCentre database holds. Each step taps a list row or a
 * dialog button through the shared Ui helpers and then calls idle so queued work runs before the
 * next check. The last row of the list adds a category: an empty database gives a count of one,
 * and a saved category appears at position 0 ahead of that row.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Ui.choose;
import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.dialog;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.press;
import static com.quavetro.journal2.Ui.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.ListView;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Category;
import com.quavetro.journal2.entities.Entry;
import com.quavetro.journal2.others.DataCentre;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes bitmaps hold real pixels, which the icon pixel checks in the second
 * test read back.
 */
@RunWith(JournalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolkitCategoryControllerTest {

	/**
	 * Uses the same number as both child index and adapter position, which matches only while the
	 * list is scrolled to its top row.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		idle();
	}

	@Test
	public void theFooterAddsACategoryWhenTheListIsLongerThanTheScreen() {
		// Twelve stored categories put the add row at position 12, past the visible area the test
		// name refers to.
		DataCentre box = new DataCentre(RuntimeEnvironment.getApplication());
		for (int i = 0; i < 12; i++) {
			Category own = new Category();
			own.name = "Own " + i;
			own.save(box, false, -1);
		}
		ToolkitCategoryController screen = Robolectric.buildActivity(ToolkitCategoryController.class).setup().get();
		idle();
		ListView list = screen.findViewById(R.id.globalToolkitCommonView_listView_list);
		list.setSelection(12);
		idle();
		// The child index is the adapter position minus the first visible position, e.g. 12 - 5 =
		// 7 when rows 5 onward show; tap() would pick the wrong child here.
		list.performItemClick(list.getChildAt(12 - list.getFirstVisiblePosition()), 12, 0);
		idle();
		// Reaching the add row must open the edit dialog with an empty name field.
		assertTrue(dialog() instanceof com.quavetro.journal2.external.AlertDialog);
		assertEquals("", text(dialog().getWindow().getDecorView(), R.id.toolkitCategoryViewDialogEdit_editText_name));
	}

	@Test
	public void aCategoryIsAddedRenamedAndDeleted() {
		ToolkitCategoryController screen = Robolectric.buildActivity(ToolkitCategoryController.class).setup().get();
		idle();
		ListView list = screen.findViewById(R.id.globalToolkitCommonView_listView_list);
		// With no stored categories, only the add row is listed.
		assertEquals(1, list.getCount());

		tap(list, 0);
		// The icon button starts a content picker, which the shadow records rather than launching.
		click(dialog().findViewById(R.id.toolkitCategoryViewDialogEdit_imageButton_icon));
		Intent picker = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, picker.getAction());
		// A solid blue 48x48 bitmap comes back as the picker's data extra.
		Bitmap photo = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.BLUE);
		shadowOf(screen).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		((EditText) dialog().findViewById(R.id.toolkitCategoryViewDialogEdit_editText_name)).setText("Garden");
		press(R.id.globalDialog_button_left);

		// Saving adds one row, placed before the add row.
		assertEquals(2, list.getCount());
		assertEquals("Garden", text(list.getChildAt(0), R.id.toolkitCategoryViewNodeList_textView_name));
		DataCentre box = new DataCentre(screen);
		Category garden = new Category();
		// The list item is the category id, so the saved category can be reloaded from the
		// database.
		garden.id = (Long) list.getItemAtPosition(0);
		garden.reload(box);
		// The saved icon keeps the picked colour at its centre while its corner is transparent,
		// unlike the all-blue source.
		assertEquals(Color.BLUE, garden.icon.getPixel(24, 24));
		assertEquals(Color.TRANSPARENT, garden.icon.getPixel(0, 0));
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		tap(list, 0);
		// Tapping an existing category offers a chooser; Edit reopens the name dialog for
		// renaming.
		choose("Edit");
		((EditText) dialog().findViewById(R.id.toolkitCategoryViewDialogEdit_editText_name)).setText("Orchard");
		press(R.id.globalDialog_button_left);
		assertEquals("Orchard", text(list.getChildAt(0), R.id.toolkitCategoryViewNodeList_textView_name));

		// An entry filed under the category shows what deletion does to entries that point at it.
		Entry entry = new Entry();
		entry.category = (int) garden.id;
		entry.save(box, false, -1);
		tap(list, 0);
		choose("Delete");
		press(R.id.globalDialog_button_left);
		assertEquals(1, list.getCount());
		entry.reload(box);
		// Deleting the category moves its entries to the default category id.
		assertEquals(Category.getDefaultID(), entry.category);
	}
}
