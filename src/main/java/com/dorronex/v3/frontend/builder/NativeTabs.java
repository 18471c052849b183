/*
 * Builds a tab container from a control's children: the factory turns each child into a view,
 * which is wrapped with a margin into a page. The pages are shown through a PagerView, with a
 * TabStrip on top of it that is attached to the pager. tabViews and pageViews are filled together,
 * so one index names both a child view and its page, and the adapter reads pages from one list and
 * titles from the other. The constructor builds the layout once. bindControl can run repeatedly:
 * it merges new control data, recolours the strip for the current theme, reports the first
 * selection once, and applies any requested index.
 */
package com.dorronex.v3.frontend.builder;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.controls.ControlGroupLayout;
import com.dorronex.v3.frontend.controls.PagerView;

import app.core.AppPrefs;
import ext.widget.tabs.strip.TabStrip;

import java.util.ArrayList;

public class NativeTabs extends LinearLayout implements ControlView {

	PagerView pager;

	Style style;
	Style parentStyle;
	Control control;
	UiBuilder factory;
	ControlView parent;

	TabStrip tabStrip;
	TabPagerAdapter adapter;
	ArrayList<View> pageViews;
	ArrayList<View> tabViews;

	/**
	 * -1 means no selection has been reported yet; the first bindControl moves it to 0 and sends
	 * OnChange once.
	 */
	int selectedIndex = -1;

	ViewPager.OnPageChangeListener pageListener = new PageChangeListener(this);

	public NativeTabs(UiBuilder factory, Control control, ControlView parent) {
		super(factory.getHost().getContext());
		this.factory = factory;
		this.parent = parent;
		this.control = control;

		tabViews = new ArrayList<View>();
		pageViews = new ArrayList<View>();

		// build tabs
		for (Control c : control.Children) {
			// A child with no Scroll setting of its own inherits this control's Scroll before its
			// view is created.
			if (control.Scroll != null && c.Scroll == null)
				c.Scroll = control.Scroll;

			View v = factory.createView(c, this);
			// A child that yields no view gets neither a tab nor a page, so pager positions can
			// differ from indexes into control.Children.
			if (v != null) {
				tabViews.add(v);

				// construct a margin around the list of sub-controls
				LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				// The same UiBuilder.margin value goes on all four sides of the child inside its
				// page.
				int m = UiBuilder.margin;
				params.setMargins(m, m, m, m);

				LinearLayout layout = new LinearLayout(factory.getHost().getContext());
				layout.addView(v, params);
				pageViews.add(layout);
			}
		}

		// setup ViewPager (no tabs, just pages)
		pager = new PagerView(factory.getHost().getContext());
		// Paging is enabled only when factory.isScrollable() is false.
		pager.setPagingEnabled(!factory.isScrollable());
		adapter = new TabPagerAdapter();
		pager.setAdapter(adapter);

		// build tabs (tabs only, no pages)
		tabStrip = new TabStrip(factory.getHost().getContext());
		// The strip is attached to the pager after the adapter is set.
		tabStrip.setViewPager(pager);
		tabStrip.setOnPageChangeListener(pageListener);

		setOrientation(VERTICAL);

		// pixel size of tab
		int size = (int) (48 * getContext().getResources().getDisplayMetrics().density + 0.5f);

		// title pin
		LinearLayout.LayoutParams titleparams = new LinearLayout.LayoutParams(-1, size);
		// The strip is as wide as this layout (-1) and 48dp tall; with density 2.0 the height is
		// (int)(96 + 0.5) = 96 px.
		addView(tabStrip, titleparams);

		// add the body pin (view pager)
		LinearLayout.LayoutParams pagerparams = new LinearLayout.LayoutParams(-1, 0);
		// A height of 0 with weight 1 lets the pager take all the height left below the strip.
		pagerparams.weight = 1;
		addView(pager, pagerparams);

		// Both lists are complete by now, so the adapter reports one page per child that produced
		// a view.
		adapter.notifyDataSetChanged();
	}

	@Override
	public void bindControl(Control newControl) {
		// The new data is merged into the stored control first, so the style computed next sees
		// it.
		factory.mergeControl(control, newControl);

		// Refreshes the cached style fields that the indicator colours below read.
		getStyle();

		tabStrip.setShouldExpand(true);

		String theme = AppPrefs.getTheme(factory.getHost().getContext());
		// Only the exact string "dark" picks the dark resources; every other theme value uses the
		// light ones.
		if (theme.equals("dark")) {
			tabStrip.setBackgroundResource(R.color.tab_back_dark);
			tabStrip.setDividerColorResource(R.color.tab_line_dark);
			tabStrip.setIndicatorColor(style.darkColor);
		} else {
			tabStrip.setBackgroundResource(R.color.tab_back_light);
			tabStrip.setDividerColorResource(R.color.tab_line_light);
			tabStrip.setIndicatorColor(style.lightColor);
		}

		// This runs on the first bind only; later binds leave selectedIndex alone unless
		// newControl.Index is set.
		if (selectedIndex == -1) {
			selectedIndex = 0;
			if (newControl.OnChange != null)
				factory.sendAction(newControl.OnChange.put("Index", selectedIndex));
		}

		if (newControl.Index != null) {
			selectTab(newControl.Index);
		}

		for (View v : tabViews) {
			factory.applyControl(v, new Control());
		}
	}

	/**
	 * Does nothing for the current index. Otherwise it records the index and animates the pager to
	 * it. It sends no OnChange itself.
	 */
	private void selectTab(int index) {
		if (index == selectedIndex)
			return;

		selectedIndex = index;
		pager.setCurrentItem(index, true);
	}

	@Override
	public Style getStyle() {
		// The parent's style is resolved first and this control's settings are applied on top; the
		// result is cached in style.
		parentStyle = parent.getStyle();
		style = factory.applyControlStyle(parentStyle, control);
		return style;
	}

	/**
	 * Pages come from pageViews by position. destroyItem only detaches a view, so the same view
	 * object is re-added when that position is instantiated again.
	 */
	public class TabPagerAdapter extends PagerAdapter {

		/**
		 * A scroll wrapper counts through its first child only. Any other view, or a wrapper with
		 * no children, gives an empty title.
		 */
		private CharSequence tabTitle(View v) {
			if (v instanceof ControlGroupLayout) {
				return ((ControlGroupLayout) v).getText();
			} else if (v instanceof ScrollView || v instanceof HorizontalScrollView) {
				return tabTitle(((ViewGroup) v).getChildAt(0));
			} else {
				return "";
			}
		}

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Log.v("UnifiedRemoteNativeTabs", container.getId() + ": instantiateItem: " + position);
			// The returned object is the page view itself, which is why isViewFromObject can
			// compare by identity.
			View view = pageViews.get(position);
			((ViewPager) container).addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			Log.v("UnifiedRemoteNativeTabs", container.getId() + ": destroyItem: " + position);
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			// The title comes from tabViews at the same position, relying on the two lists being
			// filled in step.
			return tabTitle(tabViews.get(position));
		}

		@Override
		public boolean isViewFromObject(View v, Object obj) {
			return v == obj;
		}

	}
}
