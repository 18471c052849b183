/*
 * Drives SelectActivity against a connected backend and reads what its two grids show. Each test
 * opens the screen only after the server's remotes have arrived. It polls until the category grid
 * is drawn, then acts through clicks. It checks both the visible row titles and the remote IDs
 * stored through AppPrefs.setSelectedRemotes and getSelectedRemotes.
 */
package com.dorronex.v3.frontend.views.select;

import static com.dorronex.v3.frontend.views.MainActivityTest.findText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.AppPrefs;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.frontend.views.ViewsTestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The select screen's filters: remotes already chosen are not offered, a category outside the
 * known ones (or none) falls under "Other", remotes sort by name, and select/deselect all act on
 * every offered remote.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SelectRulesTest extends ViewsTestSupport {

	@Before
	public void connect() throws Exception {
		// Each test starts connected with password "pwd" through ViewsTestSupport.
		connect("pwd");
		// the select screen is opened from the list, once the server's remotes are in
		ViewsTestSupport.waitFor(() -> backend.get().getConnector().getRemotes() != null);
	}

	/**
	 * Reads the R.id.text1 label of each child view the RecyclerView has attached, in screen
	 * order. These are drawn rows, not the adapter's items, so callers poll until the expected
	 * rows appear.
	 */
	private static List<String> titles(SelectActivity activity, int gridId) {
		RecyclerView grid = activity.findViewById(gridId);
		List<String> titles = new ArrayList<>();
		for (int i = 0; i < grid.getChildCount(); i++) {
			titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.text1)).getText().toString());
		}
		return titles;
	}

	@Test
	public void chosenRemotesAreHiddenAndUnknownCategoriesGoToOther() {
		AppPrefs.setSelectedRemotes(app, new ArrayList<>(Arrays.asList("Unified.Media")));
		SelectActivity select = ViewsTestSupport.open(SelectActivity.class, null).get();
		// Polling is needed because the grid fills after the screen opens; an empty list means
		// nothing is drawn yet.
		ViewsTestSupport.waitFor(() -> !titles(select, R.id.main_select_fragment_category).isEmpty());
		// "Unified.Media" is chosen already; "Office" and no category at all are both "Other"
		assertEquals(Arrays.asList(app.getString(R.string.category_other)), titles(select, R.id.main_select_fragment_category));

		((View) findText(select.findViewById(R.id.main_select_fragment_category), app.getString(R.string.category_other))
				.getParent().getParent()).performClick();
		// The click lands on the label's grandparent, the row view, rather than the label itself.
		// The remote grid then fills with the two remotes of that category.
		ViewsTestSupport.waitFor(() -> titles(select, R.id.main_select_fragment_remote).size() == 2);
		// Sorted by name: "All Controls" comes before "Presenter".
		assertEquals(Arrays.asList("All Controls", "Presenter"), titles(select, R.id.main_select_fragment_remote));
	}

	@Test
	public void selectAllAddsEveryOfferedRemoteAndDeselectAllRemovesThem() {
		SelectActivity select = ViewsTestSupport.open(SelectActivity.class, null).get();
		// With nothing chosen there are two categories: the one holding Unified.Media, and
		// "Other".
		ViewsTestSupport.waitFor(() -> titles(select, R.id.main_select_fragment_category).size() == 2);
		select.findViewById(R.id.menu_select).performClick();
		// Selecting all finishes the screen. containsAll lets the stored list hold more than these
		// three IDs.
		assertTrue(select.isFinishing());
		assertTrue(AppPrefs.getSelectedRemotes(app).containsAll(Arrays.asList("Unified.Media", "presenter", "allcontrols")));

		SelectActivity again = ViewsTestSupport.open(SelectActivity.class, null).get();
		// With every remote already chosen, nothing is offered and the message view is shown.
		ViewsTestSupport.waitFor(() -> again.findViewById(R.id.message).isShown());
		assertEquals(app.getString(R.string.remotes_all_added), ((TextView) again.findViewById(R.id.message)).getText().toString());
		again.findViewById(R.id.menu_deselect).performClick();
		// Deselect all removes every stored ID, leaving an empty list.
		assertTrue(AppPrefs.getSelectedRemotes(app).isEmpty());
	}
}
