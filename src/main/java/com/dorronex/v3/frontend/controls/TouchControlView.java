/*
 * Shows one control as a centered text view whose background image can carry tappable rectangular
 * and circular hit areas, and turns touch events into the control's actions. The constructor
 * registers the view as every listener on the touch handler it gets from the builder, then
 * installs that handler as the view's touch listener, so each gesture arrives at one of the
 * callbacks below. bindControl merges new control data, refreshes the style from the parent,
 * rebuilds the hit areas from child controls and redraws the background with those areas painted
 * over the image. Taps are hit-tested against the areas in the bitmap's own pixel coordinates, so
 * the areas, the overlay and the touch mapping share one coordinate space.
 */
package com.dorronex.v3.frontend.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.gesture.TouchHandler;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.RemoteIcons;

import java.util.ArrayList;

public class TouchControlView extends AppCompatTextView implements com.dorronex.v3.frontend.builder.ControlView,
        TouchHandler.TouchUpListener,
        TouchHandler.TouchDownListener,
        TouchHandler.TapListener,
        TouchHandler.DoubleTapListener,
        TouchHandler.LongPressListener,
        TouchHandler.FlickListener,
        TouchHandler.TouchStartListener,
        TouchHandler.TouchEndListener,
        TouchHandler.TouchDeltaListener,
        TouchHandler.TouchAbsListener,
        TouchHandler.MultiTapListener {


    /**
     * A tappable region tied to a child control, in background bitmap pixels: the space that
     * findAreasAt maps touches into and that updateBackground draws in.
     */
    private interface HitArea {
        Control getControl();

        boolean hitTest(int x, int y);

        void draw(Canvas c, Paint p);
    }

    private class RectArea implements HitArea {
        private Rect bounds;
        private Control control;

        public RectArea(Rect bounds, Control control) {
            super();
            this.bounds = bounds;
            this.control = control;
        }

        @Override
        public Control getControl() {
            return this.control;
        }

        @Override
        public boolean hitTest(int x, int y) {
            // Rect.contains includes the left and top edges but not the right and bottom ones, so
            // for X=10 and W=20 a touch at x=29 hits and x=30 misses.
            return bounds.contains(x, y);
        }

        @Override
        public void draw(Canvas c, Paint p) {
            c.drawRect(bounds, p);
        }
    }

    private class CircleArea implements HitArea {
        private int centerX, centerY, radius;
        private Control control;

        public CircleArea(int x, int y, int r, Control control) {
            super();
            this.centerX = x;
            this.centerY = y;
            this.radius = r;
            this.control = control;
        }

        @Override
        public Control getControl() {
            return this.control;
        }

        @Override
        public boolean hitTest(int x, int y) {
            int dx = centerX - x;
            int dy = centerY - y;
            double dist = Math.sqrt((dx * dx) + (dy * dy));

            // The boundary counts as inside: with center (10,10) and radius 5, a touch at (13,14)
            // gives dx=-3, dy=-4 and a distance of exactly 5, which hits.
            return dist <= radius;
        }

        @Override
        public void draw(Canvas c, Paint p) {
            c.drawCircle(centerX, centerY, radius, p);
        }
    }

    UiBuilder builder;
    com.dorronex.v3.frontend.builder.ControlView parent;
    Control control;
    TouchHandler touchHandler;
    Style baseStyle;
    /**
     * Effective style, the parent's style with this control's style applied; getStyle sets it and
     * bindControl reads it.
     */
    Style style;
    BitmapDrawable backgroundImage;
    /**
     * Fallback background, used when there is no image or the image has no bitmap.
     */
    int backgroundColor;
    /**
     * Replaced only when a bound control carries children; a bind without a Children list keeps
     * the previous areas.
     */
    ArrayList<HitArea> hitAreas;

    public TouchControlView(UiBuilder builder, Control control, com.dorronex.v3.frontend.builder.ControlView parent) {
        super(builder.getHost().getContext());
        setFocusable(true);

        this.parent = parent;

        this.builder = builder;
        this.control = control;
        hitAreas = new ArrayList<>();
        // The handler comes from the builder. Its listeners all point at this view before the
        // handler is installed as the touch listener.
        touchHandler = builder.getViewState(this);

        // Assign touch callbacks
        touchHandler.setUpListener(this);
        touchHandler.setTouchDownListener(this);
        touchHandler.setTapListener(this);
        touchHandler.setDoubleTapListener(this);
        touchHandler.setLongPressListener(this);
        touchHandler.setFlickListener(this);
        touchHandler.setTouchStartListener(this);
        touchHandler.setTouchAbsListener(this);
        touchHandler.setTouchDeltaListener(this);
        touchHandler.setTouchEndListener(this);
        touchHandler.setMultiTapListener(this);

        setPadding(0, 0, 0, 0);
        // Routes every raw touch on this view through the handler, which calls back into the
        // listener methods below.
        setOnTouchListener(touchHandler);
        setGravity(Gravity.CENTER);
    }

    private ArrayList<HitArea> findAreasAt(int x, int y) {
        int viewWidth = getWidth();
        int viewHeight = getHeight();

        // With no background image, touch coordinates are tested as view pixels, unchanged.
        if (backgroundImage != null) {
            // Map view coordinates to background bitmap coordinates
            int bgWidth = backgroundImage.getBitmap().getWidth();
            int bgHeight = backgroundImage.getBitmap().getHeight();
            // Scales by bitmap size over view size: a 400 px wide bitmap in a 200 px wide view
            // maps x=50 to 50 * 2.0 = 100. The cast truncates toward zero.
            x = (int) ((float) x * ((float) bgWidth / (float) viewWidth));
            y = (int) ((float) y * ((float) bgHeight / (float) viewHeight));
        }

        ArrayList<HitArea> result = new ArrayList<>();

        // Every matching area is returned, so overlapping areas all receive the tap.
        for (HitArea a : hitAreas) {
            if (a.hitTest(x, y))
                result.add(a);
        }

        return result;
    }

    private void updateBackground() {
        if (backgroundImage != null) {
            Bitmap bitmap = backgroundImage.getBitmap();

            if (bitmap != null) {

                // Draw the hit areas onto an overlay bitmap of the same size as the background image
                Bitmap mutableBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(mutableBitmap);

                Paint p = new Paint();

                // Each area is painted in its own control's color when one is set. A new ARGB_8888
                // bitmap starts transparent, so the image shows through everywhere else.
                for (HitArea a : hitAreas) {
                    if (a.getControl().Color != null)
                        p.setColor(AppHelper.parseColor(a.getControl().Color));
                    else
                        p.setColor(Color.argb(50, 0, 0, 0)); // Default alpha color to help show buttons

                    a.draw(c, p);
                }

                // Both layers fill the view's bounds, so the overlay and the image scale together
                // and the painted areas stay aligned with the picture.
                LayerDrawable ldrawable = new LayerDrawable(
                        new Drawable[]{
                                // The background image goes first
                                backgroundImage,
                                // The hit area overlay goes on top
                                RemoteIcons.toDrawable(getContext(), mutableBitmap),
                        }
                );

                RemoteIcons.setViewBackground(this, ldrawable);
            } else
                setBackgroundColor(backgroundColor);
        } else
            setBackgroundColor(backgroundColor);
    }

    @Override
    public void bindControl(Control c) {
        // The control field is never reassigned: incoming data goes through mergeControl, and the
        // action callbacks below read the stored control.
        builder.mergeControl(control, c);

        // Refresh the style from the parent
        getStyle();

        // getStyle has to run first, because style is still null on the first bind until it does.
        backgroundColor = style.darkColor;

        setTextColor(style.textColor);

        // A bind without Image keeps the background image decoded earlier.
        if (c.Image != null) {
            backgroundImage = RemoteIcons.decodeGravityDrawable(getContext(),
                    c.Image,
                    Gravity.FILL);
        }

        // Null text leaves the current text untouched.
        if (c.Text != null)
            setText(c.Text);

        if (c.Children != null) {
            hitAreas.clear();

            // Children of type 24 define rectangular or circular hit areas
            for (Control a : c.Children) {
                if (a.Type == 24) {
                    // A child with X, Y, W and H becomes a rectangle even if R is also set. One
                    // with X, Y and R but a missing W or H becomes a circle, and any other child
                    // of this type is skipped.
                    if (a.X != null && a.Y != null && a.W != null && a.H != null) {
                        Rect bounds = new Rect(a.X, a.Y, a.X + a.W, a.Y + a.H);
                        hitAreas.add(new RectArea(bounds, a));
                    } else if (a.X != null && a.Y != null && a.R != null) {
                        hitAreas.add(new CircleArea(a.X, a.Y, a.R, a));
                    }
                }
            }
        }

        // Runs on every bind so the overlay matches the current hit areas and background image.
        updateBackground();
    }

    // ///////////////////////////////////////////////////////////////////////////
    // Control Action Events
    // ///////////////////////////////////////////////////////////////////////////
    @Override
    public void onTouchUp(int x, int y) {
        builder.sendAction(control.OnUp);
    }

    @Override
    public void onTouchDown(int x, int y) {
        builder.sendAction(control.OnDown);
    }

    @Override
    public void onLongPressAt(int x, int y) {
        // Vibration feedback happens only when a hold action is configured.
        if (control.OnHold != null)
            AppHelper.vibrateIfEnabled(builder.getHost().getContext());

        builder.sendAction(control.OnHold);
    }

    @Override
    public void onDoubleTapAt(int x, int y) {
        builder.sendAction(control.OnDoubleTap);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw,
                                 final int oldh) {
        // Reports the new and previous size in view pixels, and only when a size action is
        // configured.
        if (control.OnTouchSize != null) {
            builder.sendAction(control.OnTouchSize.put("W", w)
                    .put("H", h)
                    .put("OldW", oldw)
                    .put("OldH", oldh));
        }
    }

    @Override
    public void onTouchStart(int id, int x, int y) {
        if (control.OnTouchStart != null) {
            builder.sendAction(control.OnTouchStart.put("ID", id)
                    .put("X", x)
                    .put("Y", y));
        }
    }

    @Override
    public void onTouchAbs(int id, int x, int y) {
        if (control.OnTouchAbs != null) {
            // Sent through dispatchActionAsync rather than sendAction. This callback fires on
            // throttled move events.
            builder.dispatchActionAsync(control.OnTouchAbs.put("ID", id)
                    .put("X", x)
                    .put("Y", y));
        }
    }

    @Override
    public void onTouchEnd(int id, int x, int y) {
        if (control.OnTouchEnd != null) {
            builder.sendAction(control.OnTouchEnd.put("ID", id)
                    .put("X", x)
                    .put("Y", y));
        }
    }

    @Override
    public Style getStyle() {
        // Reads the parent's style on each call, so the next bind picks up any change in the
        // parent.
        baseStyle = parent.getStyle();
        style = builder.applyControlStyle(baseStyle, control);

        return style;
    }

    /**
     * Sends the tap action of the control and of every hit area under the
     * point, and vibrates if any of them is set.
     */
    @Override
    public void onTap(int x, int y) {
        boolean handled = false;

        if (control.OnTap != null)
            handled = true;

        builder.sendAction(control.OnTap);

        // Areas are tested at the tap position, which findAreasAt maps into bitmap coordinates
        // when an image is set.
        ArrayList<HitArea> areas = findAreasAt(x, y);

        for (HitArea area : areas) {
            if (area.getControl().OnTap != null) {
                handled = true;
            }

            builder.sendAction(area.getControl().OnTap);
        }

        // One vibration per tap, however many areas were hit.
        if (handled)
            AppHelper.vibrateIfEnabled(builder.getHost().getContext());
    }

    @Override
    public void onFlick(final float zerothing, final float xVelocity, final float yVelocity) {
        if (control.OnFlick != null) {
            // zerothing is passed through as Angle, and the gesture listener in TouchHandler
            // always supplies 0 for it.
            builder.sendAction(control.OnFlick.put("Angle", zerothing)
                    .put("X", xVelocity)
                    .put("Y", yVelocity));
        }
    }

    @Override
    public void onTouchDelta(final int fingerId, final int x, final int y) {
        if (control.OnTouchDelta != null) {
            builder.dispatchActionAsync(control.OnTouchDelta.put("ID", fingerId)
                    .put("X", x)
                    .put("Y", y));
        }
    }

    @Override
    public void onMultiTap(int fingers) {
        if (control.OnMultiTap != null) {
            // Count is the pointerCount that MultiTouchDetector held when it recognized the
            // multi-tap.
            builder.sendAction(control.OnMultiTap.put("Count", fingers));
        }
    }

}
