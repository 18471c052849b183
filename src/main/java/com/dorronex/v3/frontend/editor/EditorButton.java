/*
 * A LinearLayout used as an editor button that holds an icon and a text label and shows one of
 * them at a time. It also records its position, URI, icon resource, text and background colour so
 * callers can read them back.
 */
package com.dorronex.v3.frontend.editor;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EditorButton extends LinearLayout {

	public static final int ALIGN_START = 0;
	public static final int ALIGN_FILL = -1;
	public static final int ALIGN_CENTER = -2;
	public static final int ALIGN_END = -3;

	String uri = "";
	TextView label;
	ImageView icon;
	int iconResource = 0;
	int color = 0;
	String text = "";
	/**
	 * Position is set only by the constructor.
	 */
	int position;

	public EditorButton(Context context, int pos) {
		super(context);
		position = pos;

		icon = new ImageView(context);
		// The icon starts visible and the label hidden, the same state as setActive(true).
		icon.setVisibility(VISIBLE);
		icon.setScaleType(ScaleType.CENTER);
		LinearLayout.LayoutParams icon_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		icon_lp.gravity = Gravity.CENTER;
		addView(icon, icon_lp);

		label = new TextView(context);
		label.setVisibility(GONE);
		label.setGravity(Gravity.CENTER);
		label.setTextColor(Color.WHITE);
		LinearLayout.LayoutParams text_lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		text_lp.gravity = Gravity.CENTER;
		addView(label, text_lp);
	}

	public int getPosition() {
		return position;
	}

	public void setURI(String u) {
		uri = u;
	}

	public String getURI() {
		return uri;
	}

	// Shows either the icon or the text label
	public void setActive(boolean a) {
		// True shows the icon and hides the label; false does the reverse.
		icon.setVisibility(a ? VISIBLE : GONE);
		label.setVisibility(a ? GONE : VISIBLE);
	}

	public void setImageResource(int resid) {
		icon.setImageResource(resid);
		// The resource id is kept so getIcon can return it.
		iconResource = resid;
	}

	public void setText(String text) {
		label.setText(text);
		this.text = text;
	}

	public int getIcon() {
		return iconResource;
	}

	@Override
	public void setBackgroundColor(int color) {
		super.setBackgroundColor(color);
		// The colour is cached for getColor.
		this.color = color;
	}

	public int getColor() {
		return color;
	}

	public String getText() {
		return text;
	}

	public void setAlpha(int alpha) {
		// This overload takes an int and fades only the icon, on ImageView's 0 to 255 scale. The
		// label and background are unchanged.
		icon.setAlpha(alpha);
	}
}
