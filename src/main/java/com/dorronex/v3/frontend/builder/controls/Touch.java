/*
 * Draws a Control as a centred text view with its style colours and an optional background image,
 * and turns gestures into script runs through the builder. The constructor gets a GestureRegistry
 * from the builder, registers this view with it under eleven gesture roles, and installs the
 * registry as the touch listener, so raw touches come back through the on* callbacks. bindControl
 * must run before the control is shown: it resolves the style, loads the image and text, rebuilds
 * the child hit areas, then composes the background. Taps are mapped from view pixels to image
 * pixels and run the script of every hit area under the finger.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.view.Gravity;
import android.widget.TextView;

import com.Calsanex.Remote2.util.DisplayUtils;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.util.DrawableUtils;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;
import com.dorronex.v3.frontend.builder.gestures.ControlTarget;
import com.dorronex.v3.frontend.builder.gestures.DoubleTapListener;
import com.dorronex.v3.frontend.builder.gestures.DoubleTapTarget;
import com.dorronex.v3.frontend.builder.gestures.FlickListener;
import com.dorronex.v3.frontend.builder.gestures.GestureRegistry;
import com.dorronex.v3.frontend.builder.gestures.HoldListener;
import com.dorronex.v3.frontend.builder.gestures.HoldListener2;
import com.dorronex.v3.frontend.builder.gestures.HoldTarget;
import com.dorronex.v3.frontend.builder.gestures.MultiTapListener;
import com.dorronex.v3.frontend.builder.gestures.TouchAbsListener;
import com.dorronex.v3.frontend.builder.gestures.TouchEndListener;
import com.dorronex.v3.frontend.builder.gestures.TouchEventListener;

import java.util.ArrayList;
import java.util.Iterator;

public class Touch extends TextView implements DoubleTapTarget, DoubleTapListener, FlickListener, HoldTarget, TouchEventListener, HoldListener,
		HoldListener2, TouchAbsListener, TouchEndListener, MultiTapListener, ControlTarget, ControlHost {
	/**
	 * Resolved style, built by resolveStyle from the owner's style and this control. bindControl
	 * reads backgroundColor and textColor from it, so resolveStyle must run first.
	 */
	ControlStyle style;
	ControlStyle baseStyle;
	/**
	 * Image from Control.Image, or null until a bound control has one. While set, updateBackground
	 * draws over it and hitAreasAt scales touch points to its bitmap size.
	 */
	BitmapDrawable background;
	/**
	 * Colour used as the plain background when there is no image or no bitmap.
	 */
	int backgroundColor;
	ControlHost owner;
	BuilderHost builder;
	Control control;
	/**
	 * Tappable regions in image pixel coordinates. bindControl rebuilds them and updateBackground
	 * draws them.
	 */
	ArrayList<HitArea> hitAreas;
	GestureRegistry gestureRegistry;

	public Touch(BuilderHost par, Control control, ControlHost owner) {
		// The view's context comes from the builder's context provider, not from the owner.
		super(par.getContextProvider().getContext());
		setFocusable(true);
		this.owner = owner;
		builder = par;
		this.control = control;
		hitAreas = new ArrayList<>();

		// The registry must exist before the register calls below and before it is set as the
		// touch listener.
		gestureRegistry = builder.createGestureRegistry(this);
		gestureRegistry.registerControlTarget(this);
		gestureRegistry.registerDoubleTapListener((DoubleTapListener) this);
		gestureRegistry.registerHoldListener((HoldListener) this);
		gestureRegistry.registerDoubleTapTarget((DoubleTapTarget) this);
		gestureRegistry.registerHoldTarget((HoldTarget) this);
		gestureRegistry.registerFlickListener((FlickListener) this);
		gestureRegistry.registerMultiTapListener((MultiTapListener) this);
		gestureRegistry.registerHoldListener2((HoldListener2) this);
		gestureRegistry.registerTouchAbsListener((TouchAbsListener) this);
		gestureRegistry.registerTouchEndListener((TouchEndListener) this);
		gestureRegistry.registerTouchEventListener((TouchEventListener) this);

		setPadding(0, 0, 0, 0);
		// Every raw touch goes to the registry, which calls back into the gesture methods of this
		// class.
		setOnTouchListener(gestureRegistry);
		setGravity(Gravity.CENTER);
	}

	@Override
	public void bindControl(Control c) {
		// The builder merges the incoming control with the held one; resolveStyle below builds
		// from the held control.
		builder.mergeControl(control, c);

		resolveStyle();
		backgroundColor = style.backgroundColor;
		setTextColor(style.textColor);
		// Image and text are replaced only when non-null, so a partial update keeps the earlier
		// ones.
		if (c.Image != null) {
			background = DisplayUtils.loadImage(c.Image, Gravity.FILL);
		}
		if (c.Text != null) {
			setText(c.Text);
		}

		// Children of type 24 are tappable regions drawn over the background image
		if (c.Children != null) {
			// The areas are cleared only when Children is non-null, so an update without children
			// keeps the old areas.
			hitAreas.clear();
			for (Control ch : c.Children) {
				if (ch.Type == 24) {
					if (ch.X != null && ch.Y != null && ch.W != null && ch.H != null) {
						// Built as left, top, right and bottom: X=10, Y=20, W=30, H=40 gives
						// Rect(10, 20, 40, 60).
						Rect r = new Rect(ch.X.intValue(), ch.Y.intValue(), ch.X.intValue() + ch.W.intValue(), ch.Y.intValue() + ch.H.intValue());
						hitAreas.add(new RectHitArea(this, r, ch));
					} else if (ch.X != null && ch.Y != null && ch.R != null) {
						hitAreas.add(new CircleHitArea(this, ch.X.intValue(), ch.Y.intValue(), ch.R.intValue(), ch));
					}
				}
			}
		}
		// Runs after the hit areas are rebuilt, so the overlay shows the current set.
		updateBackground();
	}

	@Override
	public ControlStyle resolveStyle() {
		baseStyle = owner.resolveStyle();
		style = builder.createStyle(baseStyle, control);
		return style;
	}

	/**
	 * Paints each hit area onto a transparent ARGB_8888 bitmap the size of the image, then layers
	 * that bitmap over the image. Without an image or a bitmap, only the style's background colour
	 * is set.
	 */
	private void updateBackground() {
		if (background != null) {
			Bitmap b = background.getBitmap();
			if (b != null) {
				Bitmap myBitmap = Bitmap.createBitmap(b.getWidth(), b.getHeight(), Config.ARGB_8888);
				Canvas canvas = new Canvas(myBitmap);
				Paint paint = new Paint();

				Iterator<HitArea> iterator = hitAreas.iterator();
				while (iterator.hasNext()) {
					HitArea area = iterator.next();

					if (area.getControl().Color != null) {
						paint.setColor(DisplayUtils.parseColor(area.getControl().Color));
					} else {
						// Areas without a Color get black at alpha 50 of 255, a faint shade over
						// the image.
						paint.setColor(Color.argb(50, 0, 0, 0));
					}
					area.draw(canvas, paint);
				}
				BitmapDrawable overlay = DrawableUtils.createDrawable(myBitmap);
				// Layer order puts the image underneath and the overlay on top.
				LayerDrawable finalBg = new LayerDrawable(new Drawable[] { background, overlay });
				DrawableUtils.setBackground(this, finalBg);
			} else {
				setBackgroundColor(backgroundColor);
			}
		} else {
			setBackgroundColor(backgroundColor);
		}
	}

	// Maps view coordinates into image coordinates before testing the hit areas
	private ArrayList<HitArea> hitAreasAt(int x, int y) {
		// Scales by the bitmap-to-view ratio. For a 200-pixel-wide view over a 400-pixel-wide
		// bitmap, x=50 becomes 400/200*50 = 100. Without an image, the view coordinates are used
		// as they are.
		ArrayList<HitArea> areas = new ArrayList<>();
		int w = getWidth();
		int h = getHeight();
		if (background != null) {
			int bw = background.getBitmap().getWidth();
			int bh = background.getBitmap().getHeight();
			x = (int) ((float) bw / w * x);
			y = (int) (y * ((float) bh / h));
		}

		Iterator<HitArea> iterator = hitAreas.iterator();
		while (iterator.hasNext()) {
			HitArea a = iterator.next();
			// Each area that contains the point is returned, so overlapping areas all fire.
			if (a.contains(x, y)) {
				areas.add(a);
			}
		}
		return areas;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		if (control.OnTouchSize != null) {
			// The new and old sizes are put into the OnTouchSize script as W, H, OldW and OldH
			// before it runs.
			builder.execute(control.OnTouchSize.put("W", w).put("H", h).put("OldW", oldw).put("OldH", oldh));
		}
	}

	@Override
	public void onUp(int x, int y) {
		// OnUp is passed to builder.execute whether or not it is set. onDown and onDoubleTap do
		// the same.
		builder.execute(control.OnUp);
	}

	@Override
	public void onDown(int x, int y) {
		builder.execute(control.OnDown);
	}

	@Override
	public void onTap(int x, int y) {
		// The flag decides haptic feedback: it is given only if the control or a tapped hit area
		// has an OnTap script. The control's own script runs before those of the areas.
		boolean script = control.OnTap != null;

		builder.execute(control.OnTap);
		ArrayList<HitArea> areas = hitAreasAt(x, y);
		Iterator<HitArea> iterator = areas.iterator();
		while (iterator.hasNext()) {
			HitArea area = iterator.next();
			if (area.getControl().OnTap != null) {
				script = true;
			}
			builder.execute(area.getControl().OnTap);
		}
		if (script) {
			DisplayUtils.performFeedback(builder.getContextProvider().getContext());
		}
	}

	@Override
	public void onDoubleTap(int x, int y) {
		builder.execute(control.OnDoubleTap);
	}

	@Override
	public void onHold(int x, int y) {
		// Feedback is given, before the script runs, only when OnHold is set. Both branches pass
		// OnHold to execute.
		if (control.OnHold != null) {
			DisplayUtils.performFeedback(builder.getContextProvider().getContext());
			builder.execute(control.OnHold);
		} else {
			builder.execute(control.OnHold);
		}
	}

	@Override
	public void onFlick(float angle, float velocityX, float velocityY) {
		if (control.OnFlick != null) {
			// The flick angle and the X and Y velocities are put into the script under Angle, X
			// and Y.
			builder.execute(control.OnFlick.put("Angle", angle).put("X", velocityX).put("Y", velocityY));
		}
	}

	@Override
	public void onTouchStart(int id, int x, int y) {
		if (control.OnTouchStart != null) {
			builder.execute(control.OnTouchStart.put("ID", id).put("X", x).put("Y", y));
		}
	}

	@Override
	public void onTouchDelta(int id, int x, int y) {
		if (control.OnTouchDelta != null) {
			// Move events use executeFast, as does onTouchAbs. Start and end events use execute.
			builder.executeFast(control.OnTouchDelta.put("ID", id).put("X", x).put("Y", y));
		}
	}

	@Override
	public void onTouchAbs(int id, int x, int y) {
		if (control.OnTouchAbs != null) {
			builder.executeFast(control.OnTouchAbs.put("ID", id).put("X", x).put("Y", y));
		}
	}

	@Override
	public void onTouchEnd(int id, int x, int y) {
		if (control.OnTouchEnd != null) {
			builder.execute(control.OnTouchEnd.put("ID", id).put("X", x).put("Y", y));
		}
	}

	@Override
	public void onMultiTap(int count) {
		if (control.OnMultiTap != null) {
			// Count carries the number of taps reported by the registry.
			builder.execute(control.OnMultiTap.put("Count", count));
		}
	}

}
