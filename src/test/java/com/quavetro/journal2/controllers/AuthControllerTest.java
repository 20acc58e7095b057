/*
 * Checks the password screen under Robolectric. Starting a new entry needs no password. A wrong
 * password clears the field and shows a hint, and the right one starts the start screen and
 * finishes. The reset button asks for a new password by mail through the servers StandIns launches
 * from stubs/update. The last reset runs only after those servers have stopped and the network is
 * gone. Preferences are written through SPC, and the password is stored before the screen opens.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.dialog;
import static com.quavetro.journal2.Ui.message;
import static com.quavetro.journal2.Ui.press;
import static com.quavetro.journal2.Ui.type;
import static com.quavetro.journal2.Ui.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.others.SPC;
import com.quavetro.journal2.stubs.StandIns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class AuthControllerTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private final SPC spc = new SPC(app);

	/**
	 * Opens the screen with a plain MAIN intent and runs it through create, start and resume.
	 */
	private static AuthController open() {
		return Robolectric.buildActivity(AuthController.class, new Intent(Intent.ACTION_MAIN)).setup().get();
	}

	/** Asks for a new password, returns what the app answers and closes the answer with OK. */
	private static String reset(AuthController auth) {
		click(auth, R.id.authView_button_reset);
		press(R.id.globalDialog_button_left);
		// The answer is set by background work, so this polls until the shown dialog's first
		// content child is a text view and its message is no longer "A".
		waitFor(() -> dialog().isShowing() && ((ViewGroup) dialog().findViewById(R.id.globalDialog_scrollView_content)).getChildAt(0) instanceof TextView
				&& !"A".equals(message(dialog())));
		String answer = message(dialog());
		press(R.id.globalDialog_button_left);
		// The left button must close the answer, so the next reset starts with no dialog open.
		assertFalse(dialog().isShowing());
		return answer;
	}

	@Test
	public void thePasswordOpensTheAppAndANewEntryNeedsNone() {
		spc.savePreferences(SPC.stringAccessPassword, "secret");
		AuthController auth = open();
		assertFalse(auth.isFinishing());
		EditText password = auth.findViewById(R.id.authView_editText_password);

		// No password is needed to create an entry: the create action starts while the screen
		// stays open.
		click(auth, R.id.authView_button_create);
		assertEquals("com.quavetro.journal.action.CREATE_JOURNAL", shadowOf(auth).getNextStartedActivity().getAction());

		type(auth, R.id.authView_editText_password, "guess");
		click(auth, R.id.authView_button_access);
		// A wrong password empties the field and shows the failure as the field's hint.
		assertEquals("", password.getText().toString());
		assertEquals("Wrong password, try again", password.getHint().toString());
		assertFalse(auth.isFinishing());

		type(auth, R.id.authView_editText_password, "secret");
		click(auth, R.id.authView_button_access);
		assertEquals(StartController.class.getName(), shadowOf(auth).getNextStartedActivity().getComponent().getClassName());
		assertTrue(auth.isFinishing());
	}

	@Test
	public void aNewPasswordIsAskedForByMail() throws Exception {
		spc.savePreferences(SPC.stringAccessPassword, "secret");
		Process standIns = StandIns.launch("stubs/update");
		AuthController auth = open();
		try {
			// The mail address is saved after the screen has opened, so the screen must read it
			// when the reset is asked for.
			spc.savePreferences(SPC.stringResetMail, "me@example.org");
			assertEquals("A new password was sent to me@example.org", reset(auth));
			String password = (String) spc.getPreferences(SPC.stringAccessPassword);
			assertNotEquals("secret", password);
			// The new password replaces the stored one and is eight characters long.
			assertEquals(8, password.length());

			// With an empty address the request is refused, and the stored password must not
			// change.
			spc.savePreferences(SPC.stringResetMail, "");
			assertEquals("The password could not be reset: the request was refused", reset(auth));
			assertEquals(password, spc.getPreferences(SPC.stringAccessPassword));
		} finally {
			standIns.destroy();
			standIns.waitFor();
		}
		// With no active network the answer names the missing network.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertEquals("The password could not be reset: no network", reset(auth));
	}
}
