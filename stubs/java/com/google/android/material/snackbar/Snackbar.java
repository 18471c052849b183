/*
 * Stand-in for the material library's Snackbar (not served by Maven Central): a dark bar with the
 * message and an optional action button, added at the bottom of the nearest FrameLayout above the
 * given view (the window content at most) and removed after its duration or when the action is
 * tapped.
 */
package com.google.android.material.snackbar;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public class Snackbar {
	public static final int LENGTH_INDEFINITE = -2;
	public static final int LENGTH_SHORT = -1;
	public static final int LENGTH_LONG = 0;

	private final ViewGroup parent;
	private final LinearLayout bar;
	private final TextView text;
	private final int duration;
	private final Runnable dismiss = new Runnable() {
		@Override
		public void run() {
			dismiss();
		}
	};

	private Snackbar(ViewGroup parent, CharSequence message, int duration) {
		this.parent = parent;
		this.duration = duration;
		bar = new LinearLayout(parent.getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		bar.setBackgroundColor(0xFF323232);
		int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
		bar.setPadding(pad, pad, pad, pad);
		text = new TextView(parent.getContext());
		text.setTextColor(Color.WHITE);
		text.setText(message);
		bar.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
	}

	/**
	 * When no FrameLayout is found above the view, this stub falls back to the root view, whereas
	 * the material Snackbar throws IllegalArgumentException; CoordinatorLayout gets no special
	 * handling here.
	 */
	public static Snackbar make(View view, CharSequence text, int duration) {
		ViewGroup parent = null;
		View v = view;
		while (v != null) {
			if (v instanceof FrameLayout) {
				parent = (ViewGroup) v;
				if (v.getId() == android.R.id.content) break;
			}
			Object p = v.getParent();
			v = p instanceof View ? (View) p : null;
		}
		if (parent == null) parent = (ViewGroup) view.getRootView();
		return new Snackbar(parent, text, duration);
	}

	public Snackbar setAction(CharSequence label, final View.OnClickListener listener) {
		Button action = new Button(parent.getContext());
		action.setText(label);
		action.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.onClick(v);
				dismiss();
			}
		});
		bar.addView(action, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		return this;
	}

	public void show() {
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
		parent.addView(bar, lp);
		if (duration != LENGTH_INDEFINITE) {
			// Any duration other than the three constants is shown as long here, whereas the
			// material Snackbar takes a positive duration as milliseconds.
			bar.postDelayed(dismiss, duration == LENGTH_SHORT ? 1500 : 2750);
		}
	}

	public void dismiss() {
		bar.removeCallbacks(dismiss);
		if (bar.getParent() != null) parent.removeView(bar);
	}
}
