package com.quavetro.journal2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.quavetro.journal2.controllers.StartController;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What a user does and sees on a screen under Robolectric. */
public final class Ui {

	/** Runs what the main thread has queued. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void click(Activity activity, int id) {
		click(activity.findViewById(id));
	}

	/**
	 * Idling after the click lets the posted work it causes, such as a dialog, be seen by the next
	 * check.
	 */
	public static void click(View view) {
		view.performClick();
		idle();
	}

	/**
	 * This does not idle. Text watchers run inside setText itself.
	 */
	public static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	public static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The message of the app's own toast shown last. */
	public static String toast() {
		// The result is null when no toast was shown. The toast's view must hold the app's message
		// id.
		Toast toast = ShadowToast.getLatestToast();
		return toast == null ? null : text(toast.getView(), R.id.globalToastView_textView_message);
	}

	public static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** The message, or the text view, a dialog of the app shows in its content. */
	public static String message(Dialog dialog) {
		ViewGroup content = dialog.findViewById(R.id.globalDialog_scrollView_content);
		// The content's first child must be a TextView, or this throws ClassCastException.
		return ((TextView) content.getChildAt(0)).getText().toString();
	}

	/** Clicks one of the buttons of the app's dialog shown last (left, middle or right). */
	public static void press(int button) {
		// This uses the latest dialog, even one already dismissed.
		click(dialog().findViewById(button));
	}

	/** The first view of the class under root, depth first. */
	public static <T extends View> T find(View root, Class<T> type) {
		// Root itself counts. The result is null when nothing matches.
		if (type.isInstance(root))
			return type.cast(root);
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		}
		return null;
	}

	/** Picks the item of the context menu shown last that has this title. */
	public static void choose(String title) {
		ListView menu = ((android.app.AlertDialog) dialog()).getListView();
		for (int i = 0; i < menu.getCount(); i++) {
			// The list's items are MenuItem objects. The item click is done without a view.
			if (title.equals(((MenuItem) menu.getItemAtPosition(i)).getTitle().toString())) {
				menu.performItemClick(null, i, i);
				idle();
				return;
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** A tab's screen as the start screen hosts it. */
	public static <T extends Activity> ActivityController<T> tab(Class<T> type, Intent intent) {
		StartController start = Robolectric.buildActivity(StartController.class, new Intent()).setup().get();
		ActivityController<T> tab = Robolectric.buildActivity(type, intent);
		// The parent is set before setup, so the tab sees the start screen as its parent while it
		// is being created.
		shadowOf(tab.get()).setParent(start);
		tab.setup();
		idle();
		return tab;
	}

	/** Returns to the screen from the activity it started last, which changed the journal. */
	public static void comeBack(ActivityController<?> screen) {
		// The screen must have started something, or started is null. The pause, result, resume
		// order is how a result arrives on return.
		Intent started = shadowOf(screen.get()).getNextStartedActivity();
		screen.pause();
		shadowOf(screen.get()).receiveResult(started, Activity.RESULT_OK, null);
		screen.resume();
		idle();
	}

	/** Waits, running the main thread's work, until background work makes the condition true. */
	public static void waitFor(BooleanSupplier condition) {
		// The limit is 20 seconds, polled every 20 ms. A condition already true returns at once,
		// without idling.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out");
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
			// Each round runs what background threads posted to the main thread.
			idle();
		}
	}
}
