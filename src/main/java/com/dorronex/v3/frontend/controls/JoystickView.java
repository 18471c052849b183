/*
 * Draws a joystick: an outer ring, an inner ring, a crosshair, and a thumb that follows the finger
 * within a radius of a quarter of the view's smaller side. onTouchAbs stores each touch position
 * for onDraw. It also reports the offset through OnTouchAbs as per-axis fractions, an angle and a
 * distance. When the thumb reaches the rim, it picks one of up to four children by direction,
 * sends their actions and starts a TabRepeater. On release onDraw glides the thumb back to the
 * centre in steps and, once it is there, reports a zero position. bindControl takes all colours
 * from the resolved style.
 */
package com.dorronex.v3.frontend.controls;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;

import androidx.appcompat.widget.AppCompatTextView;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.ControlView;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.gesture.TouchHandler;
import com.dorronex.v3.frontend.gesture.TouchHandler.TouchDownListener;
import com.dorronex.v3.frontend.gesture.TouchHandler.TapListener;
import com.dorronex.v3.frontend.gesture.TouchHandler.TouchAbsListener;
import com.dorronex.v3.frontend.gesture.TouchHandler.TouchUpListener;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.RemoteIcons;

public class JoystickView extends AppCompatTextView implements ControlView, TouchUpListener, TouchDownListener, TapListener, TouchAbsListener {
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    int centerX;
    float thumbX;
    UiBuilder factory;
    Control control;
    Handler handler;
    private Style style;
    private Style parentStyle;
    private ControlView parent;
    private int backgroundColor;
    private Bitmap icon;
    private int normalColor = 0;
    private int pressedColor = 0;
    private int touchX;
    private int touchY = 0;
    /**
     * True while no finger is down; onDraw then animates the thumb toward the centre instead of
     * following touchX/touchY.
     */
    private boolean released = true;
    /**
     * Set by onTap; onDraw fills the thumb with pressedColor for one frame, then clears the flag.
     */
    private boolean flashing = false;
    private double distance;
    private float offsetX;
    private float offsetY;
    private float radius;
    private double deltaY;
    private double deltaX;
    private double angle;
    private int stepSize;
    private boolean movingX;
    private boolean movingY;
    private int strokeWidth;
    private int tickLength;
    float thumbY = 0;
    int centerY = 0;
    float outerRadius = 0;
    float thumbRadius = 0;
    /**
     * The index into control.Children for the direction currently chosen at the rim; TabRepeater
     * reads it on every run.
     */
    int selectedIndex = 0;
    /**
     * True while a child's OnDown has been sent without its matching OnUp.
     */
    boolean holding = false;
    protected Runnable repeatRunnable = new TabRepeater(this);
    private BitmapDrawable backgroundImage;
    private TouchHandler touchHandler;

    public JoystickView(UiBuilder factory, Control control, ControlView parent) {
        super(factory.getHost().getContext());

        setFocusable(true);

        // The icon bitmap is rendered only when the control has an Icon; every drawBitmap call
        // below checks the same condition.
        if (control.Icon != null)
            icon = RemoteIcons.renderDefaultIcon(factory.getHost().getContext(), control.Icon);

        this.parent = parent;
        this.factory = factory;
        this.control = control;

        handler = new Handler();
        touchHandler = factory.getViewState(this);

        touchHandler.setUpListener(this);
        touchHandler.setTouchDownListener(this);
        touchHandler.setTapListener(this);
        touchHandler.setTouchAbsListener(this);

        setPadding(0, 0, 0, 0);

        setOnTouchListener(touchHandler);

        // ---------------------------------------------------------------------------------------------- //
        // Joystick Properties
        // ---------------------------------------------------------------------------------------------- //

        setGravity(17);

        // Round caps are used for the crosshair dashes that drawCrosshair draws.
        strokePaint.setStrokeCap(Paint.Cap.ROUND);

        fillPaint.setStyle(Paint.Style.FILL);

        // A black shadow at alpha 50 is drawn under the thumb, offset 10 px right and down.
        shadowPaint.setColor(Color.argb(50, 0, 0, 0));
        shadowPaint.setStyle(Paint.Style.FILL);

        ringPaint.setStyle(Paint.Style.FILL);
        ringPaint.setStrokeWidth(10f);
    }

    private void resetBackground() {
        setBackgroundColor(backgroundColor);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The centre is recomputed on every frame, so a change in size is picked up on the next
        // draw.
        centerX = getWidth() / 2;
        centerY = getHeight() / 2;

        // needs to be initialised to center on start up
        if (thumbX == 0) {
            thumbX = centerX;
            thumbY = centerY;
        }

        // outerRadius holds the smaller side, which acts as a diameter. For a 400x600 view it is
        // 400, giving an outer ring of 200 - 8 = 192, an inner ring of 100 and a thumb radius of
        // 50.
        outerRadius = (getHeight() > getWidth()) ? getWidth() : getHeight();
        float ringRadius = outerRadius / 2.f - outerRadius / 50.f;
        canvas.drawCircle(centerX, centerY, ringRadius, ringPaint);

        float innerRingRadius = outerRadius / 4.f;
        canvas.drawCircle(centerX, centerY, innerRingRadius, ringPaint);

        drawCrosshair(canvas);

        thumbRadius = outerRadius / 8.f;

        // flash the pressed color once after a tap
        if (flashing) {
            fillPaint.setColor(pressedColor);
            flashing = false;
            // A second frame is requested so the flash lasts a single frame and the next draw uses
            // normalColor.
            invalidate();
        } else {
            fillPaint.setColor(normalColor);
        }

        if (!released) {

            // joysick movement code

            // Calculates the distance between the centre of the joystick and the touch position
            distance = Math.sqrt(Math.pow((touchX - centerX), 2) + Math.pow((touchY - centerY), 2));

            // The drag limit equals the inner ring radius, so the thumb centre never leaves the
            // inner ring.
            radius = outerRadius / 4.f;

            // This is for circular movement, to ensure the user can't drag the joystick past the circle line
            if (distance > radius) {
                deltaY = touchY - centerY;
                deltaX = touchX - centerX;
                // A touch exactly on an axis is placed straight up, right, down or left. Both
                // deltas can't be 0 here because distance exceeds radius.
                if (deltaX == 0 || deltaY == 0) {
                    if (deltaY < 0) {
                        thumbX = centerX;
                        thumbY = centerY - radius;
                    } else if (deltaX > 0) {
                        thumbX = centerX + radius;
                        thumbY = centerY;
                    } else if (deltaY > 0) {
                        thumbX = centerX;
                        thumbY = centerY + radius;
                    } else if (deltaX < 0) {
                        thumbX = centerX - radius;
                        thumbY = centerY;
                    }
                } else {
                    // The sin and cos of atan(dx/dy) scale the radius. With dx = 30, dy = -40 and
                    // radius 100, the angle is about -0.64, offsetX = -60 and offsetY = 80.
                    // Because dy < 0 the offsets are subtracted, which puts the thumb at (cx + 60,
                    // cy - 80), right and up as touched.
                    angle = Math.atan(deltaX / deltaY);
                    offsetX = (float) Math.sin(angle) * radius;
                    offsetY = (float) Math.cos(angle) * radius;
                    if (((deltaX > 0) && (deltaY < 0)) || ((deltaX < 0) && (deltaY < 0))) {
                        thumbX = centerX - offsetX;
                        thumbY = centerY - offsetY;

                    } else if (((deltaX > 0) && (deltaY > 0)) || ((deltaX < 0) && (deltaY > 0))) {
                        thumbX = centerX + offsetX;
                        thumbY = centerY + offsetY;

                    }
                }
            } else {
                thumbX = touchX;
                thumbY = touchY;
            }

            canvas.drawCircle(thumbX + 10, thumbY + 10, thumbRadius, shadowPaint);
            canvas.drawCircle(thumbX, thumbY, thumbRadius, fillPaint);


            if (control.Icon != null) {
                canvas.drawBitmap(icon, thumbX - icon.getWidth() / 2, thumbY - icon.getHeight() / 2, fillPaint);
            }
        } else {
            // After release the target becomes the centre, and the thumb moves at most one step
            // per axis per frame.
            touchX = centerX;
            touchY = centerY;
            // The step is 1/60 of the canvas width, for example 6 px on a 400 px wide view.
            stepSize = canvas.getWidth() / 60;
            movingX = true;
            movingY = true;
            // Within one step the axis snaps to the centre, and the moves below then leave it
            // alone because the values are equal.
            if (Math.abs(thumbX - touchX) < stepSize) {
                thumbX = touchX;
                movingX = false;
            }
            if (Math.abs(thumbY - touchY) < stepSize) {
                thumbY = touchY;
                movingY = false;
            }
            if (thumbX > touchX) {
                thumbX = thumbX - stepSize;
            }
            if (thumbY > touchY) {
                thumbY = thumbY - stepSize;
            }
            if (thumbX < touchX) {
                thumbX = thumbX + stepSize;
            }
            if (thumbY < touchY) {
                thumbY = thumbY + stepSize;
            }

            canvas.drawCircle(thumbX + 10, thumbY + 10, thumbRadius, shadowPaint);
            canvas.drawCircle(thumbX, thumbY, thumbRadius, fillPaint);

            if (control.Icon != null) {
                canvas.drawBitmap(icon, thumbX - icon.getWidth() / 2, thumbY - icon.getHeight() / 2, fillPaint);
            }

            // Redraws continue until both axes have snapped. Every draw after that, while
            // released, sends an all-zero OnTouchAbs.
            if (movingX || movingY) {
                invalidate();
            } else {
                if (control.OnTouchAbs != null) {
                    factory.dispatchActionAsync(control.OnTouchAbs.put("X", 0).put("Y", 0).put("DEG", 0).put("DIST", 0));
                }
            }
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Reports the new and old sizes to OnTouchSize when that action is defined.
        if (control.OnTouchSize != null)
            factory.sendAction(control.OnTouchSize.put("W", w).put("H", h).put("OldW", oldw).put("OldH", oldh));
    }

    /*
     * Draw a cross-hair of four dashes around the center
     */
    private void drawCrosshair(Canvas canvas) {
        // Scales everything from the smaller half-size u. The stroke is u/10/2, and the four
        // dashes are centred 3*(u/4) from the centre and run u/10 each way. For u = 200, each dash
        // spans 130 to 170 px from the centre with a 10 px stroke, which places it between the
        // inner ring (u/2) and the outer ring (0.96u).
        if (centerY > centerX) {
            strokeWidth = (centerX / 10) / 2;
            strokePaint.setStrokeWidth(strokeWidth);
            tickLength = centerX / 4;
            // top dash
            canvas.drawLine(centerX, centerY - (tickLength * 3) - (centerX / 10), centerX, centerY - (tickLength * 3)
                    + (centerX / 10), strokePaint);
            // left dash
            canvas.drawLine(centerX - (tickLength * 3) - (centerX / 10), centerY,
                    centerX - (tickLength * 3) + (centerX / 10), centerY, strokePaint);
            // right dash
            canvas.drawLine(centerX + (tickLength * 3) + (centerX / 10), centerY, centerX + (tickLength * 3)
                    - (centerX / 10), centerY, strokePaint);
            // bottom dash
            canvas.drawLine(centerX, centerY + (tickLength * 3) + (centerX / 10), centerX, centerY + (tickLength * 3)
                    - (centerX / 10), strokePaint);
        } else {
            strokeWidth = (centerY / 10) / 2;
            strokePaint.setStrokeWidth(strokeWidth);
            tickLength = centerY / 4;
            // top dash
            canvas.drawLine(centerX, centerY - (tickLength * 3) - (centerY / 10), centerX, centerY - (tickLength * 3)
                    + (centerY / 10), strokePaint);
            // left dash
            canvas.drawLine(centerX - (tickLength * 3) - (centerY / 10), centerY,
                    centerX - (tickLength * 3) + (centerY / 10), centerY, strokePaint);
            // right dash
            canvas.drawLine(centerX + (tickLength * 3) + (centerY / 10), centerY, centerX + (tickLength * 3)
                    - (centerY / 10), centerY, strokePaint);
            // bottom dash
            canvas.drawLine(centerX, centerY + (tickLength * 3) + (centerY / 10), centerX, centerY + (tickLength * 3)
                    - (centerY / 10), strokePaint);
        }
    }

    @Override
    public void onTouchUp(int x, int y) {
        // Marking release first lets the invalidate below start the animation back to the centre.
        released = true;
        handler.removeCallbacks(repeatRunnable);
        // A held child gets its own OnUp; the control's own OnUp is sent only when no child is
        // held.
        if (holding) {
            factory.dispatchActionAsync(control.Children.get(selectedIndex).OnUp);
        } else {
            factory.dispatchActionAsync(control.OnUp);
        }
        holding = false;
        invalidate();
    }

    @Override
    public void onTouchDown(int x, int y) {
        // Clearing released makes onDraw follow touchX/touchY from the next frame.
        released = false;
        if (control.OnDown != null) {
            factory.sendAction(control.OnDown);
        }
        invalidate();
    }

    @Override
    public void onTouchAbs(int action, int x, int y) {
        // These locals shadow the fields and are computed from the current size, so the values
        // don't depend on onDraw having run.
        int centerX = getWidth() / 2;
        int centerY = getHeight() / 2;
        int outerRadius = (getHeight() > getWidth()) ? getWidth() : getHeight();
        float radius = outerRadius / 4;
        float deltaY = y - centerY;
        float deltaX = x - centerX;
        // Each axis is a fraction of the radius, clamped to [-1, 1]. With radius 100, dx = 150
        // gives 1 and dx = -50 gives -0.5.
        float fromCenterX = deltaX / radius;
        float fromCenterY = deltaY / radius;

        if (deltaX > radius) {
            fromCenterX = 1;
        } else if (deltaX < -radius) {
            fromCenterX = -1;
        }
        if (deltaY > radius) {
            fromCenterY = 1;
        } else if (deltaY < -radius) {
            fromCenterY = -1;
        }

        //code for cartesian to polar coordinates conversion
        int deg = (int) Math.toDegrees(Math.atan2(deltaX, deltaY) - Math.PI / 2);
        if (deg < 0) {
            deg = deg + 360;
        }

        //Calculates the distance between the centre of the joystick and the touch position
        float distance = (float) Math.sqrt(Math.pow(deltaY, 2) + Math.pow(deltaX, 2));
        if (distance > radius) {
            distance = radius;
        }
        // The distance is capped at the radius, so percent runs from 0 at the centre to 1 at or
        // beyond the rim.
        float percent = distance / radius;

        // The raw position is stored for onDraw, which clamps the thumb on its own.
        touchX = x;
        touchY = y;

        if (control.OnTouchAbs != null) {
            factory.dispatchActionAsync(control.OnTouchAbs.put("X", fromCenterX).put("Y", fromCenterY)
                    .put("DEG", deg).put("DIST", percent));
        }

        invalidate();

        // tab code
        if (control.Children != null) {
            int index = selectedIndex;
            // Index 0 is top, 1 is right, 2 is bottom and 3 is left
            if (percent == 1) {

                // The bounds are strict, so an angle of exactly 0, 45, 135, 225 or 315 keeps the
                // previous index. A direction whose child doesn't exist also leaves the index
                // unchanged.
                if ((deg > 45 && deg < 135) && control.Children.size() > 0) {
                    index = 0;
                } else if (((deg > 0 && deg < 45) || (deg < 360 && deg > 315)) && control.Children.size() > 1) {
                    index = 1;
                } else if ((deg < 315 && deg > 225) && control.Children.size() > 2) {
                    index = 2;
                } else if ((deg < 225 && deg > 135) && control.Children.size() > 3) {
                    index = 3;
                }

                // This fires on a new direction, or on the first reach of the rim. Moving along
                // the rim inside the same sector while holding resends nothing.
                if (index != selectedIndex || !holding) {
                    // The previously selected child's OnUp goes out even if it was not being held,
                    // for example on the first reach of the rim.
                    factory.dispatchActionAsync(control.Children.get(selectedIndex).OnUp);

                    selectedIndex = index;
                    factory.dispatchActionAsync(control.Children.get(selectedIndex).OnDown);

                    holding = true;
                    // Removing before posting keeps a single repeat chain running. It starts 1000
                    // ms after the rim is reached.
                    handler.removeCallbacks(repeatRunnable);
                    handler.postDelayed(repeatRunnable, 1000);
                    factory.dispatchActionAsync(control.Children.get(selectedIndex).OnTap);
                    AppHelper.vibrateIfEnabled(factory.getHost().getContext());
                }
            } else {
                // Pulling back inside the rim stops the repeat and sends the held child's OnUp. A
                // later onUp then sends the control's own OnUp.
                handler.removeCallbacks(repeatRunnable);
                if (holding)
                    factory.dispatchActionAsync(control.Children.get(selectedIndex).OnUp);
                holding = false;
            }
        }
    }

    @Override
    public void bindControl(Control newControl) {
        factory.mergeControl(control, newControl);

        getStyle();

        // The idle background colour, applied by resetBackground at the end of this method.
        backgroundColor = style.darkColor;

        strokePaint.setColor(style.textColor);
        // override for custom pressed colours
        pressedColor = Color.argb(255, Math.min(255, Color.red(style.lightColor) + 10),
                Math.min(255, Color.green(style.lightColor) + 10), Math.min(255, Color.blue(style.lightColor) + 10));
        // Both rings use the style's pressed colour at alpha 100.
        ringPaint.setColor(Color.argb(100, Color.red(style.pressedColor), Color.green(style.pressedColor),
                Color.blue(style.pressedColor)));

        // The thumb's normal fill; onDraw uses it except during the one-frame flash.
        normalColor = style.lightColor;

        if (newControl.Icon != null)
            icon = RemoteIcons.renderDefaultIcon(factory.getHost().getContext(), newControl.Icon);

        if (newControl.Image != null)
            backgroundImage = RemoteIcons.decodeGravityDrawable(getContext(), newControl.Image, Gravity.FILL);

        if (newControl.Text != null) {
            setText(newControl.Text);
        }

        resetBackground();
    }

    @Override
    public Style getStyle() {
        parentStyle = parent.getStyle();
        style = factory.applyControlStyle(parentStyle, control);
        return style;
    }

    @Override
    public void onTap(int x, int y) {
        // Only OnTap is conditional; the vibration below happens on every tap.
        if (control.OnTap != null)
            factory.sendAction(control.OnTap);

        AppHelper.vibrateIfEnabled(factory.getHost().getContext());

        // Resets the child selection and queues the one-frame pressed-colour flash for the next
        // draw.
        selectedIndex = 0;
        flashing = true;
    }
}
