/*
 * Exercises home-screen widgets end to end under Robolectric. One test configures a 2x2 widget
 * through WidgetConfigActivity2X2, stores it in WidgetStore, draws it through the shadow
 * AppWidgetManager, and sends its tap to a StandInBackend that forwards it to a server. Other
 * tests cover exporting and importing layouts as text, the one-time migration of an old XML widget
 * file on the first update broadcast, and deletion and a corrupt JSON store. Every test starts
 * with a running StandInBackend and an opened UpgradeActivity. @After closes all screens before
 * stopping the backend.
 */
package com.dorronex.v3.frontend.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.views.UpgradeActivity;
import com.dorronex.v3.frontend.views.ViewsTestSupport;
import com.dorronex.v3.frontend.widget.config.WidgetConfigActivity2X2;
import com.dorronex.v3.frontend.widget.config.WidgetProvider2X2;
import com.dorronex.v3.serial.ObjectDeserializer;
import com.dorronex.v3.serial.ObjectSerializer;
import com.dorronex.v3.util.RemoteIcons;
import com.dorronex.v3.wear.StandInBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileWriter;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WidgetJobsTest {
	/**
	 * Tap URI used throughout, naming the remote Unified.Media and the action play_pause. The
	 * server's log is later matched on that action name.
	 */
	static final String PLAY = "ur://intent/remote:Unified.Media/action:play_pause";
	Application app;
	AppWidgetManager manager;
	/**
	 * Created and started before each test. The null check in stopBackend covers a setup that
	 * failed before it was assigned.
	 */
	StandInBackend backend;

	@After
	public void stopBackend() {
		ViewsTestSupport.closeScreens();
		if (backend != null)
			backend.stop();
	}

	@Before
	public void unlockThroughUpgradeScreen() throws Exception {
		app = RuntimeEnvironment.getApplication();
		manager = AppWidgetManager.getInstance(app);
		backend = new StandInBackend();
		backend.start(new Intent());
		ViewsTestSupport.open(UpgradeActivity.class, null);
	}

	/**
	 * Opens the 2x2 config screen for the given widget ID. Idling the main looper runs work posted
	 * during creation before the caller reads widgetData.
	 */
	private WidgetConfigActivity configure(int widgetId) {
		WidgetConfigActivity activity = ViewsTestSupport.open(WidgetConfigActivity2X2.class, new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/** Edit → the editor's "control" result puts a tap action on the first button. */
	private void editFirstButton(WidgetConfigActivity activity, String uri) {
		// Clicking edit starts the editor for a result; its intent carries the whole layout
		// serialized under "control".
		activity.findViewById(R.id.edit).performClick();
		ShadowActivity.IntentForResult editor = shadowOf(activity).getNextStartedActivityForResult();
		Control root = (Control) ObjectDeserializer.deserialize(editor.intent.getByteArrayExtra("control"), Control.class);
		// Children.get(0).Children.get(0) is the first cell of the first row.
		root.Children.get(0).Children.get(0).OnTap = new Action(uri);
		// Handing the edited tree back as a RESULT_OK result makes the activity take it as the
		// editor's answer without running the editor.
		shadowOf(activity).receiveResult(editor.intent, Activity.RESULT_OK,
				new Intent().putExtra("control", ObjectSerializer.serialize(root)));
	}

	/**
	 * Depth-first, pre-order search for the first VISIBLE view with the given ID, returning null
	 * if none. A hidden match is passed over, but its children are still searched.
	 */
	private static View firstWithId(View view, int id) {
		if (view.getId() == id && view.getVisibility() == View.VISIBLE)
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = firstWithId(((ViewGroup) view).getChildAt(i), id);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void twoByTwoWidgetIsSavedDrawnAndItsTapGoesToTheBackend() {
		// createWidget registers a widget for the 2x2 provider with the widget_main layout and
		// returns its new ID.
		int id = shadowOf(manager).createWidget(WidgetProvider2X2.class, R.layout.widget_main);
		WidgetConfigActivity activity = configure(id);
		Control grid = activity.widgetData.layout.Default;
		// A fresh 2x2 layout is two rows of two cells; the second row is checked here.
		assertEquals(2, grid.Children.size());
		assertEquals(2, grid.Children.get(1).Children.size());

		editFirstButton(activity, PLAY);
		shadowOf(activity).clickMenuItem(R.id.menu_save);

		// Saving reports RESULT_OK to the widget host and closes the screen.
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
		WidgetStore.WidgetInfo saved = WidgetStore.loadWidget(app, id);
		assertEquals(PLAY, saved.layout.Default.Children.get(0).Children.get(0).OnTap.URI);

		// getViewFor gives the view the provider last pushed for this widget ID.
		View drawn = shadowOf(manager).getViewFor(id);
		View button = firstWithId(drawn, R.id.image);
		assertTrue(button instanceof ImageView);
		// its icon's own glyph, not the frown that an icon without a glyph string falls back to
		Bitmap frown = RemoteIcons.renderDefaultIcon(app, (byte) 100);
		// The drawn bitmap must differ from the default rendering for 100, which the comment above
		// calls the frown.
		assertFalse(((BitmapDrawable) ((ImageView) button).getDrawable()).getBitmap().sameAs(frown));
		// a tap names its remote, which the backend finds once the remotes list has come in
		StandInBackend.waitFor(() -> backend.service.get().getConnector().getRemotes() != null);
		// Clearing first makes the next started service the one sent by the tap.
		shadowOf(app).clearStartedServices();
		button.performClick();
		Intent tap = shadowOf(app).getNextStartedService();
		assertEquals("com.dorronex.v3.backend.core.BackendService", tap.getComponent().getClassName());
		assertEquals(PLAY, tap.getStringExtra("URI"));
		// The shadow only records the started service; deliver hands the intent to the running
		// backend.
		backend.deliver(tap);
		// Polls the server's recorded actions until one ends with " play_pause".
		StandInBackend.waitFor(() -> backend.server.actions().stream().anyMatch(a -> a.endsWith(" play_pause")));
	}

	@Test
	public void exportedLayoutImportsIntoAnotherWidgetAndLegacyXmlImportsToo() {
		WidgetConfigActivity first = configure(shadowOf(manager).createWidget(WidgetProvider2X2.class, R.layout.widget_main));
		editFirstButton(first, PLAY);
		// Exporting shares the layout as plain text through an ACTION_SEND intent.
		first.findViewById(R.id.exportz).performClick();
		Intent share = shadowOf(first).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, share.getAction());
		String exported = share.getStringExtra(Intent.EXTRA_TEXT);

		WidgetConfigActivity second = configure(shadowOf(manager).createWidget(WidgetProvider2X2.class, R.layout.widget_main));
		// Importing into a second widget carries over the first widget's tap action.
		importText(second, exported);
		assertEquals(PLAY, second.widgetData.layout.Default.Children.get(0).Children.get(0).OnTap.URI);

		// The legacy format nests cells in rows inside a widget element. After import, the first
		// cell holds "Mute" and its URI.
		importText(second, "<widget><row><cell><text>Mute</text><uri>ur://intent/action:mute</uri></cell></row></widget>");
		Control cell = second.widgetData.layout.Default.Children.get(0).Children.get(0);
		assertEquals("Mute", cell.Text);
		assertEquals("ur://intent/action:mute", cell.OnTap.URI);
	}

	/**
	 * Opens the import dialog and types into the first EditText anywhere in its window. It then
	 * confirms and idles, so the import has applied before the caller reads widgetData.
	 */
	private static void importText(WidgetConfigActivity activity, String text) {
		activity.findViewById(R.id.importz).performClick();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		EditText box = (EditText) firstOfType(dialog.getWindow().getDecorView(), EditText.class);
		box.setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Depth-first search for the first view that is an instance of type, ignoring visibility;
	 * returns null if none.
	 */
	private static View firstOfType(View view, Class<?> type) {
		if (type.isInstance(view))
			return view;
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = firstOfType(((ViewGroup) view).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	@Test
	public void oldXmlWidgetIsMigratedOnceOnTheFirstUpdate() throws Exception {
		// An old widget file is named UrWidget_<id>.widget inside the private UrWidgets directory;
		// the ID here is 41.
		File dir = app.getDir("UrWidgets", Context.MODE_PRIVATE);
		try (FileWriter w = new FileWriter(new File(dir, "UrWidget_41.widget"))) {
			w.write("<widget editable=\"false\"><row><cell><color>-16777216</color><text>Play</text>"
					+ "<uri>" + PLAY + "</uri></cell><cell><icon>2130837551</icon></cell></row></widget>");
		}
		// The update broadcast lists widget 41, which WidgetStore does not hold yet.
		Intent update = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE)
				.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{41});
		// onReceive is called directly, without the system delivering the broadcast.
		new WidgetProvider().onReceive(app, update);

		WidgetStore.WidgetInfo widget = WidgetStore.loadWidget(app, 41);
		assertFalse(widget.editable);
		Control row = widget.layout.Default.Children.get(0);
		assertEquals(2, row.Children.size());
		assertEquals("Play", row.Children.get(0).Text);
		// -16777216 is 0xFF000000 as a signed int. The stored colour drops the alpha byte, giving
		// "#000000".
		assertEquals("#000000", row.Children.get(0).Color);
		assertEquals(PLAY, row.Children.get(0).OnTap.URI);
		// the old drawable number names arrow_down, icon 59
		assertEquals(Byte.valueOf((byte) 59), row.Children.get(1).Icon);

		// Deleting the stored entry and sending the same update again leaves nothing. The old file
		// is therefore not migrated a second time.
		WidgetStore.deleteWidget(app, 41);
		new WidgetProvider().onReceive(app, update);
		assertNull(WidgetStore.loadWidget(app, 41));
	}

	@Test
	public void deletingAWidgetDropsOnlyItsEntryAndABrokenStoreReadsEmpty() {
		// The JSON store keys each entry by its widget ID as a string; entry 1 is editable and
		// entry 2 is not.
		AppPrefs.setWidgetsJson(app, "{\"1\":{\"widgetId\":1,\"remoteId\":\"Widget_1\",\"editable\":true},"
				+ "\"2\":{\"widgetId\":2,\"remoteId\":\"Widget_2\",\"editable\":false}}");
		// onDeleted with ID 1 must leave entry 2 in place.
		new WidgetProvider().onDeleted(app, new int[]{1});
		assertNull(WidgetStore.loadWidget(app, 1));
		assertNotNull(WidgetStore.loadWidget(app, 2));

		AppPrefs.setWidgetsJson(app, "not json");
		// Unparseable JSON reads as no widgets rather than throwing.
		assertTrue(WidgetStore.getWidgetIds(app).isEmpty());
	}
}
