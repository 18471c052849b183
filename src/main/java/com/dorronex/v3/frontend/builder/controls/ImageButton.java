/*
 * An image button control that loads a Control's image and picks a drawable and scale type from
 * its Scale value, over a colour background. Gestures come from a BuilderHost GestureRegistry.
 * onDown shows the pressed colour and schedules pressRunnable for one second later; onUp cancels
 * it and restores the colour, and each callback sends the matching Control action. scaleImage
 * resizes an image to the icon text height while keeping its aspect ratio.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;

import com.Calsanex.Remote2.util.DisplayUtils;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;
import com.dorronex.v3.frontend.builder.gestures.ControlTarget;
import com.dorronex.v3.frontend.builder.gestures.DoubleTapListener;
import com.dorronex.v3.frontend.builder.gestures.GestureRegistry;
import com.dorronex.v3.frontend.builder.gestures.HoldListener;
import com.dorronex.v3.frontend.builder.gestures.HoldTarget;

import java.io.ByteArrayOutputStream;

public class ImageButton extends android.widget.ImageButton implements DoubleTapListener,
    HoldTarget, HoldListener, ControlTarget, ControlHost
{
    BuilderHost builder;
    ControlHost parent;
    Control control;
    ControlStyle baseLayout;
    ControlStyle layout;
    /**
     * Removed in onUp, so it runs only when a press is held for the full 1000 ms delay.
     */
    protected Runnable pressRunnable = new ImageButtonPressRunnable(this);
    Handler handler;
    GestureRegistry touchDispatcher;
    int backgroundColor;
    BitmapDrawable imageDrawable;

    public ImageButton(BuilderHost builder, Control c, ControlHost parent)
    {
        super(builder.getListContext().getContext());
        this.builder = builder;
        this.parent = parent;
        this.control = c;

        // Bound to the Looper of the constructing thread, which is where pressRunnable is posted.
        handler = new Handler();

        touchDispatcher = builder.createGestures(this);
        touchDispatcher.register((ControlTarget) this);
        touchDispatcher.register((DoubleTapListener) this);
        touchDispatcher.register((HoldListener) this);
        touchDispatcher.register((HoldTarget) this);

        setPadding(0, 0, 0, 0);
        setOnTouchListener(touchDispatcher);
    }

    /**
     * Converts a size in scaled pixels to pixels using this view's display metrics, so the result
     * grows with both density and the user's font scale.
     */
    public float toSp(float sp)
    {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources()
            .getDisplayMetrics());
    }

    @Override
    public void update(Control c)
    {
        builder.updateControl(control, c);
        resolveLayout();

        // Only the colour is stored here; updateBackground applies it after the image drawable is
        // set.
        backgroundColor = layout.backgroundColor;

        // scale modes: 1 stretch, 3 fit to text height, 2 fit, 0 as is
        if (c.Image != null && c.Scale != null && c.Scale == 1)
        {
            // Scale values outside 0 to 3, or a missing Image, match no branch and leave the
            // previous drawable in place. The branches for 3 and for a null Scale set no scale
            // type, so the one from an earlier update remains.
            imageDrawable = DisplayUtils.loadImage(c.Image,
                    Gravity.FILL);
            setScaleType(ScaleType.FIT_XY);
        }

        else if (c.Image != null && c.Scale != null && c.Scale == 3)
            imageDrawable = scaleImage(c.Image);

        else if (c.Image != null && c.Scale != null && c.Scale == 2)
        {
            imageDrawable = DisplayUtils.loadImage(c.Image, 0);
            setScaleType(ScaleType.FIT_CENTER);
        }

        else if (c.Image != null && c.Scale != null && c.Scale == 0)
        {
            imageDrawable = DisplayUtils.loadImage(c.Image, 0);
            setScaleType(ScaleType.CENTER);
        }

        else if (c.Image != null && c.Scale == null)
            imageDrawable = scaleImage(c.Image);

        setImageDrawable(imageDrawable);

        updateBackground();
    }

    /**
     * The image bytes must decode as a bitmap. Example: a 200 by 100 bitmap with a 48 px dimension
     * becomes 48 high and 200 × 48 / 100 = 96 wide.
     */
    private BitmapDrawable scaleImage(byte[] image)
    {
        Resources r = builder.getListContext().getContext().getResources();
        float px = r.getDimension(R.dimen.icon_text_size);

        // decode bitmap
        Bitmap b = BitmapFactory.decodeByteArray(image, 0, image.length);

        // compute new dimensions
        int newHeight = (int) px;
        // The ratio is computed in float before truncation, so the width follows the height
        // proportionally.
        int newWidth = (int) (b.getWidth() * (px / b.getHeight()));

        // With filtering off, scaling picks the nearest source pixels.
        Bitmap scaled = Bitmap.createScaledBitmap(b, newWidth, newHeight, false);

        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the re-encoded bytes keep the scaled pixels exactly before loadImage
        // wraps them.
        scaled.compress(CompressFormat.PNG, 100, out); 
        image = out.toByteArray();

        // return scaled image
        return DisplayUtils.loadImage(image,  0);
    }

    @Override
    public ControlStyle resolveLayout()
    {
        baseLayout = parent.resolveLayout();
        layout = builder.resolveStyle(baseLayout, control);
        return layout;
    }

    /**
     * Only a colour is set; the image is drawn separately as the button's image drawable.
     */
    private void updateBackground()
    {
        setBackgroundColor(backgroundColor);
    }

    @Override
    public void onUp(int sourceId, int pointerId)
    {
        handler.removeCallbacks(pressRunnable);
        backgroundColor = layout.backgroundColor;
        updateBackground();
        builder.sendAction(control.OnUp);
    }

    @Override
    public void onDown(int sourceId, int pointerId)
    {
        backgroundColor = layout.pressedColor;
        updateBackground();
        builder.sendAction(control.OnDown);
        // A hold is signalled by this delayed post; onUp removes it if the finger lifts first.
        handler.postDelayed(pressRunnable, 1000);
    }

    @Override
    public void onTap(int sourceId, int pointerId)
    {
        if (control.OnTap != null)
            DisplayUtils.playFeedback(builder.getListContext().getContext());
        builder.sendAction(control.OnTap);
        // Restyles with the parent's style, as Button does.
        builder.applyStyle(control, baseLayout);
    }

    @Override
    public void onHold(int sourceId, int pointerId)
    {
        if (control.OnHold != null)
            DisplayUtils.playFeedback(builder.getListContext().getContext());
        builder.sendAction(control.OnHold);
    }

}
