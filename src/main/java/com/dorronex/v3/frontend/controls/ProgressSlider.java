/*
 * Draws a SeekBar as a flat bar with a dark background, a light progress fill, an 8-pixel thumb
 * and centred percentage text, and reports user drags as control actions. bindControl merges an
 * update into the control, resolves the style from the parent, then applies label, maximum and
 * progress before redrawing. onDraw reads that cached style, so bindControl must run before the
 * first draw. The OnChange, OnDown, OnUp and OnDone actions each carry the current progress under
 * "Progress".
 */
package com.dorronex.v3.frontend.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;

import androidx.appcompat.widget.AppCompatSeekBar;

import app.core.AppPrefs;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;

public class ProgressSlider extends AppCompatSeekBar implements ControlView, OnSeekBarChangeListener
{

	Control control;
	ControlView parent;
	Style style, parentStyle;
	UiBuilder factory;
	int textColor;
	String label;

	public ProgressSlider(UiBuilder factory, Control ctrl,
			ControlView parent) {
		super(factory.getHost().getContext());
		this.factory = factory;
		this.control = ctrl;
		this.parent = parent;
		// The theme sets only the thumb colour; the bar and text colours come from the style.
		String theme = AppPrefs.getTheme(factory.getHost().getContext());
		if (theme.equalsIgnoreCase("light"))
			textColor = Color.BLACK;
		else
			textColor = Color.WHITE;

		// add a thumb
		ShapeDrawable thumb = new ShapeDrawable(new RectShape());
		setThumb(thumb);
		setPadding(0,0,0,0);
		setProgress(0);
		// The range stays 0 to 100 until an update sets ProgressMax.
		setMax(100);
		setOnSeekBarChangeListener(this);

	}
	
	public float dpToPx(float dp)
	{
	    DisplayMetrics s = getResources().getDisplayMetrics();
	    float pixels = dp * s.density;
	    return pixels;
	}
	
	@Override
	protected void onDraw(Canvas c)
	{
	    Paint p = new Paint();
	    
	    // draw background
	    p.setColor(style.darkColor);
	    c.drawRect(0,0,getWidth(),getHeight(),p);
	    
	    // draw progress
	    p.setColor(style.lightColor);
	    // The fill width is progress over max times the width, e.g. progress 25 of 100 on a
	    // 400-pixel bar fills 100 pixels.
	    float green =  (float)getProgress()/(float)getMax()*(float)getWidth();
	    c.drawRect(0,0,green,getHeight(),p);
	    
	    // draw thumb
	    p.setColor(textColor);
	    // Keeps the 8-pixel thumb inside the bar, e.g. at full progress on 400 pixels it starts at
	    // 392.
	    if (green + 8 > (float)getWidth())
	        green = getWidth()-8;
	    	c.drawRect(green,0,(float)green+8f,getHeight(),p);
	    
	    // draw text
		String progressString = Integer.toString((int) ((float) getProgress() / (float) getMax() * 100f)) + "%";
		// The percentage is truncated, e.g. 2 of 3 gives 66%, and a non-empty label is put in
		// front, as in "Volume - 66%".
		if (label != null && !TextUtils.isEmpty(label))
		    progressString = label + " - " + progressString;

		float x = (float) getWidth() / 2f;
		float y = (float) getHeight() / 2f;
		p.setColor(style.textColor);
		p.setTextAlign(Align.CENTER);
		p.setTextSize(dpToPx(16f));
		// center vertically
		Rect bounds = new Rect();
		p.getTextBounds(progressString, 0, progressString.length(), bounds);
		int height = bounds.bottom - bounds.top;
		// The baseline goes half the text height below the centre so the glyphs sit centred
		// vertically; the integer division drops half a pixel on odd heights.
		y = y + height / 2;
		c.drawText(progressString, x, y, p);
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Only user drags send OnChange, so setProgress called from bindControl does not echo back
		// as an action.
		if (fromUser)
		{
			if (control.OnChange != null)
			{
				factory.sendAction(control.OnChange
						.put("Progress",seekBar.getProgress()));
			}
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		if (control.OnDown != null)
		{
			factory.sendAction(control.OnDown.put("Progress",seekBar.getProgress()));
		}
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// A release sends OnUp and then OnDone, both carrying the final progress.
		if (control.OnUp != null)
		{
			factory.sendAction(control.OnUp.put("Progress",seekBar.getProgress()));
		}
		if (control.OnDone != null)
		{
			factory.sendAction(control.OnDone.put("Progress",seekBar.getProgress()));
		}
	}

	@Override
	public void bindControl(Control update) {
		// apply new data to control
		factory.mergeControl(control, update);

		// apply style
		getStyle();

		// Null fields in the update leave the current label, max and progress unchanged.
		if (update.Text != null)
			label = update.Text;

		if (update.ProgressMax != null)
			setMax(update.ProgressMax);
		if (update.Progress != null)
			setProgress(update.Progress);

		// A label change alone does not trigger a redraw, so the view is invalidated explicitly.
		invalidate();
	}

	@Override
	public Style getStyle() {
		// The parent's style is resolved first and this control's settings are applied on top; the
		// result is cached for onDraw.
		parentStyle = parent.getStyle();
		style = factory.applyControlStyle(parentStyle, control);
		return style;
	}

}
