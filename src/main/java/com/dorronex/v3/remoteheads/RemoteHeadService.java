/*
 * Shows one remote as a floating overlay: a draggable round head that, when tapped, expands into a
 * half-screen panel with a toolbar and the remote's content view. The service binds to the backend
 * on creation. Each attach rebuilds every overlay view for remoteName and requests a load, and the
 * later layout and state callbacks fill in the content. The listener classes share this service's
 * package-visible fields (window manager, views, layout params, position). Head and panel hand off
 * through position, so each appears where the other was. Dropping the head on the bottom target
 * stops the service, and onDestroy unloads the remote and removes the overlays.
 */
package com.dorronex.v3.remoteheads;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.actions.CommandRunner;
import com.dorronex.v3.actions.InputActions;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.frontend.views.remote.RemoteMouseView;
import com.dorronex.v3.frontend.views.remote.RemoteScreenView;
import com.dorronex.v3.util.RemoteIcons;

import app.core.AppPrefs;

import java.util.ArrayList;

@TargetApi(13)
public class RemoteHeadService extends Service implements BuilderHost, BackendObserver, BackendListener
{

    /**
     * Set to remoteName on backend attach and cleared on destroy, so the unload goes out.
     */
    public static String activeRemoteName;
    /**
     * Window params of the expanded panel; rebuilt by createContainer and moved by the toolbar
     * drag.
     */
    WindowManager.LayoutParams containerParams;
    /**
     * Slides the drop target in from the bottom; built in createDropTarget and started on the
     * first move of each drag.
     */
    ValueAnimator yAnimator;
    /**
     * Fades the shadow from alpha 0 to 255 over 300 ms.
     */
    ValueAnimator alphaAnimator;
    /**
     * Squared pixel distance a press may travel and still count as a tap.
     */
    int touchSlop;
    /**
     * Load progress of remoteName. Only Loaded lets OnState apply incoming state and lets unload
     * notify the backend.
     */
    private HeadState state;
    UiBuilder frontend;
    /**
     * Hash of the current layout, sent with each load request.
     */
    private Integer layoutHash;
    WindowManager windowManager;
    BackendConnection backend;

    /**
     * Backend connector: bound in onCreate, rebound on orientation or remote changes, unbound in
     * onDestroy.
     */
    private BackendConnector orientationHelper;
    private Display display;
    /**
     * 25 dp in pixels: the toolbar's height, its buttons' width, and the extra height added to the
     * panel window.
     */
    int toolbarHeight;
    private Remote remote;
    Layout layout;
    private RemoteScreenView screenView;
    ImageView headIcon;
    ImageView shadowView;
    ImageView dropTarget;
    LinearLayout container;
    RelativeLayout toolbar;
    View contentView;
    Button fullscreenButton;
    Button rotateButton;
    GradientDrawable shadowDrawable;
    WindowManager.LayoutParams shadowParams;
    WindowManager.LayoutParams dropParams;
    WindowManager.LayoutParams headParams;

    /**
     * True while the shadow and drop target windows are attached; set on a drag's first move and
     * cleared on release.
     */
    boolean overlayShown = false;
    /**
     * The remote to show; it comes from the "remote" intent extra and is matched
     * case-insensitively against the source of backend callbacks.
     */
    private String remoteName = "";
    /**
     * Display size measured once in onCreate and not refreshed on rotation, so the drop target and
     * touch code reorder it for the current orientation.
     */
    Point screenSize = new Point();
    /**
     * Toggled by the rotate button; swaps the panel's width and height.
     */
    boolean rotated = false;
    /**
     * True when the content is the screen view; OnState, unload and requestLoad then drive that
     * view instead of the built controls.
     */
    private boolean screenAttached = false;
    /**
     * Last origin of the head or panel in window pixels, so whichever is shown next opens where
     * the other was.
     */
    HeadPosition position = new HeadPosition();
    /**
     * Window type for all overlays; onCreate replaces it with TYPE_APPLICATION_OVERLAY on API 26
     * and later, where that type is required for app overlays.
     */
    private int windowType = WindowManager.LayoutParams.TYPE_PHONE;

    private RemoteScreenView.FrameListener screenListener = new ScreenUpdateListener(this);

    @Override
    public void OnAction(String source, Action action)
    {
        Log.v("head","action");
    }

    @Override
    public void OnAuthenticate(boolean success)
    {
        Log.v("head","auth");
    }

    @Override
    public void OnHandshake(boolean success)
    {
        Log.v("head","hand");
    }

    @Override
    public void OnLayout(String source, Layout layout)
    {
        // A layout for this remote marks it loaded and asks the backend for its current state,
        // which arrives in OnState.
        if (source.equalsIgnoreCase(remoteName))
        {
            state = HeadState.Loaded;
            backend.requestState(source);
        }
    }

    @Override
    public void OnProgress(String source, int id, int progress)
    {

    }

    @Override
    public void OnReceived(Packet packet)
    {
        Log.v("head","rec");
    }

    @Override
    public void OnRemotes(ArrayList<Remote> remotes)
    {
        Log.v("head","rem");
    }

    @Override
    public void OnState(String source, Layout layout)
    {
        Log.v("head","state");
        // Ignored unless the state is for this remote and the remote is loaded. It then goes to
        // the screen view when that is attached, otherwise its controls are added to the built
        // layout.
        if (source.equalsIgnoreCase(remoteName) && state == HeadState.Loaded)
        {
            if (screenAttached)
            {
                screenView.loadLayout(layout);
            }
            else
            {
                if (frontend != null)
                {
                    frontend.addControls(layout);
                }
            }
        }
    }

    @Override
    public void OnStatusChanged(boolean connected)
    {
        // A lost connection means the remote must be loaded again by the next requestLoad.
        if (!connected)
        {
            state = HeadState.NotLoaded;
        }
        Log.v("head","changed");
    }

    @Override
    public void onBackendAttached(BackendConnection backend)
    {
        Log.d("Head","Attatched");
        // Each attach starts over: the state is reset, the position is reset to (0, 100), and
        // windows from an earlier attach are removed before the views are rebuilt.
        state = HeadState.NotLoaded;
        screenAttached = false;
        this.backend = backend;
        position.x = 0;
        position.y = 100;

        removeOverlays();

        activeRemoteName = remoteName;
        frontend = new UiBuilder(this, remoteName);
        layout = backend.getLayout(remoteName);
        // With no layout for remoteName, nothing is built or shown.
        if (layout != null)
        {
            layoutHash = this.layout.Hash;
            remote = backend.findRemoteById(remoteName);
            // Order matters. The head icon needs remote for its image, setupContent needs backend
            // and requests the load, and createContainer reads frontend for the theme and position
            // for its origin. The toolbar and buttons must exist before they are added below.
            createShadow();
            createDropTarget();
            createHeadIcon();
            setupContent(frontend, layout);
            createContainer();
            createToolbar();
            createFullscreenButton();
            createRotateButton();

            toolbar.addView(fullscreenButton);
            toolbar.addView(rotateButton);

            container.addView(toolbar,new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, toolbarHeight));
            // The screen view is created once in onCreate and may still sit in a panel from an
            // earlier attach; a view that has a parent cannot be added again.
            if (contentView.getParent() != null)
            {
                ((ViewGroup) contentView.getParent()).removeView(contentView);
            }
            // These params replace the ones setupContent set, giving the content the full display
            // size before its half scale.
            container.addView(contentView,new LinearLayout.LayoutParams(screenSize.x,screenSize.y));

            // Only the head is shown at first; tapping it opens the panel.
            addHead();
        }
    }

    @Override
    public void onBackendDetached(BackendConnection backend)
    {
        Log.v("head","detached");
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // Both orientations take the same path: a bound connector is rebound against this
            // service, and an unbound one is left alone.
            if (orientationHelper.isBound())
            {
                orientationHelper.unbind();
                orientationHelper.bind(this,this);
            }
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            if (orientationHelper.isBound())
            {
                orientationHelper.unbind();
                orientationHelper.bind(this,this);
            }
        }
    }

    @Override
    public IBinder onBind(Intent intent)
    {
        // Binding is not supported; the service is driven only through start commands.
        return null;
    }

    @Override
    public void onCreate()
    {
        super.onCreate();
        // Created once and reused across attaches and rotations.
        screenView = new RemoteScreenView(this,true);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

        orientationHelper = new BackendConnector(this);
        orientationHelper.bind(this,this);

        if (Build.VERSION.SDK_INT >= 26)
        {
            windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        }

        // The head's touch listener compares this with a squared distance, so it allows 10 px of
        // travel.
        touchSlop = 100;

        display = windowManager.getDefaultDisplay();
        // Measured once; later rotations do not update screenSize.
        display.getSize(screenSize);
        toolbarHeight = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics());
    }

    @Override
    public void onDestroy()
    {
        orientationHelper.unbind();
        activeRemoteName = null;
        // unload notifies the backend only when state is Loaded, and removeOverlays tolerates
        // views that were never added.
        unload();
        removeOverlays();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        // A null intent, as a sticky restart can deliver, or one without the extra leaves
        // remoteName unchanged.
        if ((intent != null) && intent.hasExtra("remote") && (orientationHelper != null))
        {
            remoteName = intent.getStringExtra("remote");
            // An already bound connector is rebound so the backend setup runs again with the new
            // remoteName.
            if (orientationHelper.isBound())
            {
                orientationHelper.unbind();
                orientationHelper.bind(this,this);
            }
        }
        // Asks the system to recreate the service if it is killed.
        return (START_STICKY);
    }

    private void removeOverlays()
    {
        // Each removal has its own try, because removing a view that is not attached throws and
        // must not keep the other views from being removed.
        try
        {
            if (container != null)
            {
                windowManager.removeView(container);
            }
        }
        catch (Exception ignored)
        {

        }
        try
        {
            if (headIcon != null)
            {
                windowManager.removeView(headIcon);
            }
        }
        catch (Exception ignored)
        {

        }
        try
        {
            if (shadowView != null)
            {
                windowManager.removeView(shadowView);
            }
        }
        catch (Exception ignored)
        {

        }
        try
        {
            if (dropTarget != null)
            {
                windowManager.removeView(dropTarget);
            }
        }
        catch (Exception ignored)
        {

        }
    }

    private View.OnTouchListener createTouchListener()
    {
        return(new HeadTouchListener(this));
    }

    /**
     * Source of the current remote, or null before it is found; it is passed with every load,
     * unload and action call.
     */
    final String getRemoteSource()
    {
        if (remote != null)
        {
            return (remote.Source);
        }
        return null;
    }

    final void createFullscreenButton()
    {
        fullscreenButton = new Button(this);
        // A square button, toolbarHeight wide; clicking it collapses the panel into the head.
        fullscreenButton.setLayoutParams(new LinearLayout.LayoutParams(toolbarHeight, RelativeLayout.LayoutParams.MATCH_PARENT));
        fullscreenButton.setBackgroundResource(R.drawable.ic_fullscreen_exit_white_24dp);
        fullscreenButton.setOnClickListener(new CloseClickListener(this));
    }

    private void createShadow()
    {
        shadowView = new ImageView(this);
        // Vertical gradient from the given color at the bottom to transparent at the top.
        shadowDrawable = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, new int[]{Color.parseColor("#aa000000"),0});
        shadowView.setBackgroundDrawable(shadowDrawable);
        alphaAnimator = ValueAnimator.ofInt(0, 255);
        alphaAnimator.setDuration(300);
        alphaAnimator.addUpdateListener(new AlphaUpdateListener(this));
        shadowParams = new WindowManager.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,screenSize.x/2,windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
        shadowParams.x=0;
        shadowParams.y=screenSize.y;
        shadowParams.gravity = Gravity.TOP|Gravity.LEFT;
    }

    private void createDropTarget()
    {
        dropTarget = new ImageView(this);
        dropTarget.setImageResource(R.drawable.ic_highlight_off_white_24dp);
        int width = screenSize.x;
        int height = screenSize.y;
        // Uses the same orientation reordering as the head's touch listener, so both code paths
        // use the same drop line.
        if (ActivityHelper.isLandscape(getContext()))
        {
            if (width < height)
            {
                width = height;
                height = screenSize.x;
            }
        }
        else
        {
            if (width > height)
            {
                width = height;
                height = screenSize.x;
            }
        }
        // Slides from the bottom edge up to the drop line, then settles slightly below it: with
        // height 1920 the values run 1920 → 1440 → (int)(3.1*480) = 1488 over one second.
        yAnimator = ValueAnimator.ofInt(height,(3 * (height/4)),(int)(3.1 * (height/4)));
        yAnimator.setDuration(1000);
        yAnimator.addUpdateListener(new HeadPositionListener(this));

        // 60 dp in pixels: the side of the square drop target, matching the head.
        int maxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        dropParams = new WindowManager.LayoutParams(maxSize,maxSize,windowType, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
        // Centred horizontally: width 1080 and size 160 give x = 540 - 80 = 460.
        dropParams.x=(width/2)-(maxSize/2);
        // Starts at the bottom edge until yAnimator moves it.
        dropParams.y=height;
        dropParams.gravity = Gravity.TOP|Gravity.LEFT;
    }

    private void createHeadIcon()
    {
        headIcon = new ImageView(this);

        ShapeDrawable outline = new ShapeDrawable(new OvalShape());
        ShapeDrawable background = new ShapeDrawable(new OvalShape());

        outline.getPaint().setColor(Color.parseColor("#727272"));
        // Layer padding nests: the outline ring's 5 px insets the background disk and the icon,
        // and the disk's 20 px insets the icon further.
        outline.setPadding(5,5,5,5);

        background.getPaint().setColor(Color.parseColor("#ebebeb"));
        background.setPadding(20,20,20,20);

        // Without remote the head has no image, but it is still sized and touchable.
        if (remote != null)
        {
            BitmapDrawable icon = new BitmapDrawable(getContext().getResources(),BitmapFactory.decodeByteArray(remote.Icon, 0, remote.Icon.length));
            LayerDrawable image = new LayerDrawable(new Drawable[]{outline, background, icon});
            RemoteIcons.setViewBackground(headIcon,image);
        }

        int maxSize = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, getResources().getDisplayMetrics());
        // Not focusable, so key input stays with the apps behind the head.
        headParams = new WindowManager.LayoutParams(maxSize,maxSize,windowType, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,PixelFormat.TRANSLUCENT);
        headParams.gravity = Gravity.TOP|Gravity.LEFT;
        headIcon.setOnTouchListener(createTouchListener());
    }

    final void createContainer()
    {
        // The panel is half the display in each direction, swapped when rotated, plus the toolbar:
        // a 1080×1920 display unrotated gives 540 × (960 + toolbarHeight).
        int half_height = screenSize.y/2;
        int half_width = screenSize.x/2;

        container = new LinearLayout(this);
        container.setOrientation(LinearLayout.VERTICAL);
        // The background follows the app's theme preference, read through the builder host's
        // context.
        if (AppPrefs.getTheme(frontend.getHost().getContext()).equals("dark"))
        {
            container.setBackgroundColor(Color.BLACK);
        }
        else
        {
            container.setBackgroundColor(Color.WHITE);
        }
        // FLAG_NOT_TOUCH_MODAL lets touches outside the panel reach the windows behind it.
        containerParams = new WindowManager.LayoutParams(rotated?half_height:half_width,(rotated?half_width:half_height)+toolbarHeight,windowType, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,PixelFormat.TRANSLUCENT);
        containerParams.gravity = Gravity.TOP|Gravity.LEFT;
        containerParams.x = (int)position.x;
        containerParams.y = (int)position.y;
    }

    final void createRotateButton()
    {
        rotateButton = new Button(this);
       	RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(toolbarHeight, RelativeLayout.LayoutParams.MATCH_PARENT);
        // Pinned to the toolbar's right end; the fullscreen button stays at the left.
        rlp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        rotateButton.setLayoutParams(rlp);
        rotateButton.setBackgroundResource(R.drawable.ic_screen_rotation_white_24dp);
        rotateButton.setOnClickListener(new RotateClickListener(this));
    }

    final void createToolbar()
    {
        toolbar = new RelativeLayout(this);
        toolbar.setBackgroundColor(Color.BLACK);
        // The toolbar serves as the panel's drag handle.
        toolbar.setOnTouchListener(new ContainerDragListener(this));
    }

    final void addHead()
    {
        // The caller must have removed the head first, because adding a view that is already
        // attached throws.
        headParams.x=(int)position.x;
        headParams.y=(int)position.y;
        windowManager.addView(headIcon,headParams);
    }

    final void addContainer()
    {
        // Opens the panel at the last shared position; the panel must not already be attached.
        containerParams.x = (int)position.x;
        containerParams.y = (int)position.y;
        windowManager.addView(container,containerParams);
    }

    private void unload()
    {
        // Only a loaded remote is unloaded on the backend, and the state drops back so a later
        // requestLoad loads it again.
        if (state == HeadState.Loaded)
        {
            state = HeadState.NotLoaded;
            if (backend != null)
            {
                backend.unloadRemote(remoteName,getRemoteSource());
            }
        }
        if (screenAttached)
        {
            screenView.onRefresh();
        }
    }

    void setupContent(UiBuilder frontend, Layout layout)
    {
        Log.v("head",remoteName);
        // The screen remote reuses the single screen view and routes its input and frame requests
        // through the backend. The basic input remote gets a mouse view, and any other remote gets
        // controls built from its layout.
        if (remoteName.equals("Unified.Screen"))
        {
            Log.v("headres","create");
            InputActions actions = new InputActions(this, backend, remoteName, getRemoteSource());
            screenView.setSender(actions);
            screenView.setListener(screenListener);
            screenAttached = true;
            contentView = screenView;
            // Laid out at the display size with width and height swapped, then scaled by half from
            // the top-left corner, so a 1920×1080 view draws as 960×540 inside the panel.
            contentView.setLayoutParams(new LinearLayout.LayoutParams(screenSize.y,screenSize.x));
            contentView.setPivotX(0);
            contentView.setPivotY(0);
            contentView.setScaleX(0.5f);
            contentView.setScaleY(0.5f);
            contentView.setPadding(10,10,10,10);
        }
        else if (remoteName.equals("Calsanex.Basic Input"))
        {
            try
            {
                RemoteMouseView mouse = new RemoteMouseView(this,true);
                mouse.setSender(new InputActions(this,backend,remoteName,getRemoteSource()));
                contentView = mouse;
            }
            catch (Exception ex)
            {
                Log.v("head",ex.getMessage());
            }
        }
        else
        {
            contentView = frontend.buildGreyLayout(layout);
        }
        // Other content gets the same swapped size, half scale and padding as the screen view.
        if (!remoteName.equals("Unified.Screen"))
        {
            contentView.setLayoutParams(new LinearLayout.LayoutParams(screenSize.y, screenSize.x));
            contentView.setPivotX(0);
            contentView.setPivotY(0);
            contentView.setScaleX(0.5f);
            contentView.setScaleY(0.5f);
            contentView.setPadding(10, 10, 10, 10);
        }

        // Each build ends with a load request, which sends nothing to the backend unless state is
        // NotLoaded.
        requestLoad();
    }

    @Override
    public Context getContext()
    {
        return(this);
    }

    @Override
    public void dispatchAction(String control, Action action, boolean repeated)
    {
        Log.v("Head","actions");
        // Action names starting with "@" run locally through the command runner; all others go to
        // the backend with this remote's source.
        if (action.Name.startsWith("@"))
        {
            CommandRunner.runCommand(this, action.Name, action.Extras, repeated);
        }
        else
        {
            backend.sendActionSilently(control, action,getRemoteSource(), repeated);
        }
    }

    @Override
    public void renderControl(Control control, Style style)
    {

    }

    private void requestLoad()
    {
        // If the backend has a loading step, the state waits in Loading until OnLayout; otherwise
        // the remote counts as loaded at once.
        if (state == HeadState.NotLoaded)
        {
            if (backend.hasLoading())
            {
                state = HeadState.Loading;
            }
            else
            {
                state = HeadState.Loaded;
            }
            backend.loadRemote(remoteName,layoutHash,getRemoteSource());
        }
        if (screenAttached)
        {
            // The screen view restarts on every call, even when no new load was sent.
            screenView.restart();
        }
    }

    private enum HeadState
    {
        NotLoaded,
        Loading,
        Loaded
    }

    /**
     * Mutable x/y pair in window pixels; as an inner class it is created through a service
     * instance.
     */
    protected class HeadPosition
    {
        public float x;
        public float y;
    }
}
