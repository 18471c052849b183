/*
 * Stand-in for the material library's NavigationView (not served by Maven Central): a plain
 * scrolling column with the header layouts (app:headerLayout) on top and one clickable row per
 * visible item of the menu (app:menu). Rows are rebuilt whenever the menu changes (e.g. an item
 * is hidden), and a tap hands the item to the OnNavigationItemSelectedListener.
 */
package com.google.android.material.navigation;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuItemImpl;
import androidx.appcompat.view.menu.MenuPresenter;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.view.menu.SubMenuBuilder;

import com.Calsanex.RemoteIR.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows only top-level menu items as plain text rows. Submenu items, icons, dividers and the
 * checked look are not drawn, unlike the material library.
 */
public class NavigationView extends FrameLayout {

	public interface OnNavigationItemSelectedListener {
		boolean onNavigationItemSelected(MenuItem item);
	}

	private final MenuBuilder menu;
	private final LinearLayout column;
	private final LinearLayout headers;
	private final LinearLayout rows;
	private final List<View> headerViews = new ArrayList<>();
	private OnNavigationItemSelectedListener listener;

	public NavigationView(Context context) {
		this(context, null);
	}

	public NavigationView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public NavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		ScrollView scroll = new ScrollView(context);
		column = new LinearLayout(context);
		column.setOrientation(LinearLayout.VERTICAL);
		headers = new LinearLayout(context);
		headers.setOrientation(LinearLayout.VERTICAL);
		rows = new LinearLayout(context);
		rows.setOrientation(LinearLayout.VERTICAL);
		column.addView(headers);
		column.addView(rows);
		scroll.addView(column);
		addView(scroll, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

		menu = new MenuBuilder(context);
		menu.addMenuPresenter(new RowsPresenter());
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.NavigationView, defStyleAttr, 0);
			int headerLayout = a.getResourceId(R.styleable.NavigationView_headerLayout, 0);
			int menuRes = a.getResourceId(R.styleable.NavigationView_menu, 0);
			a.recycle();
			if (headerLayout != 0) inflateHeaderView(headerLayout);
			if (menuRes != 0) inflateMenu(menuRes);
		}
	}

	public void inflateMenu(int resId) {
		new SupportMenuInflater(getContext()).inflate(resId, menu);
		updateRows();
	}

	public View inflateHeaderView(int res) {
		View view = LayoutInflater.from(getContext()).inflate(res, headers, false);
		headerViews.add(view);
		headers.addView(view);
		return view;
	}

	public View getHeaderView(int index) {
		return headerViews.get(index);
	}

	public Menu getMenu() {
		return menu;
	}

	public void setNavigationItemSelectedListener(OnNavigationItemSelectedListener listener) {
		this.listener = listener;
	}

	/**
	 * Runs from inflateMenu and from RowsPresenter on every menu change, so a hidden item
	 * disappears at once. A disabled item still gets a row that reacts to taps, unlike the
	 * material library, which greys it out and ignores clicks.
	 */
	void updateRows() {
		rows.removeAllViews();
		float density = getResources().getDisplayMetrics().density;
		for (int i = 0; i < menu.size(); i++) {
			final MenuItem item = menu.getItem(i);
			if (!item.isVisible()) continue;
			TextView row = new TextView(getContext());
			row.setText(item.getTitle());
			row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setMinHeight((int) (48 * density));
			row.setPadding((int) (16 * density), 0, (int) (16 * density), 0);
			row.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// As in the material library, a tap checks a checkable item only when the
					// listener returns true.
					if (listener != null && listener.onNavigationItemSelected(item) && item.isCheckable()) {
						item.setChecked(true);
					}
				}
			});
			rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
	}

	/** Rebuilds the rows on every change of the menu (items added, hidden or shown). */
	private class RowsPresenter implements MenuPresenter {
		/**
		 * Only updateMenuView does any work here. The other methods are empty or fixed because the
		 * rows are drawn without a MenuView.
		 */
		@Override public void initForMenu(Context context, MenuBuilder menu) {}
		@Override public MenuView getMenuView(ViewGroup root) { return null; }
		@Override public void updateMenuView(boolean cleared) { updateRows(); }
		@Override public void setCallback(Callback cb) {}
		@Override public boolean onSubMenuSelected(SubMenuBuilder subMenu) { return false; }
		@Override public void onCloseMenu(MenuBuilder menu, boolean allMenusAreClosing) {}
		@Override public boolean flagActionItems() { return false; }
		@Override public boolean expandItemActionView(MenuBuilder menu, MenuItemImpl item) { return false; }
		@Override public boolean collapseItemActionView(MenuBuilder menu, MenuItemImpl item) { return false; }
		@Override public int getId() { return 0; }
		@Override public Parcelable onSaveInstanceState() { return null; }
		@Override public void onRestoreInstanceState(Parcelable state) {}
	}
}
