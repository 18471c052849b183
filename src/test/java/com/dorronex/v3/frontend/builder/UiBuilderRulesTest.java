/*
 * Builds UiBuilder against a stub BuilderHost and checks how it resolves colours, applies a
 * control's theme colours, lays out weighted rows and builds tabs. The theme comes from the
 * "theme" default preference. setTheme changes that preference between assertions, so one builder
 * answers for several themes. Actions the built views dispatch are recorded as text in sent, which
 * the tab test compares.
 */
package com.dorronex.v3.frontend.builder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.backend.data.Extra;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Theme;
import com.dorronex.v3.frontend.controls.ControlGroupLayout;
import com.dorronex.v3.frontend.controls.ControlRow;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * The builder's colour, theme and Weight rules.
 */
@RunWith(RobolectricTestRunner.class)
public class UiBuilderRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();

	private final List<String> sent = new ArrayList<>();

	/**
	 * Each dispatched action becomes its name followed by " Key=Value" per extra, as in "tab
	 * Index=0"; renderControl does nothing, and "page" is the page id.
	 */
	private UiBuilder builder() {
		return new UiBuilder(new BuilderHost() {
			@Override
			public void dispatchAction(String pageId, Action action, boolean sync) {
				StringBuilder line = new StringBuilder(action.Name);
				if (action.Extras != null) {
					for (Extra e : action.Extras.Values) line.append(' ').append(e.Key).append('=').append(e.Value);
				}
				sent.add(line.toString());
			}

			@Override
			public Context getContext() {
				return context;
			}

			@Override
			public void renderControl(Control ctl, Style style) {
			}
		}, "page");
	}

	private void setTheme(String theme) {
		// commit writes synchronously, so the next builder call already sees the new theme.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString("theme", theme).commit();
	}

	@Test
	public void presetNamesFollowTheThemeAndOtherColoursPassThrough() {
		UiBuilder b = builder();
		// Preset names match regardless of case and resolve to the current theme's shade. Hex
		// passes through with or without '#', and eight digits keep the alpha. A name that cannot
		// be parsed gives black.
		assertEquals(Color.parseColor("#b25252"), b.parseColor("Red"));
		assertEquals(Color.parseColor("#80123456"), b.parseColor("80123456"));
		assertEquals(Color.BLACK, b.parseColor("no colour"));

		setTheme("dark");
		assertEquals(Color.parseColor("#661414"), b.parseColor("red"));
		assertEquals(Color.parseColor("#123456"), b.parseColor("#123456"));
	}

	@Test
	public void blendRunsFromWhiteThroughTheColourToBlack() {
		UiBuilder b = builder();
		// Amount 0 gives white, 50 the colour unchanged and 100 black; anything above 100 stays
		// black, and the result is hex without '#'.
		assertEquals("FFFFFF", b.blendColor("#336699", 0));
		assertEquals("336699", b.blendColor("#336699", 50));
		assertEquals("000000", b.blendColor("#336699", 100));
		assertEquals("000000", b.blendColor("#336699", 150));
	}

	@Test
	public void themeSpecificColoursWinOnlyUnderTheirTheme() {
		UiBuilder b = builder();
		Control c = new Control();
		c.Color = "red";
		c.LightColor = "blue";
		c.DarkColor = "green";
		c.Dark = new Theme();
		c.Dark.Color = "#ff0000";
		Style grey = b.buildStyleFromColor("grey");

		// With no theme saved, LightColor "blue" sets darkColor and the text stays white.
		Style light = b.applyControlStyle(grey, c);
		assertEquals(Color.parseColor("#528ab2"), light.darkColor);
		assertEquals(Color.WHITE, light.textColor);

		setTheme("dark");
		// Under "dark", DarkColor "green" sets darkColor, the Dark theme's Color becomes the text
		// colour and lightColor is green blended at 70.
		Style dark = b.applyControlStyle(grey, c);
		assertEquals(Color.parseColor("#366614"), dark.darkColor);
		assertEquals(Color.parseColor("#ff0000"), dark.textColor);
		assertEquals(b.parseColor(b.blendColor("green", 70)), dark.lightColor);

		// Any other theme name falls back to Color, and a control with no colours keeps the base
		// style's.
		setTheme("other");
		assertEquals(grey.darkColor, b.applyControlStyle(grey, new Control()).darkColor);
		assertEquals(b.parseColor("red"), b.applyControlStyle(grey, c).darkColor);
	}

	/**
	 * A null weight stays null; any other value is narrowed to a byte.
	 */
	private static Control control(int type, Integer weight) {
		Control c = new Control();
		c.Type = (byte) type;
		c.Weight = weight == null ? null : (byte) (int) weight;
		c.Text = "t";
		return c;
	}

	@Test
	public void weightsShareRowsAndWidthsAndDividersSplitRows() {
		// A type-20 group holding two type-3 controls (no weight, then weight 2), a type-21
		// control and a type-4 control, the last two with weight 0.
		Control group = control(20, null);
		group.Children = new ControlList();
		group.Children.add(control(3, null));
		group.Children.add(control(3, 2));
		group.Children.add(control(21, 0));
		group.Children.add(control(4, 0));
		Layout layout = new Layout();
		layout.Default = group;

		UiBuilder b = builder();
		ControlGroupLayout view = (ControlGroupLayout) b.buildGreyLayout(layout);
		// The two type-3 controls share one row, and the type-21 control stands on its own and
		// starts a new row for the type-4 control, giving three children.
		assertEquals(3, view.getChildCount());

		ControlRow first = (ControlRow) view.getChildAt(0);
		LinearLayout.LayoutParams row = (LinearLayout.LayoutParams) first.getLayoutParams();
		// Rows share the height by weight 1 over a zero height, with itemHeight as minimum. Inside
		// a row a missing weight counts as 1 and widths are 0, so the second control takes two
		// thirds.
		assertEquals(0, row.height);
		assertEquals(1f, row.weight, 0f);
		assertEquals(UiBuilder.itemHeight, first.getMinimumHeight());
		assertEquals(1f, ((LinearLayout.LayoutParams) first.getChildAt(0).getLayoutParams()).weight, 0f);
		assertEquals(2f, ((LinearLayout.LayoutParams) first.getChildAt(1).getLayoutParams()).weight, 0f);
		assertEquals(0, first.getChildAt(1).getLayoutParams().width);

		LinearLayout.LayoutParams divider = (LinearLayout.LayoutParams) view.getChildAt(1).getLayoutParams();
		// The type-21 control wraps its height and takes no share of the weight.
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, divider.height);
		assertEquals(0f, divider.weight, 0f);

		View label = ((ControlRow) view.getChildAt(2)).getChildAt(0);
		// Weight 0 makes a control wrap its width instead of sharing it.
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, label.getLayoutParams().width);
		assertEquals(0f, ((LinearLayout.LayoutParams) label.getLayoutParams()).weight, 0f);

		// An update of a row restyles the children it holds.
		Control update = new Control();
		update.Color = "red";
		// Binding a colour-only update to the row repaints the children it holds with red.
		first.bindControl(update);
		assertEquals(b.parseColor("red"), ((ColorDrawable) first.getChildAt(0).getBackground()).getColor());

		// Scroll 1 wraps the layout in a vertical ScrollView, 2 in a HorizontalScrollView.
		group.Scroll = 1;
		assertTrue(builder().buildGreyLayout(layout) instanceof ScrollView);
		group.Scroll = 2;
		assertTrue(builder().buildGreyLayout(layout) instanceof HorizontalScrollView);
	}

	@Test
	public void tabsAtTheRootBecomeATabStripWhosePagesReportTheirIndex() {
		Control tabs = control(22, null);
		// A type-22 root with an OnChange action named tab and two type-20 pages titled One and
		// Two.
		tabs.OnChange = new Action("tab", null);
		tabs.Children = new ControlList();
		for (String title : new String[]{"One", "Two"}) {
			Control page = control(20, null);
			page.Text = title;
			page.Children = new ControlList();
			page.Children.add(control(3, null));
			tabs.Children.add(page);
		}
		Layout layout = new Layout();
		layout.Default = tabs;

		NativeTabs view = (NativeTabs) builder().buildGreyLayout(layout);
		// Building alone dispatches the action for page 0 with an Index extra.
		assertEquals("[tab Index=0]", sent.toString());
		LinearLayout strip = (LinearLayout) view.tabStrip.getChildAt(0);
		assertEquals("Two", ((TextView) strip.getChildAt(1)).getText().toString());

		// Moving the pager to page 1 dispatches the same action with Index=1.
		view.pager.setCurrentItem(1);
		assertEquals("[tab Index=0, tab Index=1]", sent.toString());
	}
}
