/*
 * Opens three screens under native graphics, so text is measured with real font metrics. On each
 * it checks that a label or hint fits inside its view's inner width. It then checks that the
 * centre pixel of the add drawable differs from each of four theme colours, so the plus stands out
 * in every button state.
 */
package com.quavetro.journal2;

import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.dialog;
import static com.quavetro.journal2.Ui.type;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.TextView;

import com.quavetro.journal2.controllers.AuthController;
import com.quavetro.journal2.controllers.EditController;
import com.quavetro.journal2.controllers.ToolkitTabController;
import com.quavetro.journal2.others.SPC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/** Labels show whole at the screen size the tests run at, and the add button shows on its bar. */
@RunWith(JournalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadableScreensTest {

	private static void assertFits(TextView view, CharSequence text) {
		// Total padding includes compound drawables, so room is the width actually left for text.
		float room = view.getWidth() - view.getTotalPaddingLeft() - view.getTotalPaddingRight();
		assertTrue(text + " does not fit " + room + " " + view.getPaint().measureText(text.toString()), view.getPaint().measureText(text.toString()) <= room);
	}

	@Test
	public void labelsFitAndTheAddButtonShows() {
		// setup takes the activity through its lifecycle until visible, so the views have their
		// widths when measured.
		Activity toolkit = Robolectric.buildActivity(ToolkitTabController.class).setup().get();
		click(toolkit, R.id.toolkitTab_linearLayout_reset);
		TextView reset = dialog().findViewById(R.id.globalDialog_button_left);
		assertFits(reset, reset.getText());

		Activity edit = Robolectric.buildActivity(EditController.class, new Intent("com.quavetro.journal.action.CREATE_JOURNAL")).setup().get();
		TextView category = edit.findViewById(R.id.editView_button_category);
		assertFits(category, category.getText());

		// A stored access password makes the auth screen ask for it; the hint is checked after a
		// wrong guess has been submitted.
		new SPC(edit).savePreferences(SPC.stringAccessPassword, "secret");
		Activity auth = Robolectric.buildActivity(AuthController.class, new Intent(Intent.ACTION_MAIN)).setup().get();
		type(auth, R.id.authView_editText_password, "guess");
		click(auth, R.id.authView_button_access);
		TextView password = auth.findViewById(R.id.authView_editText_password);
		assertFits(password, password.getHint());

		Bitmap add = BitmapFactory.decodeResource(edit.getResources(), R.drawable.edit_add);
		// The centre pixel is taken as the colour of the plus sign.
		int plus = add.getPixel(add.getWidth() / 2, add.getHeight() / 2);
		for (int state : new int[] { R.color.globalThemeColor, R.color.globalColorFocused, R.color.globalColorPressed, R.color.globalColorDisabled })
			assertNotEquals(edit.getResources().getColor(state), plus);
	}
}
