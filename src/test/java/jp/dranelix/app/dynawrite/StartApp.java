/*
 * Boots the main screen through MainScreen.start, prints the activity class and every fragment the
 * support fragment manager holds with its tag, then renders the whole window into a PNG. The
 * qualifiers fix the screen at 360 by 640 dp at xhdpi, so the picture has the same size on every
 * run. Native graphics mode is what makes drawing produce actual pixels.
 */
package jp.dranelix.app.dynawrite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start under Robolectric (the host here): App.onCreate, then WDLMainActivity created,
 * started and resumed as the launcher does; writes target/screen.png and prints what is up.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		WDLMainActivity activity = MainScreen.start();
		System.out.println("Activity up: " + activity.getClass().getName());
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			System.out.println("Fragment up: " + f.getClass().getName() + " tag=" + f.getTag());
		}
		View root = activity.getWindow().getDecorView();
		// Sized from the decor view as laid out, so the image holds the whole window rather than
		// only the content view.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// The path is relative to the working directory, and try-with-resources closes the stream
		// even if compress throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen written to target/screen.png");
	}
}
