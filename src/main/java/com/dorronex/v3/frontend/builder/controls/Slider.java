/*
 * Draws a seek bar as a flat horizontal fill with a narrow thumb bar and centered percentage text,
 * and reports user changes as actions with the current progress attached. bind sets the label,
 * maximum and progress from the Control fields that are not null, then redraws. onDraw reads the
 * style cached by loadStyle, so bind or loadStyle must run before the first draw. The start of a
 * drag maps to OnDown, each user change to OnChange, and the end of a drag to OnUp followed by
 * OnDone.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.text.TextUtils;
import android.widget.SeekBar;

import com.Calsanex.Remote2.AppSettings;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;

public class Slider extends SeekBar implements SeekBar.OnSeekBarChangeListener, ControlHost
{
    BuilderHost viewFactory;
    ControlHost parent;
    Control control;
    /**
     * Optional prefix for the drawn text; when it is null or empty, only the percentage is shown.
     */
    String label;
    /**
     * Thumb color, picked once from the app theme at construction: black for the light theme,
     * white for any other.
     */
    int textColor;
    ControlStyle style;
    ControlStyle parentStyle;
    
    public Slider(BuilderHost host, Control c, ControlHost parent)
    {
        super(host.listContext().getContext());
        
        viewFactory = host;
        control = c;
        this.parent = parent;
        
        if(AppSettings.getTheme(viewFactory.listContext().getContext()).equalsIgnoreCase("light"))
        {
            textColor = Color.BLACK;
        }
        else
            textColor = Color.WHITE;
        
        // A plain rectangle replaces the default thumb; onDraw paints the whole control itself and
        // does not call super.
        setThumb(new ShapeDrawable(new RectShape()));
        setPadding(0,0,0,0);
        setProgress(0);
        // The range is 0 to 100 until bind supplies ProgressMax.
        setMax(100);
        setOnSeekBarChangeListener(this);
    }
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        Paint p = new Paint();
        
        // Background
        p.setColor(style.backgroundColor);
        canvas.drawRect(0, 0, getWidth(), getHeight(), p);
        
        // Active part
        float activeWidth = (float)getProgress() / (float)getMax() * getWidth();
        // activeWidth is progress as a fraction of the width. For example, progress 30 of max 120
        // on a 400-pixel view gives 100 pixels, and the text reads 25%.
        p.setColor(style.activeColor);
        canvas.drawRect(0,0, activeWidth, getHeight(), p);
        
        // Thumb
        p.setColor(textColor);
        // Clamps the 8-pixel thumb so it stays inside the view at the right end; at full progress
        // on 400 pixels it is drawn from 392 to 400.
        if(activeWidth + 8 > getWidth())
            activeWidth = getWidth() - 8;
        canvas.drawRect(activeWidth, 0, activeWidth+8, getHeight(), p);
        
        // Percentage text
        String text = Integer.toString((int)((float)getProgress() / (float)getMax() * 100f)) + "%";
        
        // Label
        if(label != null && !TextUtils.isEmpty(label))
            text = label + " - " + text;
        
        // Draw label.
        float x = (float)getWidth() / 2f;
        float y = (float)getHeight() / 2f;
        p.setColor(style.textColor);
        p.setTextAlign(Paint.Align.CENTER);
        p.setTextSize(dpToPx(16));
        Rect b = new Rect();
        p.getTextBounds(text, 0, text.length(), b);
        // The baseline sits half the text-bounds height below the center, which roughly centers
        // the text vertically.
        canvas.drawText(text, x, y + ((b.bottom-b.top)/2), p);
    }
    
    public float dpToPx(float dp)
    {
        float px = dp * getResources().getDisplayMetrics().density;

        return px;
    }

    @Override
    public void bind(Control c)
    {
        viewFactory.syncControl(control, c);
        
        loadStyle();
        
        if(c.Text != null)
            label = c.Text;
        
        // The maximum is set before the progress, so a progress above the old maximum is not
        // clamped to that old value.
        if(c.ProgressMax != null)
            setMax(c.ProgressMax);
        
        if(c.Progress != null)
            setProgress(c.Progress);
        
        invalidate();
    }

    @Override
    public ControlStyle loadStyle()
    {
        this.parentStyle = parent.loadStyle();
        this.style = viewFactory.resolveStyle(parentStyle, control);
        
        return style;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
    {
        // fromUser filters out changes made by setProgress in bind, so only user drags send
        // OnChange.
        if(fromUser && control.OnChange != null)
            viewFactory.runAction(control.OnChange.put("Progress", seekBar.getProgress()));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar)
    {
        if(control.OnDown != null)
            viewFactory.runAction(control.OnDown.put("Progress", seekBar.getProgress()));
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar)
    {
        if(control.OnUp != null)
            viewFactory.runAction(control.OnUp.put("Progress", seekBar.getProgress()));
        
        if(control.OnDone != null)
            viewFactory.runAction(control.OnDone.put("Progress", seekBar.getProgress()));
    }
}
