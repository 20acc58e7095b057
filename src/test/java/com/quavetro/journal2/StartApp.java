package com.quavetro.journal2;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavetro.journal2.stubs.StandIns;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's start command, the host's part: with the stand-in servers running, it launches the
 * manifest's launcher activity under Robolectric as Android would, follows the activities that hand
 * on to the next one, prints the visible texts of the first screen and writes a screenshot of it to
 * target/first-screen.png.
 */
@RunWith(JournalTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	/**
	 * The intent must name a component, since an implicit intent has none and fails here.
	 * asSubclass rejects a class that is not an Activity.
	 */
	private static Activity launch(Intent intent) throws ClassNotFoundException {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/**
	 * A view that is invisible or gone is skipped together with all of its children.
	 */
	private static void printTexts(View view) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				printTexts(((ViewGroup) view).getChildAt(i));
	}

	@Test
	public void start() throws Exception {
		Process standIns = StandIns.launch("stubs/update");
		try {
			Context app = RuntimeEnvironment.getApplication();
			Activity screen = launch(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
			// An activity that finishes at once is taken to have handed on, and the one it started
			// is launched in its place. If it finishes without starting anything,
			// getNextStartedActivity gives null and launch fails.
			while (screen.isFinishing())
				screen = launch(shadowOf(screen).getNextStartedActivity());
			// Work posted during setup runs before the texts are read and the screen is drawn.
			Ui.idle();

			View root = screen.getWindow().getDecorView();
			System.out.println("First screen: " + screen.getClass().getSimpleName());
			printTexts(root);
			// setup has laid out the decor view. Bitmap.createBitmap throws on a zero width or
			// height.
			Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
			root.draw(new Canvas(shot));
			try (FileOutputStream out = new FileOutputStream("target/first-screen.png")) {
				shot.compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			System.out.println("Screenshot: target/first-screen.png");
		} finally {
			// The process is ended and awaited even when the test fails, so it does not outlive
			// the run.
			standIns.destroy();
			standIns.waitFor();
		}
	}
}
