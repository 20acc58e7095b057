/*
 * One Robolectric test creates, edits and deletes a template through the template toolkit list,
 * using the real editor activity for the writing. The list opens the editor by intent; write()
 * builds the editor from that recorded intent, types into its content field, pauses it so it
 * saves, and hands a cancelled result back to the list. The first line of the text becomes the
 * name shown in the list, and the rest becomes the template's content.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Ui.choose;
import static com.quavetro.journal2.Ui.find;
import static com.quavetro.journal2.Ui.idle;
import static com.quavetro.journal2.Ui.press;
import static com.quavetro.journal2.Ui.text;
import static com.quavetro.journal2.Ui.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.entities.Template;
import com.quavetro.journal2.others.DataCentre;
import com.quavetro.journal2.others.LinedEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(JournalTestRunner.class)
public class ToolkitTemplateControllerTest {

	/**
	 * The child index equals the adapter position only while the list shows its first row at the
	 * top.
	 */
	private static void tap(ListView list, int position) {
		list.performItemClick(list.getChildAt(position), position, 0);
		idle();
	}

	/** Writes the template in the editor the list opened, and leaves it. */
	private static void write(Activity list, String text) {
		Intent edit = shadowOf(list).getNextStartedActivity();
		// Building the editor from the list's own intent gives it the same extras the list sent.
		ActivityController<EditController> editor = Robolectric.buildActivity(EditController.class, edit).setup();
		LinedEditText content = find(editor.get().getTabHost().getCurrentView(), LinedEditText.class);
		content.setText(text);
		// Pausing the editor saves the template and shows a toast.
		editor.pause();
		assertEquals("Template saved", toast());
		// The list gets RESULT_CANCELED yet shows the saved template afterwards, so its refresh
		// does not depend on RESULT_OK.
		shadowOf(list).receiveResult(edit, Activity.RESULT_CANCELED, null);
		idle();
	}

	@Test
	public void aTemplateIsCreatedEditedAndDeleted() {
		Activity screen = Robolectric.buildActivity(ToolkitTemplateController.class).setup().get();
		idle();
		ListView list = screen.findViewById(R.id.globalToolkitCommonView_listView_list);

		tap(list, 0);
		write(screen, "Packing\nSocks, shoes");
		assertEquals(2, list.getCount());
		assertEquals("Packing", text(list.getChildAt(0), R.id.globalNodeTextList_textView_text));
		Template template = new Template();
		// The list adapter is wrapped for its extra rows; the inner TextAdapter maps row 0 to the
		// template id.
		template.id = (Long) ((TextAdapter) ((android.widget.HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter())
				.getUnderlyingData(0);
		DataCentre box = new DataCentre(screen);
		template.reload(box);
		assertEquals("Socks, shoes", template.content);

		// without the pro key one template is the limit
		tap(list, 1);
		assertEquals("Enhance the app to do more", toast());
		// Reaching the limit queues no editor intent.
		assertNull(shadowOf(screen).getNextStartedActivity());

		tap(list, 0);
		choose("Edit");
		write(screen, "Packing for the sea\nSwimsuit");
		assertEquals("Packing for the sea", text(list.getChildAt(0), R.id.globalNodeTextList_textView_text));
		template.reload(box);
		assertEquals("Swimsuit", template.content);

		tap(list, 0);
		choose("Delete");
		press(R.id.globalDialog_button_left);
		// After deletion only the add row remains.
		assertEquals(1, list.getCount());
	}
}
