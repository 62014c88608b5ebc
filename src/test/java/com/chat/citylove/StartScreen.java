/*
 * Starts the app the way the launcher would and follows each screen to the next one it starts,
 * until a screen starts nothing more. It then prints that last screen's class and its visible
 * texts, draws its window into target/start.png, and checks that the chain ended on MainActivity.
 * Native graphics mode is needed so that drawing really paints pixels into the bitmap.
 */
package com.chat.citylove;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The README's start command: the manifest's LAUNCHER activity as the app starts it, then each screen it
 * hands on to; prints the screen that shows with its texts and writes target/start.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartScreen extends AppTest {

	@Test
	public void start() throws Exception {
		// The package manager resolves the manifest's LAUNCHER activity. If it returns null, the
		// loop below never runs.
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.chat.citylove");
		Activity screen = null;
		// Each turn builds the activity the previous one asked for. The loop stops once a screen
		// starts nothing, so screen holds the last one built.
		while (intent != null) {
			Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			screen = Robolectric.buildActivity(type, intent).setup().get();
			final Activity shown = screen;
			// A single waitFor(() -> true) turns the main looper once. Sleeping between two turns
			// gives worker-thread replies time to arrive, and the second turn delivers what they
			// posted.
			waitFor(() -> true);
			Thread.sleep(500);
			waitFor(() -> true);
			// This takes the intent off the shadow's queue, or returns null when the screen
			// started nothing, which ends the loop.
			intent = shadowOf(shown).getNextStartedActivity();
		}
		View root = screen.getWindow().getDecorView();
		System.out.println("Screen: " + screen.getClass().getName());
		StringBuilder texts = new StringBuilder();
		collect(root, texts);
		System.out.println("Texts:" + texts);
		// The bitmap is sized from the laid-out decor view. At xhdpi one dp is 2 px, so a full
		// 360x640 dp window gives 720x1280 px.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/start.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: " + png.getAbsolutePath());
		assertEquals("com.chat.citylove.activity.MainActivity", screen.getClass().getName());
	}

	/**
	 * This is a depth-first walk. A view that is not VISIBLE is skipped along with its whole
	 * subtree, and empty texts are left out. Buttons extend TextView, so their labels are
	 * collected as well.
	 */
	private static void collect(View view, StringBuilder texts) {
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.append("\n  ").append(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
