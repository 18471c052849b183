/*
 * Shows a control as an image button that changes its background color while pressed, and sends
 * the control's actions through the builder on touch down, touch up, tap and long press. The
 * builder's touch handler calls the four listener methods. bindControl must run first, because it
 * resolves the style whose pressed and dark colors the touch methods read. Holding the button
 * schedules a repeat runnable after one second. That runnable sends the tap action every 100 ms
 * while no hold action is set, until touch up cancels it.
 */
package com.dorronex.v3.frontend.controls;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatImageButton;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.gesture.TouchHandler;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.RemoteIcons;

import java.io.ByteArrayOutputStream;

public class ButtonControlView extends AppCompatImageButton implements ControlView, TouchHandler.TouchUpListener,
        TouchHandler.TouchDownListener, TouchHandler.TapListener, TouchHandler.LongPressListener {

    /**
     * Created on the constructing thread, so the repeat runnable posted here runs on that thread's
     * looper.
     */
    Handler handler;
    /**
     * Kept in a field so the same instance posted on touch down can be removed on touch up; the
     * runnable re-posts this same field.
     */
    protected Runnable repeatRunnable = new TapRepeatRunnable(this);
    /**
     * The background color now shown: the style's pressed color while held and its dark color
     * otherwise.
     */
    int currentColor;

    BitmapDrawable drawable;
    /**
     * state is this button's resolved style and parentState is the style it was resolved from;
     * both stay null until getStyle runs.
     */
    Style state, parentState;

    UiBuilder builder;
    Control control;
    ControlView parent;
    TouchHandler touchHandler;

    public ButtonControlView(UiBuilder builder, Control control, ControlView parent) {
        super(builder.getHost().getContext());

        this.builder = builder;
        this.parent = parent;
        this.control = control;

        handler = new Handler();

        // The builder supplies the gesture handler, which is installed as the touch listener below
        // and calls back into the listener methods.
        touchHandler = builder.getViewState(this);

        touchHandler.setUpListener(this);
        touchHandler.setTouchDownListener(this);
        touchHandler.setTapListener(this);
        touchHandler.setLongPressListener(this);

        setPadding(0, 0, 0, 0);
        setOnTouchListener(touchHandler);
    }

    private void applyBackgroundColor() {
        setBackgroundColor(currentColor);
    }

    /**
     * Converts scaled pixels to pixels using the display metrics; for example, 10 sp becomes 20 px
     * when the scaled density is 2.
     */
    public float spToPx(float sp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                getResources().getDisplayMetrics());
    }

    //@INFO: Action for when we touch the button
    @Override
    public void onTouchDown(int x, int y) {
        // Reads the resolved style, so bindControl must have run before the first touch.
        currentColor = state.pressedColor;
        applyBackgroundColor();

        builder.sendAction(control.OnDown);

        // Starts repeating after one second of holding. TapRepeatRunnable then sends OnTap every
        // 100 ms only while no OnHold is set, and re-posts itself in either case.
        handler.postDelayed(repeatRunnable, 1000);
    }

    @Override
    public void onLongPressAt(int x, int y) {
        // Vibrates only when a hold action exists; the action is passed to sendAction either way.
        if (control.OnHold != null)
            AppHelper.vibrateIfEnabled(builder.getHost().getContext());

        builder.sendAction(control.OnHold);
    }

    //@INFO: Action for when we let go of the button
    @Override
    public void onTouchUp(int x, int y) {
        // Removing the callbacks stops the repeat loop, whether it is still waiting for its first
        // run or already repeating.
        handler.removeCallbacks(repeatRunnable);
        currentColor = state.darkColor;
        applyBackgroundColor();
        builder.sendAction(control.OnUp);
    }

    @Override
    public void bindControl(Control more) {
        builder.mergeControl(this.control, more);

        // Resolve style
        getStyle();

        // The button returns to its released color after each bind.
        currentColor = state.darkColor;

        //@INFO: Places the image on the Control
        // Scale 1 stretches, 3 or none sizes to the text, 2 fits centered, 0 keeps the image as is
        if (more.Image != null && more.Scale != null && more.Scale == 1) {
            drawable = RemoteIcons.decodeGravityDrawable(getContext(), more.Image, Gravity.FILL);
            setScaleType(ScaleType.FIT_XY);
        } else if (more.Image != null && more.Scale != null && more.Scale == 3) {
            drawable = decodeIcon(more.Image);
        } else if (more.Image != null && more.Scale != null && more.Scale == 2) {
            drawable = RemoteIcons.decodeGravityDrawable(getContext(), more.Image, Gravity.NO_GRAVITY);
            setScaleType(ScaleType.FIT_CENTER);
        } else if (more.Image != null && more.Scale != null && more.Scale == 0) {
            drawable = RemoteIcons.decodeGravityDrawable(getContext(), more.Image, Gravity.NO_GRAVITY);
        } else if (more.Image != null && more.Scale == null) {
            drawable = decodeIcon(more.Image);
        }
        setImageDrawable(drawable);
        applyBackgroundColor();
    }

    /**
     * Decodes the bytes and scales them so their height matches the icon text size, keeping the
     * aspect ratio. It then re-encodes the result as PNG and decodes it again through RemoteIcons.
     */
    private BitmapDrawable decodeIcon(byte[] image) {
        // Size image to text size
        float textSize = builder.getHost().getContext().getResources().getDimension(R.dimen.icon_text_size);

        // Scale the image to the text height, keeping its aspect ratio.
        Bitmap icon = BitmapFactory.decodeByteArray(image, 0, image.length);
        // For a 200 x 100 image and a text size of 48 px, the width becomes 200 * 0.48 = 96, which
        // gives 96 x 48.
        int pngWidth = (int) (icon.getWidth() * (textSize / icon.getHeight()));

        // The false filter flag scales without bilinear filtering.
        icon = Bitmap.createScaledBitmap(icon, pngWidth, (int) textSize, false);
        ByteArrayOutputStream blob = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100 /* Ignored for PNGs */, blob);

        byte[] bitmapData = blob.toByteArray();

        return RemoteIcons.decodeGravityDrawable(getContext(), bitmapData, Gravity.NO_GRAVITY);
    }

    /**
     * Resolve style for this control from its parent's style.
     *
     * @return the resolved style
     */
    @Override
    public Style getStyle() {
        //@INFO: Getting the button state of the style
        parentState = parent.getStyle();
        // Stored for the color fields that the touch methods read; parentState is kept for the
        // re-render in onTap.
        state = builder.applyControlStyle(parentState, control);
        return state;
    }

    @Override
    public void onTap(int x, int y) {
        //@INFO: Vibrates the device if a tap action is set.
        if (control.OnTap != null)
            AppHelper.vibrateIfEnabled(builder.getHost().getContext());

        builder.sendAction(control.OnTap);
        // After sending the tap action, renders this control again against the parent style.
        builder.renderControl(control, parentState);
    }

}
