/*
 * Walks MainActivity from a connected backend to its first rendered screen and reports what it
 * shows. collectTexts gathers the visible text of a view tree in drawing order, and screenshot
 * renders the same decor view to a PNG at display size. The test uses connect from
 * ViewsTestSupport, so the inherited @After closes the screens and then stops the backend and the
 * server.
 */
package com.dorronex.v3.frontend.views;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.select.SelectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import standin.server.StandInServer;

/**
 * The app's start for the README: `mvn test -Dtest=StartMainActivity`.
 * Starts the stand-in server, points the app at it (the active server and "host", as the servers
 * screen stores them), marks the welcome steps done as WelcomeActivity does, picks the server's
 * remotes with the select screen's "select all", then starts MainActivity, lets it connect, prints
 * the texts the screen shows and saves a screenshot to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartMainActivity extends ViewsTestSupport {

	/**
	 * Depth-first over the tree: a view that is not shown is skipped along with all its children,
	 * and each non-empty TextView text is appended in tree order, duplicates included.
	 */
	static void collectTexts(View view, List<String> texts) {
		if (!view.isShown()) return;
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.length() > 0) texts.add(text.toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) collectTexts(group.getChildAt(i), texts);
		}
	}

	static File screenshot(View root, File file) throws Exception {
		// Measures with EXACTLY specs of the display size and then lays out at the same size, so
		// the decor view fills the bitmap even though no window draws it.
		DisplayMetrics metrics = root.getResources().getDisplayMetrics();
		root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, metrics.widthPixels, metrics.heightPixels);
		Bitmap bitmap = Bitmap.createBitmap(metrics.widthPixels, metrics.heightPixels, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// Creates target/ when it is missing; the PNG is written lossless, so the quality of 100
		// has no effect on it.
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file;
	}

	@Test
	public void start() throws Exception {
		// Starts a StandInServer with the password "pwd" and waits until the backend reports it is
		// authenticated.
		connect("pwd");
		// The select screen needs the server's remotes already loaded before it can list
		// categories.
		ViewsTestSupport.waitFor(() -> backend.get().getConnector().getRemotes() != null);
		AppPrefs.clearWelcome(app);
		AppPrefs.setNewWelcome(app, true);

		SelectActivity select = ViewsTestSupport.open(SelectActivity.class, null).get();
		// Waits until the category list is shown and has at least one child, so "select all" acts
		// on a filled list rather than an empty one.
		ViewsTestSupport.waitFor(() -> select.findViewById(R.id.main_select_fragment_category).isShown()
				&& ((androidx.recyclerview.widget.RecyclerView) select.findViewById(R.id.main_select_fragment_category)).getChildCount() > 0);
		select.findViewById(R.id.menu_select).performClick();

		MainActivity main = ViewsTestSupport.open(MainActivity.class, null).get();
		// MainActivity fills in its content after connecting, so this waits until all three
		// expected titles are on screen.
		ViewsTestSupport.waitFor(() -> {
			List<String> texts = new ArrayList<>();
			collectTexts(main.getWindow().getDecorView(), texts);
			return texts.contains("Media Player") && texts.contains("Presenter") && texts.contains("All Controls");
		});

		// Gathered again after the wait, so the printout matches the state that passed the check.
		List<String> texts = new ArrayList<>();
		collectTexts(main.getWindow().getDecorView(), texts);
		System.out.println("== MainActivity shows (server " + StandInServer.NAME + " on 127.0.0.1:" + server.tcpPort() + "):");
		for (String text : texts) System.out.println("  " + text);
		File shot = screenshot(main.getWindow().getDecorView(), new File("target/start.png"));
		System.out.println("== screenshot: " + shot.getAbsolutePath());
		// A non-empty file shows the PNG was actually written.
		assertTrue(shot.length() > 0);
		assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.main_content));
	}
}
