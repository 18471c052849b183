/*
 * Shows a remote screen image scaled and panned inside this view, asks a FrameListener for frames,
 * and turns taps and drags into mouse commands through InputActions. loadLayout passes each "back"
 * image to showFrame. showFrame starts a FrameDecodeTask that grows or patches the frame bitmap
 * under the view's lock, then counts the reply and calls requestUpdate. Requests and replies
 * therefore form a loop, spaced at least 10 ms apart and paused while too many replies are
 * outstanding. displayRect, the remote region on screen, is scrollOffset divided by scale and kept
 * inside remoteSize by clampViewport. resetState, run on attach, sets scale to 3 and makes the
 * next request a full frame.
 */
package com.dorronex.v3.frontend.views.remote;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.actions.InputActions;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.util.RemoteIcons;

public class RemoteScreenView extends LinearLayout implements GestureDetector.OnGestureListener,
        View.OnClickListener, View.OnTouchListener {
	
	private Context context;
    private View contentView;
	
	// Modes
	private boolean fullUpdate;
	/**
	 * measuring is set when a request goes out and cleared when the next frame arrives; latency is
	 * the time between them in ms.
	 */
	private boolean measuring;
	
	// Info
	private int framesReceived;
	private int latency;
	/**
	 * This holds the size of the last frame's data, not a running total.
	 */
	private int bytesReceived;

	/**
	 * screenSize is the view size, remoteSize is the remote image size (it grows as larger frames
	 * arrive), displayRect is the visible remote region, and updateRect is the last patched
	 * region.
	 */
	private IntRect screenSize;
	private IntRect remoteSize;
	private IntRect displayRect;
	private IntRect updateRect;
	/**
	 * scrollOffset is in view pixels; clampViewport keeps it equal to displayRect's origin times
	 * scale.
	 */
	private Point scrollOffset;
	private Point cursorPos;
	
	// Refresh state
	private int pendingRequests;
	/**
	 * pendingRequests counts requests sent minus frames shown. Throttling starts once it passes 10
	 * and ends only when it is back at 0; throttleCounter grows by 10 for each skipped call.
	 */
	private boolean throttling;
	private int throttleCounter;
	
	// Drag state
	private boolean dragging;
	/**
	 * While cursorMode is true, panBy also moves the remote cursor, and the next tap sends mouseUp
	 * instead of click.
	 */
	private boolean cursorMode;
	private Point lastTouch;
	
	// Latency measurement
	private long lastFrameTime;
	/**
	 * Posted by requestUpdate to retry a call that came too soon, and removed before each new
	 * timing check, so requestUpdate leaves at most one pending.
	 */
	private final Runnable retryUpdate = this::requestUpdate;
	
	// Frame canvas
	private Bitmap frame;
	/**
	 * frame holds the whole remote image in RGB_565, and frameCanvas draws patches into it; both
	 * are replaced when a larger frame arrives.
	 */
	private Canvas frameCanvas;
	
	// UI Elements
	private View progressView;
	private TextView statusText;

    /**
     * These are reused by drawContent and the decode task, so no Rect is allocated per draw or per
     * frame.
     */
    Rect sourceRect, targetRect;
    private Rect bitmapSrcRect;
    private Rect bitmapDstRect;

    private Paint paint;
	private InputActions sender;
	private FrameListener listener;
	
	/**
	 * View pixels per remote pixel: 3 after a reset, then multiplied by 1.1 or 0.9 on each zoom
	 * step.
	 */
	private float scale;
		
	// Decode process
	private FrameDecodeTask decodeTask;
	
	// Touch handling
	private GestureDetector gestureDetector;
    private boolean headMode = false;

    /**
     * This constructor leaves the geometry objects used by layout and drawing to resetState, which
     * runs in onAttachedToWindow.
     */
    @TargetApi(11)
	public RemoteScreenView(Context context, AttributeSet attrs, int defStyle)
    {
		super(context, attrs, defStyle);


		initView(context);
	}
	
	/**
	 * It reads the rectangles made by resetState, so the view must have been attached or built in
	 * mini mode first.
	 */
	public String getStatusText()
	{
		String a = "Frames: " + framesReceived;
		String b = "Queue: " + pendingRequests;
		String c = "Throttling: " + throttling + " (" + throttleCounter + ")";
		String d = "Bytes: " + bytesReceived;
		String e = "Latency: " + latency;
		String f = "Scale: " + scale;
		String g = "Display: " + displayRect.toString();
		String h = "Screen: " + screenSize.toString();
		String i = "Remote: " + remoteSize.toString();
		String j = "Update: " + updateRect.toString();
		
		return a + "\n" + b + "\n" + c + "\n" + d + "\n" + e + "\n" + f + "\n" + g + "\n" + h + "\n" + i + "\n" + j;
	}
	
	/**
	 * Every attach starts over: scale, viewport, counters and frame are reset, and nothing is
	 * drawn until the next frame arrives.
	 */
	@Override
	protected void onAttachedToWindow()
	{
		super.onAttachedToWindow();

		// Reset optimal update mode
		resetState();
	}
	
	/**
	 * Only a task in the RUNNING state is cancelled and dropped.
	 */
	@Override
	protected void onDetachedFromWindow()
	{
		super.onDetachedFromWindow();
		
		if (decodeTask != null && decodeTask.getStatus().equals(AsyncTask.Status.RUNNING))
		{
			decodeTask.cancel(true);
			decodeTask = null;
		}
	}	
	
	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY)
    {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e)
    {
	}

	/**
	 * The remote cursor moves to the tapped point first, so the click or the release lands there.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent e)
    {
		sendCursorPosition(e);
        if (cursorMode)
        {
            // XXX: Stop drag
            cursorMode = false;
            sender.mouseUp();
        }
        else
        {
            // XXX: Tap to click
            sender.click();
        }
        return false;
	}
	
	/**
	 * Keeps screenSize equal to the view size and clamps the viewport again for the new size.
	 */
	@Override
	public void onSizeChanged(int w, int h, int oW, int oH)
    {
		super.onSizeChanged(w, h, oW, oH);
		
		setScreenSize(w, h);
	}

	/**
	 * Each move while a finger is down pans by the change since the last event, using pointer 0.
	 * The event is then still passed to the gesture detector, so taps are recognised.
	 */
	@Override
	public boolean onTouch(View view, MotionEvent e)
    {
		switch (e.getAction())
		{
			case MotionEvent.ACTION_DOWN:
				lastTouch.x = (int) e.getX();
				lastTouch.y = (int) e.getY();
				dragging = true;
				break;

            case MotionEvent.ACTION_MOVE:
                if(dragging){
                    panBy((int) (e.getX() - lastTouch.x), (int) (e.getY() - lastTouch.y));
                    lastTouch.x = (int) e.getX();
                    lastTouch.y = (int) e.getY();
                }
                break;
			case MotionEvent.ACTION_UP:
				dragging = false;
				break;
			default:
				break;
		}
		
		// Redraws after every touch event, whether it panned or not.
		invalidate();
		
		// XXX: Still need the detector to recognise taps
		gestureDetector.onTouchEvent(e);
		
		// Returning true keeps this view receiving the rest of the gesture.
		return true;
	}
	
	// View entry points
	
	public void onRefresh()
	{
	}

	/**
	 * Without a listener requestUpdate does nothing; requests begin with restart or with the next
	 * frame shown.
	 */
	public void setListener(FrameListener listener)
	{
		this.listener = listener;
	}

	public void setSender(InputActions sender)
	{
		this.sender = sender;
	}
	
	/**
	 * x and y are finger movement in view pixels, and the viewport moves the other way. Dragging
	 * right by 30 at scale 3 lowers scrollOffset.x by 30, which is 10 remote pixels, and in cursor
	 * mode sends moveBy(-10, ...).
	 */
	private void panBy(int x, int y)
    {
		if (cursorMode)
        {
			// XXX: Drag the remote cursor along
			sender.moveBy(-(int) (x / scale), -(int) (y / scale));
		}

		scrollOffset.x = scrollOffset.x - x;
		scrollOffset.y = scrollOffset.y - y;

		// XXX: Clamp to edges
		clampViewport();
	}
	
	/**
	 * Derives displayRect from scrollOffset and scale, pushes it back inside remoteSize and
	 * rewrites scrollOffset to match. At scale 2, an 800 px view, a 1000 px remote and offset
	 * 1500, left is 750 and width 400; 1150 > 1000, so left becomes 600 and the offset 1200. The
	 * right and bottom checks come before the left and top ones, so a view wider than the remote
	 * ends at left 0.
	 */
	private void clampViewport()
    {
		// XXX: Apply scale to display
		displayRect.left = (int) (((int) scrollOffset.x / scale));
		displayRect.top = (int) (((int) scrollOffset.y / scale));

		displayRect.width = (int) ((int) screenSize.width / scale);
		displayRect.height = (int) ((int) screenSize.height / scale);

		// XXX: Clamp to edges		
		if (displayRect.left + displayRect.width > remoteSize.width)
			{
			displayRect.left = remoteSize.width - displayRect.width;
			scrollOffset.x = (int) (displayRect.left * scale);
		}
		if (displayRect.top + displayRect.height > remoteSize.height)
			{
			displayRect.top = remoteSize.height - displayRect.height;
			scrollOffset.y = (int) (displayRect.top * scale);
		}
		if (displayRect.left < 0)
			{
			displayRect.left = 0;
			scrollOffset.x = 0;
		}
		if (displayRect.top < 0)
			{
			displayRect.top = 0;
			scrollOffset.y = 0;
		}
	}
	
	/**
	 * The position is in remote pixels; drawContent draws it only when it falls inside
	 * displayRect.
	 */
	private void setCursor(int x, int y)
    {
        if(cursorPos ==null){
            cursorPos = new Point();
            Log.v("headnull", "nullcursor");
        }
		cursorPos.x = x;
		cursorPos.y = y;
	}
	
	private void setScreenSize(int width, int height)
    {
		screenSize.width = width;
		screenSize.height = height;
		
		// XXX: Stay in bounds
		clampViewport();
	}
	
	/**
	 * Creates the child views, listeners, paint and reusable rects, but not scrollOffset or the
	 * sizes, which resetState creates.
	 */
	private void initView(Context context)
    {
        this.context = context;
		setWillNotDraw(false);

		contentView = LayoutInflater.from(context).inflate(
				R.layout.remote_screen_view, this, true);
		progressView = contentView.findViewById(R.id.progress);
		statusText = (TextView) contentView.findViewById(R.id.text);
		
		statusText.setVisibility(View.GONE);
		
		findViewById(R.id.plus).setOnClickListener(new ScreenClickListener(this));		
		findViewById(R.id.minus).setOnClickListener(new ScreenSecondClickListener(this));
		
		paint = new Paint();		
		updateRect = new IntRect();
		bitmapSrcRect = new Rect();
		bitmapDstRect = new Rect();
		sourceRect = new Rect();
		targetRect = new Rect();
		
		// The view is its own touch listener, and onTouch passes events on to gestureDetector.
		setOnTouchListener(this);
		gestureDetector = new GestureDetector(context, this);
	}
	
	public RemoteScreenView(Context context, AttributeSet attrs)
    {
		super(context, attrs);
		initView(context);
	}

	public RemoteScreenView(Context context)
    {
		super(context);
		initView(context);
	}

    /**
     * In mini mode resetState runs here, so the geometry exists before any attach; it touches no
     * child views, so it can run before initView.
     */
    public RemoteScreenView(Context context, boolean mini)
    {
        super(context);
        headMode = mini;
        if(mini) {
            resetState();
        }
        initView(context);
    }

	/**
	 * Clears throttling and the outstanding count, so requestUpdate sends at once if 10 ms have
	 * passed since the last request.
	 */
	public void restart()
    {
		throttling = false;
		pendingRequests = 0;

		requestUpdate();
	}
	
	/**
	 * Does nothing without a listener. While throttling, it only counts. Otherwise it sends at
	 * most one request per 10 ms since the previous one, and a call within those 10 ms is made
	 * again when they end.
	 */
	private void requestUpdate()
    {
		// XXX: Skip if no handler
		if (listener == null) return;

		// XXX: Detect leaving throttle state
        // XXX: Detect entering throttle state
        if(throttling && pendingRequests == 0) {
            // Throttling ends only after every outstanding request has been answered.
            throttling = false;
            throttleCounter = 0;
        } else if(!throttling && pendingRequests > 10){
            // It starts when 11 or more requests are unanswered.
            throttling = true;
            throttleCounter = 0;
        }

        // While throttling nothing is sent; only replies arriving through showFrame can bring the
        // count down.
        if(throttling == true) {
            // Let throttleCounter rise if throttling
            throttleCounter += 10;
        } else {
            long time = System.currentTimeMillis();
            long delta = time - lastFrameTime;

            // Any earlier retry is dropped first. A call 4 ms after the last request posts one
            // retry for 6 ms later.
            removeCallbacks(retryUpdate);
            if (delta < 10) { //need some slowdown between requests
                // asked again once the 10 ms are up, as no later frame may come to ask
                postDelayed(retryUpdate, 10 - delta);
                return;
            }

            // XXX: Request a full frame first, then the visible region
            measuring = true;
            // A full update asks with all-zero bounds and backbuffer false. Otherwise it asks for
            // the visible region with 50 remote pixels added on each side: left 100 and width 300
            // become 50 and 400, and near the edges the origin can be negative.
            if (fullUpdate)
                listener.requestFrame(0, 0, 0, 0, false);
            else
                listener.requestFrame(displayRect.left - 50, displayRect.top - 50, displayRect.width + 100, displayRect.height + 100, true);

            // lastFrameTime marks the request, and both the 10 ms spacing and the latency are
            // measured from it.
            pendingRequests++;
            lastFrameTime = time;
        }
	}
	
	// Interaction logic
	
	final void zoomIn()
    {
		// Each step changes scale by 10%, so a zoomIn followed by a zoomOut leaves 0.99 of the
		// scale.
		zoomBy(1.1f);
	}
	
	final void zoomOut()
    {
		zoomBy(0.9f);
	}
	
	private void hideProgress()
	{
		if (progressView.getVisibility() == View.VISIBLE)
			progressView.setVisibility(View.GONE);
	}

	/**
	 * Synchronized with drawContent and the decode task's frame write, so frame and the sizes are
	 * not swapped in the middle of a draw; new geometry objects replace the old ones.
	 */
	private synchronized void resetState()
	{
		// Flags
		framesReceived = 0;

		scale = 3.0f;		
		fullUpdate = true;
		measuring = false;		// Measure time to next frame update
		
		// Location
		screenSize = new IntRect(); 
		displayRect = new IntRect();
		remoteSize = new IntRect();
		updateRect = new IntRect();
		
		scrollOffset = new Point();
		lastTouch = new Point();

		// State
		lastFrameTime = 0;
		pendingRequests = 0;
		throttleCounter = 0;
		throttling = false;
		
		// Stats
		latency = 0;
		
		// Cursor
		cursorMode = false;
		cursorPos = new Point();

		frame = null;
	}
	
	/**
	 * Keeps the remote point at the middle of the viewport fixed. It records that point, changes
	 * the scale, derives displayRect again, shifts scrollOffset by how far the middle moved and
	 * clamps once more.
	 */
	private void zoomBy(float factor)
	{
		// XXX: Find center of display region
		Point center = new Point(displayRect.left + displayRect.width / 2,
				displayRect.top + displayRect.height / 2);

		// XXX: Adjust scaling factor
		scale = scale * factor;		
		clampViewport();
		
		// XXX: Seek center of display region
		Point offset = new Point(displayRect.left + displayRect.width / 2, displayRect.top
				+ displayRect.height / 2);
		
		// XXX: Shift to bring this point back into original area
		scrollOffset = new Point((int) ((displayRect.left + center.x - offset.x) * scale), 
				(int) ((displayRect.top + center.y - offset.y) * scale));
		clampViewport();
		
		invalidate();
	}
	
	/**
	 * Converts a touch in the view to remote pixels as (scrollOffset + touch) / scale; an offset
	 * of 300 and a touch at 90 at scale 3 give 130.
	 */
	private void sendCursorPosition(MotionEvent e)
    {
		int x = (int) (((int) scrollOffset.x + e.getX()) / (scale));
		int y = (int) (((int) scrollOffset.y + e.getY()) / (scale));
		
		sender.moveTo(x, y);
	}
	
	// Frame storage and drawing surface
	
	private void showFrame(int x, int y, int width, int height, byte[] data)
    {
		// XXX: Clear progress on first real update
		if (fullUpdate) hideProgress();
		
		// Decode frame data off the UI thread

		if (data != null)
        {
			// Only frames with data are decoded. A frame without data still updates latency,
			// clears fullUpdate and counts as answered below.
			decodeTask = new FrameDecodeTask(x, y, width, height, data);
			decodeTask.execute();
		}
		
		// XXX: Update frame latency
		if (measuring)
        {
			// The time from the last request to this reply, in ms.
			latency = (int) (System.currentTimeMillis() - lastFrameTime);
			measuring = false;
		}
		
		fullUpdate = false;
		// Each reply lowers the outstanding count before the next request, and that is what lets
		// throttling end.
		pendingRequests--;
		
		// XXX: Issue next request
		requestUpdate();
	}
	
	/**
	 * Decodes one frame region on a background thread, writes it into frame, then redraws on the
	 * UI thread.
	 */
	private class FrameDecodeTask extends AsyncTask<Void, Void, Void> {

		int x;
		int y;
		int width;
		int height;
		byte[] data;
		
		FrameDecodeTask(int x, int y, int width, int height, byte[] data)
        {
			this.x = x;
			this.y = y;
			this.width = width;
			this.height = height;
			this.data = data;
		}
		
		@Override
		protected Void doInBackground(Void... params)
        {
			if (isCancelled()) return null;
			
			// XXX: Update dirty rect immediately
			updateRect.set(x, y, width, height);
			
			// Update state
			framesReceived++;
			// framesReceived counts every reply that reaches decoding; bytesReceived keeps only
			// this frame's size.
			bytesReceived = data.length;
			
			Bitmap decoded = RemoteIcons.decodeSampledBitmap(data, width, height);
			
			// XXX: Exit if cancelled
			if (isCancelled()) return null;
			// A null decode result ends the task without touching frame.
			if (decoded == null) return null;
			
			decoded.prepareToDraw();

			// The frame is written under the view's lock, which drawing and resetState also take.
			synchronized (RemoteScreenView.this) {
				// XXX: Copy bitmap to frame surface
				if (decoded.getWidth() > remoteSize.width ||
						decoded.getHeight() > remoteSize.height)
	            {
					// XXX: Replace full frame
					remoteSize.width = decoded.getWidth();
					remoteSize.height = decoded.getHeight();
					// The copy is mutable so that frameCanvas can draw later patches into it. A
					// replacing image becomes the whole frame at the origin, as happens with the
					// first frame after a reset, when remoteSize is 0.
					frame = decoded.copy(Bitmap.Config.RGB_565, true); 
					frameCanvas = new Canvas(frame);
				}
				else
	            {
					// A region no larger than the frame is drawn at x, y into the existing frame;
					// before any frame exists it is skipped.
					if (frameCanvas != null)
	                {
						// XXX: Draw newly received region
						bitmapSrcRect.set(0, 0, width, height);
						bitmapDstRect.set(x, y, x + width, y + height);

						frameCanvas.drawBitmap(decoded, bitmapSrcRect, bitmapDstRect, null);
					}
	            }
			
				frame.prepareToDraw();
			}
			
			return null;
		}
		
		/**
		 * Runs on the UI thread and skips the redraw once the task is cancelled.
		 */
		@Override
		protected void onPostExecute(Void result)
        {
			super.onPostExecute(result);
			
			// XXX: Mark parent dirty
			if (isCancelled() || getContext() == null) return;
			
			invalidate();
		}
	}
	
	/**
	 * The frame is drawn before super.draw, so the child views such as the zoom buttons and
	 * progress appear on top of it.
	 */
	@Override
	public void draw(Canvas canvas)
    {
		drawContent(canvas);
		super.draw(canvas);
	}
	
	/**
	 * Stretches displayRect from frame over the whole view, and maps the cursor with the same
	 * scale: a cursor at 250 with left 200 at scale 3 lands at 150 px.
	 */
	private synchronized void drawContent(Canvas canvas)
    {	
		if (frame == null) return;
		
		// XXX: Draw current frame to the surface				
		// Fill back buffer region to display rect
		sourceRect.set(displayRect.left, displayRect.top, displayRect.left
				+ displayRect.width, displayRect.top + displayRect.height);

		targetRect.set(0, 0, screenSize.width, screenSize.height);		
		canvas.drawBitmap(frame, sourceRect, targetRect, null);
		
		float factor = scale;
		
		// XXX: Draw cursor if available and in viewport
		if (cursorPos.x >= displayRect.left
				&& cursorPos.x <= displayRect.left + displayRect.width
				&& cursorPos.y >= displayRect.top
				&& cursorPos.y <= displayRect.top + displayRect.height)
        {
			
			// XXX: Offset by content scroll
			int px = (int) ((cursorPos.x - displayRect.left) * factor);
			int py = (int) ((cursorPos.y - displayRect.top) * factor);
			
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xFF000000);
			canvas.drawCircle(px, py, 10f, paint);
			
			paint.setColor(0xFFFFFFFF);
			canvas.drawCircle(px, py, 5f, paint);
		}
	}

	/**
	 * Every control is scanned. Each "back" control becomes a frame region and counts as a reply,
	 * and each "cursor" control moves the cursor, with names matched case-insensitively.
	 */
	public void loadLayout(Layout layout)
	{
		if (layout.Controls == null) return;
		
		// XXX: Find background item
		for (Control control : layout.Controls)
        {
			if (control.ID.equalsIgnoreCase("back"))
            {
				showFrame(control.X, control.Y, control.W, control.H, control.Image);
			}
			else if(control.ID.equalsIgnoreCase("cursor")){
                setCursor(control.X, control.Y);
            }
        }
	}
	
	// Region class
	
	private class IntRect
    {
		/**
		 * Stored as an origin plus a width and height, not right and bottom edges.
		 */
		public int left = 0;
		public int top = 0;
		public int width = 0;
		public int height = 0;
		
		public IntRect()
        {
		}
		
		public void set(int x, int y, int width, int height)
        {
			this.left = x;
			this.top = y;
			this.width = width;
			this.height = height;
		}
		
		@Override
		public String toString()
        {
			return String.format("%d %d %d %d", left, top, width, height);
		}
	}

	/**
	 * A region is asked for in remote pixels; all zeros with backbuffer false is how a full frame
	 * is requested.
	 */
	public interface FrameListener
    {
		public void requestFrame(int x, int y, int width, int height, boolean backbuffer);
	}

	@Override
	public void onClick(View v) {
		
	}
}
