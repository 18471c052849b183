/*
 * Turns touches on a touchpad-like view into mouse commands sent through an InputActions sender.
 * onTouchEvent tracks the finger count and a touch mode. It adds up single-finger movement and
 * sends it no faster than moveIntervalMs, and it turns two-finger movement into one-step scroll
 * commands along an axis chosen from where the fingers sit. After that, each event goes to the
 * ScaleGestureDetector, and to the GestureDetector only when no pinch is in progress; their
 * callbacks send clicks, long-press drags and zoom steps. Until setSender is called, touches are
 * not handled and onTouchEvent returns false.
 */
package com.dorronex.v3.frontend.views.remote;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.actions.InputActions;
import app.core.AppPrefs;

public class RemoteMouseView extends LinearLayout implements
        GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener,
        ScaleGestureDetector.OnScaleGestureListener {
	
	private Context context;
    private View contentView;
	Handler handler;
	
	// Send rate limiter
	int moveIntervalMs;
	
	// Click held state
	boolean buttonHeld = false;
	
	// Last known touch position
	float lastX = 0;
	float lastY = 0;
	
	// Number of pointers currently down
	int activePointers = 0;
	
	// Current multi-touch mode (1 = move, 2 = scroll)
	int touchMode = 0;
	
	// Last mouse movement send time
	double lastSendTime = 0;
	
	// Accumulated mouse movement deltas
	float accumulatedX = 0;
	float accumulatedY = 0;

	/**
	 * Pending two-finger scroll distance in pixels for each axis. Only one axis fills at a time,
	 * because each scroll branch clears the other, and one step is sent once the size passes 10.
	 */
	float accumulatedVScroll = 0;
	float accumulatedHScroll = 0;
	
	// Double touch detectors
	float downX, downY;
	/**
	 * The system touch slop squared, in pixels, compared with the squared distance between down
	 * and up so that no square root is needed; a slop of 8 gives 64.
	 */
	int touchSlopSquared;
	
	// Send handler
	InputActions sender;
	
	GestureDetector gestureDetector;
	ScaleGestureDetector scaleDetector;
	
	// Interaction flags
	boolean pinchEnabled = false;
	boolean invertScroll;
	/**
	 * When true, a long press starts a drag only after a double tap; when false, any single-finger
	 * long press starts one.
	 */
	boolean longPressEnabled = true;
	/**
	 * Set by onDoubleTap and cleared on every pointer-up, so it lasts only through the current
	 * gesture.
	 */
	boolean doubleTapped = false;

	/**
	 * The span and time at the last accepted zoom step. scaling turns true only after the span has
	 * moved more than 50 dp from scaleSpan, and while it is true two-finger scrolling stops.
	 */
	double scaleTime = 0;
	float scaleSpan = 0;
	boolean scaling = false;

    /**
     * Every constructor except the mini one goes through initView, which inflates the full layout.
     */
    @TargetApi(11)
	public RemoteMouseView(Context context, AttributeSet attrs, int defStyle)
    {
		super(context, attrs, defStyle);
		initView(context, attrs);
	}	
	
	/**
	 * This only sets a flag. The matching click is sent from onTouchEvent on a later single-finger
	 * pointer-up, and a long press while the flag is set can begin a drag.
	 */
	@Override
	public boolean onDoubleTap(MotionEvent event)
	{
		// XXX: Double tapped, used to chain click events
		doubleTapped = true;
		
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent event)
	{
		return false;
	}
	
	@Override
	public boolean onSingleTapConfirmed(MotionEvent event)
	{
		return true;
	}

	/**
	 * Returning true from onDown lets the GestureDetector go on to report taps and long presses
	 * for this gesture.
	 */
	@Override	
	public boolean onDown(MotionEvent event)
	{
		return true;
	}
	
	@Override
	public boolean onFling(MotionEvent event1, MotionEvent event2,
			float velocityX, float velocityY)
	{
		return true;
	}

	/**
	 * Drags are limited to single-finger gestures by touchMode == 1. The only release is in
	 * onSingleTapUp, so the button stays down through movement until a tap reaches that method.
	 */
	@Override
	public void onLongPress(MotionEvent event)
	{
		// XXX: Hold the button down to start a drag
		if ((!longPressEnabled || doubleTapped) && touchMode == 1)
		{
			buttonHeld = true;
			sender.mouseDown();
		}
	}

	@Override
	public boolean onScroll(MotionEvent event1, MotionEvent event2,
			float distanceX, float distanceY)
	{
		return true;
	}

	@Override
	public void onShowPress(MotionEvent event)
	{
	}

	/**
	 * A tap either ends a held drag or, in single-finger mode, clicks; in two-finger mode nothing
	 * is sent from here.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent event)
	{
		if (buttonHeld)
		{
			// XXX: End of long hold drag event
			sender.mouseUp();
			buttonHeld = false;
		}
		else if (touchMode == 1)
			sender.click();
		
		return true;
	}
	
	/**
	 * Every event is handled here first and then passed to the detectors. getAction() is not
	 * masked, so pointer down and up events match only through the listed constants.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent e)
	{
        if (sender == null)
            return false;

		// Deltas use pointer 0 and are measured from the position saved at the end of the previous
		// event, so the first move after a down is measured from the down point.
		float deltaX = e.getX() - lastX;
		float deltaY = e.getY() - lastY;
		
		long time = System.currentTimeMillis();
		
		switch (e.getAction())
		{
			// The first finger sets touchMode to 1 and each further finger raises it by one, so
			// two fingers mean scroll and three or more match neither move branch. touchMode is
			// not lowered when fingers lift; only the next first-finger down resets it.
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_2_DOWN:
            case MotionEvent.ACTION_POINTER_3_DOWN:
                // This is the position where the latest finger came down, used for the two-finger
                // tap test on release.
                downX = e.getX();
				downY = e.getY();
				
				if (activePointers == 0)
					touchMode = 1;
				else
					touchMode++;
				activePointers++;
				break;
				
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_POINTER_2_UP:
			case MotionEvent.ACTION_POINTER_3_UP:

                // A single-finger release after a double tap sends an extra click, unless a drag
                // button is held.
                if (!buttonHeld && doubleTapped && touchMode == 1)
                    sender.click();

                doubleTapped = false;

                // XXX: Two finger tap invokes the other button
                if (touchMode > 1 && activePointers == 2)
                {
                    int mx = (int) (e.getX() - downX);
                    int my = (int) (e.getY() - downY);

                    int mz = (mx * mx) + (my * my);

                    if (mz < touchSlopSquared)
                        sender.clickOtherButton();
                }

                // The guard keeps the count from going below zero when releases arrive without
                // matching downs.
                if (activePointers > 0)
                    activePointers--;
				break;
				
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_HOVER_MOVE:

                // Hover moves share this path, so they move the pointer in single-finger mode too.
                if (touchMode == 1)
				{
					// XXX: Single touch, all mouse movement
					accumulatedX += deltaX;
					accumulatedY += deltaY;
					
					// XXX: Do not send too quickly
					double delta = (double) time - lastSendTime;
					// Movement keeps adding up between sends, so nothing is lost. With a 20 ms
					// interval and moves 8 ms apart, the moves at 8 and 16 ms are held and go out
					// together with the one at 24 ms.
					if (delta >= moveIntervalMs)
					{
						lastSendTime = time;
						sender.moveBy(accumulatedX, accumulatedY);
						
						accumulatedX = 0;
						accumulatedY = 0;
					}						
				}
				else if (touchMode == 2)
				{
					// XXX: Two touch event scrolling
					if (e.getPointerCount() >= 2 && !scaling)
					{
						// XXX: Determine axis of intended scroll
						float dx = Math.abs(e.getX(0) - e.getX(1));
						float dy = Math.abs(e.getY(0) - e.getY(1));
						
						// Fingers stacked vertically (dy > dx) give a horizontal scroll, and
						// fingers side by side give a vertical one. Each send is a single step
						// whose sign comes from the distance added up, however far past 10 it
						// went.
						if (dy > dx)
						{
                            // XXX: Horizontal scroll (fingers above each other)
                            accumulatedVScroll = 0;
							accumulatedHScroll += deltaX;
							if (Math.abs(accumulatedHScroll) > 10)
							{
                                // The invert preference is read again on every step, not taken
                                // from the invertScroll field.
                                if (AppPrefs.isInvertScroll(context))
                                    accumulatedHScroll *= -1;
								// XXX: Scroll if touch movement was greater than threshold
								sender.scrollHorizontal((int) Math.signum(accumulatedHScroll));
								accumulatedHScroll = 0;
							}
						}
						else
						{
                            // XXX: Vertical scroll (fingers side by side)
                            accumulatedHScroll = 0;
							accumulatedVScroll += deltaY;
							// The vertical step is negated. Without inversion, dragging down by a
							// total of +12 sends scrollVertical(-1).
							if (Math.abs(accumulatedVScroll) > 10)
							{
                                if (AppPrefs.isInvertScroll(context))
                                    accumulatedVScroll *= -1;
								// XXX: Scroll if touch movement was greater than threshold
								sender.scrollVertical(-(int) Math.signum(accumulatedVScroll));
								accumulatedVScroll = 0;
							}
						}
					}
				}
				
				break;

			// Cancel and outside events only lower the count by one; touchMode and buttonHeld stay
			// as they were.
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_OUTSIDE:
				if (activePointers > 0)
					activePointers--;
				break;
				
			default:
				break;
		}
		
		// Saved after the switch, so the next event's delta is measured from this one.
		lastX = e.getX();
		lastY = e.getY();
		
		// XXX: Pinch detection first, other gestures only while not scaling
		boolean handled = scaleDetector.onTouchEvent(e);
		if (!scaleDetector.isInProgress())
			handled = gestureDetector.onTouchEvent(e);
		
		// During a pinch this returns the scale detector's result; otherwise it returns the
		// gesture detector's.
		return handled;
	}

	/**
	 * The first span change of more than 50 dp only arms scaling. After that, each further change
	 * of more than 50 dp from the reference span sends one zoomIn or zoomOut, by the direction of
	 * the latest scale factor, and then moves the reference.
	 */
	@Override
	public boolean onScale(ScaleGestureDetector detector)
	{
		double now = System.currentTimeMillis();
		float span = detector.getCurrentSpan();
		float scaleDelta = detector.getScaleFactor();
		
		float mindp = 50;
		
		double last = scaleTime;		
		// Dividing by the display density turns pixels into dp; 150 px at density 3 is 50 dp,
		// which is not yet above mindp.
		float dp = Math.abs(span - scaleSpan) * (1.0f / this.getResources().getDisplayMetrics().density);
		
		if (!scaling)
		{
			if (dp > mindp)
			{
				// XXX: New scale event
				scaling = true;
				scaleTime = now;
				scaleSpan = span;
			}
		}
		else if (dp > mindp)
		{
			if (scaleDelta < 1)
				sender.zoomOut();
			else if (scaleDelta > 1)
				sender.zoomIn();
				
			scaleTime = now;
			scaleSpan = span;
		}
		
		return true;
	}

	/**
	 * Sets the reference span at the start of a pinch, so the 50 dp test in onScale measures from
	 * here; scaling stays false until that limit is passed.
	 */
	@Override
	public boolean onScaleBegin(ScaleGestureDetector detector)
	{
		scaleTime = System.currentTimeMillis();
		scaleSpan = detector.getCurrentSpan();
		
		return true;
	}

	/**
	 * Clearing scaling lets two-finger scrolling work again, and makes the next pinch arm before
	 * it steps.
	 */
	@Override
	public void onScaleEnd(ScaleGestureDetector detector)
	{
		scaling = false;
	}

	/**
	 * Until this is called, onTouchEvent returns false at once.
	 */
	public void setSender(InputActions sender)
	{
		this.sender = sender;
	}
	
	private void initView(Context context, AttributeSet attrs)
	{
		initViews(context, attrs, false);
	}

	/**
	 * mini picks the head layout. Everything after inflation looks up the ids text, left, right,
	 * vertical, horizontal and buttons, so both layouts must provide them.
	 */
	private void initViews(Context context, AttributeSet attrs, boolean mini)
	{
		this.context = context;
        if(mini){

            contentView = LayoutInflater.from(context).inflate(
                    R.layout.remote_mouse_view_head, this, true);

        }
        else {

            contentView = LayoutInflater.from(context).inflate(
                    R.layout.remote_mouse_view, this, true);
        }
		gestureDetector = new GestureDetector(context, this);
		gestureDetector.setOnDoubleTapListener(this);
		
		scaleDetector = new ScaleGestureDetector(context, this);
		androidx.core.view.ScaleGestureDetectorCompat.setQuickScaleEnabled(scaleDetector, false);

		// The slop is in pixels scaled for this device.
		int slopDelta = ViewConfiguration.get(context).getScaledTouchSlop();
		touchSlopSquared = slopDelta * slopDelta;
		
		// moveIntervalMs and longPressEnabled are read once here, so a later change to these
		// preferences needs a new view.
		moveIntervalMs = AppPrefs.getMouseDelay(context);
		invertScroll = AppPrefs.isInvertScroll(context);
		pinchEnabled = AppPrefs.isMouseSwitch(context);
		longPressEnabled = AppPrefs.isMouseDoubleDrag(context);

        // Build and display a usage string
        String desc1 = context.getString(R.string.mouse_touch_left);
        String desc2 = (AppPrefs.isMouseMultitouch(context)) ?  context.getString(R.string.mouse_touch_multi) : "";
        String desc3 = (AppPrefs.isPinchZoomEnabled(context)) ? context.getString(R.string.mouse_touch_pinch) : "";
        String desc4 = context.getString(R.string.mouse_touch_drag);

        // Optional parts are empty strings when their preference is off, so the text simply leaves
        // them out.
        String desc = String.format("%s%s%s%s", desc1, desc2, desc3, desc4);

		final TextView usage = (TextView) contentView.findViewById(R.id.text);
		usage.setText(desc);
		
		// XXX: Button handlers
		bindButtons();
		
		handler = new Handler();
	}
	
	public RemoteMouseView(Context context, AttributeSet attrs)
    {
		super(context, attrs);
		initView(context, attrs);
	}

	/**
	 * With the multitouch preference on, the button row and both scroll strips are hidden; touch
	 * gestures work either way.
	 */
	private void bindButtons()
    {
		Button left = (Button) findViewById(R.id.left);
		left.setOnClickListener(new MouseToggleClickListener(this));

        Button right = (Button) findViewById(R.id.right);
        right.setOnClickListener(new MouseToggleInverseClickListener(this));
		
		View vertical = findViewById(R.id.vertical);
		vertical.setOnTouchListener(touchListener);
		
		View horizontal = findViewById(R.id.horizontal);
		horizontal.setOnTouchListener(touchListener);
		
		findViewById(R.id.buttons).setVisibility(AppPrefs.isMouseMultitouch(this.context) ? View.GONE : View.VISIBLE);
		findViewById(R.id.vertical).setVisibility(AppPrefs.isMouseMultitouch(this.context) ? View.GONE : View.VISIBLE);
		findViewById(R.id.horizontal).setVisibility(AppPrefs.isMouseMultitouch(this.context) ? View.GONE : View.VISIBLE);
	}
	
	/**
	 * Field initializers run after super() and before the constructor body, so this listener
	 * already exists when bindButtons uses it.
	 */
	private OnTouchListener touchListener = new MouseTouchListener(this);

	public RemoteMouseView(Context context)
    {
		super(context);
		initView(context, null);
	}

    /**
     * This is the only constructor that can choose the smaller head layout.
     */
    public RemoteMouseView(Context context, boolean mini)
    {
        super(context);
        initViews(context, null, mini);
    }
}
