/*
 * Builds a tab control from the control's children: a row of toggle buttons, one per child, above
 * a stack of pages, one per child, where only the selected page is visible. Button i and page i
 * share an index. selectTab shows one page, checks its button, unchecks the rest, then sends
 * OnChange with the index. Button clicks and bound Index updates both go through selectTab.
 */
package com.dorronex.v3.frontend.controls;

import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.util.AppHelper;

import java.util.ArrayList;

public class ToggleGroup extends LinearLayout implements ControlView,
		OnClickListener {

	Control control;
	ControlView parent;
	UiBuilder factory;
	Style style, parentStyle;

	LinearLayout pages;
	ArrayList<View> views;
	ArrayList<ToggleView> toggles;

	/**
	 * -1 means no tab is selected yet, so the first selectTab with a valid index always acts.
	 */
	int selectedIndex = -1;
	final int spacing = UiBuilder.spacing;

	public ToggleGroup(UiBuilder factory, Control ctrl,
			ControlView parent) {
		super(factory.getHost().getContext());
		this.factory = factory;
		control = ctrl;
		this.parent = parent;
		views = new ArrayList<View>();

		// Index defaults to 0, but the pages stay hidden until bindControl receives an Index or a
		// button is clicked.
		if (ctrl.Index == null)
			ctrl.Index = 0;

		// The negative padding offsets the spacing margin that every button and page adds on each
		// side.
		setPadding(-spacing, -spacing, -spacing, -spacing);
		setOrientation(LinearLayout.VERTICAL);
		buildViews();
	}

	private void buildViews() {
		toggles = new ArrayList<ToggleView>();
		LinearLayout buttonLayout = new LinearLayout(factory
				.getHost().getContext());
		buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
		ToggleView toggleButton;
		boolean allNoText = true;
		// Each child gets a generated button control with only its Text copied; the cast relies on
		// createView returning a ToggleView for this type.
		for (Control child : control.Children) {
			if (child.Text != null)
				allNoText = false;
			Control childControl = new Control();
			// toggle button type
			childControl.Type = (byte) 15;
			childControl.Text = child.Text;
			toggleButton = (ToggleView) factory.createView(childControl, this);
			toggleButton.setOnClickListener(this);
			toggles.add(toggleButton);
			views.add(toggleButton);
			LayoutParams params = new LayoutParams(
					LayoutParams.FILL_PARENT, UiBuilder.itemHeight);
			params.weight = 1.0f;
			params.setMargins(spacing, spacing, spacing, spacing);
			buttonLayout.addView(toggleButton, params);
		}
		// The button row is shown only if at least one child has Text, but the buttons are still
		// created and tracked so selectTab can check them.
		if (!allNoText) {
			LayoutParams buttonParams = new LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			addView(buttonLayout, buttonParams);
		}
		pages = new LinearLayout(
				factory.getHost().getContext());
		LayoutParams params;
		// Pages start hidden and are added in child order, so page i matches button i.
		for (Control child : control.Children) {
			View v = factory.createView(child, this);
			if (v != null) {
				params = new LayoutParams(LayoutParams.FILL_PARENT,
						LayoutParams.FILL_PARENT);
				params.setMargins(spacing, spacing, spacing, spacing);
				v.setVisibility(View.GONE);
				pages.addView(v,params);
				views.add(v);
			} else {
				// An empty page keeps the pages in step with the buttons.
				pages.addView(new View(factory.getHost().getContext()));
			}
		}
		addView(pages,
				new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
	}

	@Override
	public void bindControl(Control update) {
		factory.mergeControl(control, update);
		getStyle();

		if (update.Index != null) {
			selectTab(update.Index);
		}

		// Every button and page is re-bound with an empty Control, which carries no new field
		// values, after the group's own style is resolved.
		for (View vw : views) {
			factory.applyControl(vw, new Control());
		}
	}

	@Override
	public void onClick(View v) {
		AppHelper.vibrateIfEnabled(factory.getHost().getContext());
		// indexOf gives the clicked button's position, which is also its page index.
		selectTab(toggles.indexOf(v));
	}

	@Override
	public Style getStyle() {
		parentStyle = parent.getStyle();
		style = factory.applyControlStyle(parentStyle, control);
		return style;
	}

	public void selectTab(int index) {
		if (index == selectedIndex) {
			// A toggle button unchecks itself when tapped again, so keep it checked.
			if (index >= 0 && index < toggles.size())
				toggles.get(index).setChecked(true);
			return;
		}

		// The loop runs over pages and indexes toggles with the same i; both lists get one entry
		// per child in buildViews.
		for (int i = 0; i < pages.getChildCount(); i++) {
			if (i == index) {
				pages.getChildAt(i).setVisibility(View.VISIBLE);
				toggles.get(i).setChecked(true);
			} else {
				pages.getChildAt(i).setVisibility(View.GONE);
				toggles.get(i).setChecked(false);
			}
		}

		// OnChange is sent whether the change came from a click or from bindControl.
		selectedIndex = index;
		if (control.OnChange != null) {
			factory.sendAction(control.OnChange.put("Index", index));
		}
	}
}
