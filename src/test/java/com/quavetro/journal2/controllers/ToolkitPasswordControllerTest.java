/*
 * One Robolectric test walks the password toolkit screen through creating, changing and removing
 * an access password, opening a fresh activity for each stage. Each stage types into fields and
 * presses next, checking the toast shown for rejected input and, once the stage succeeds, that the
 * activity finishes and the SPC preferences hold the new values. The stages depend on one another:
 * changing and removing both need the password saved by the stage before.
 */
package com.quavetro.journal2.controllers;

import static com.quavetro.journal2.Ui.click;
import static com.quavetro.journal2.Ui.toast;
import static com.quavetro.journal2.Ui.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.quavetro.journal2.JournalTestRunner;
import com.quavetro.journal2.R;
import com.quavetro.journal2.others.SPC;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

@RunWith(JournalTestRunner.class)
public class ToolkitPasswordControllerTest {

	/**
	 * Runs the full setup, so each new screen reads the preferences as the previous stage left
	 * them.
	 */
	private static ToolkitPasswordController open() {
		return Robolectric.buildActivity(ToolkitPasswordController.class).setup().get();
	}

	@Test
	public void aPasswordIsCreatedChangedAndRemoved() {
		SPC spc = new SPC(RuntimeEnvironment.getApplication());
		ToolkitPasswordController screen = open();
		// With no password stored, the change button is disabled.
		assertFalse(screen.findViewById(R.id.toolkitPasswordView_button_changeAccessPassword).isEnabled());
		click(screen, R.id.toolkitPasswordView_button_createAccessPassword);

		// Next with both fields empty is refused before the two entries are compared.
		click(screen, R.id.toolkitPasswordView_button_next);
		assertEquals("The password is empty", toast());
		type(screen, R.id.toolkitPasswordView_editText_newPassword, "secret");
		// The confirmation differs by one trailing letter and must be caught as a mismatch.
		type(screen, R.id.toolkitPasswordView_editText_comfirmPassword, "secrets");
		click(screen, R.id.toolkitPasswordView_button_next);
		assertEquals("The passwords differ", toast());
		type(screen, R.id.toolkitPasswordView_editText_comfirmPassword, "secret");
		// Matching entries move on to the reset mail step, where next with empty fields fails the
		// address check.
		click(screen, R.id.toolkitPasswordView_button_next);

		click(screen, R.id.toolkitPasswordView_button_next);
		assertEquals("Invalid mail address", toast());
		type(screen, R.id.toolkitPasswordView_editText_resetMail, "me@example.org");
		// The two addresses differ only in their last domain part.
		type(screen, R.id.toolkitPasswordView_editText_comfirmResetMail, "me@example.com");
		click(screen, R.id.toolkitPasswordView_button_next);
		assertEquals("The mail addresses differ", toast());
		type(screen, R.id.toolkitPasswordView_editText_comfirmResetMail, "me@example.org");
		click(screen, R.id.toolkitPasswordView_button_next);
		// Passing the mail step finishes the activity and stores both the password and the mail.
		assertTrue(screen.isFinishing());
		assertEquals("secret", spc.getPreferences(304));
		assertEquals("me@example.org", spc.getPreferences(305));

		screen = open();
		// Once a password exists, create is disabled and change starts by asking for the old
		// password.
		assertFalse(screen.findViewById(R.id.toolkitPasswordView_button_createAccessPassword).isEnabled());
		click(screen, R.id.toolkitPasswordView_button_changeAccessPassword);
		type(screen, R.id.toolkitPasswordView_editText_oldPassword, "guess");
		click(screen, R.id.toolkitPasswordView_button_next);
		assertEquals("Incorrect password", toast());
		type(screen, R.id.toolkitPasswordView_editText_oldPassword, "secret");
		click(screen, R.id.toolkitPasswordView_button_next);
		type(screen, R.id.toolkitPasswordView_editText_newPassword, "newer");
		type(screen, R.id.toolkitPasswordView_editText_comfirmPassword, "newer");
		click(screen, R.id.toolkitPasswordView_button_next);
		assertTrue(screen.isFinishing());
		// Changing the password leaves the stored mail as it was.
		assertEquals("newer", spc.getPreferences(304));
		assertEquals("me@example.org", spc.getPreferences(305));

		screen = open();
		// Removal needs only the current password and clears both stored values to empty strings.
		click(screen, R.id.toolkitPasswordView_button_removeAccessPassword);
		type(screen, R.id.toolkitPasswordView_editText_oldPassword, "newer");
		click(screen, R.id.toolkitPasswordView_button_next);
		assertTrue(screen.isFinishing());
		assertEquals("", spc.getPreferences(304));
		assertEquals("", spc.getPreferences(305));
	}
}
