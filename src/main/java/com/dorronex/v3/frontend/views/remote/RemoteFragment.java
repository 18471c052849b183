/*
 * Runs one remote's control screen. It reads the remote ID from the fragment arguments, records
 * usage history, and drives the layout's load cycle against a backend connection. onAttach stores
 * the activity and host listener, and onCreate derives the basic-input and screen-remote flags.
 * onResume resets loadState, layout and layoutHash and binds backend listeners; onPause unbinds
 * them and unloads the remote. Backend callbacks move loadState forward: a connect calls
 * ensureLayoutLoaded, OnLayout marks it Loaded and requests state, and OnState feeds controls into
 * the built UiBuilder view, while keys, trackball, swipes, calls and orientation become key
 * presses or layout actions.
 */
package com.dorronex.v3.frontend.views.remote;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.actions.CommandRunner;
import com.dorronex.v3.actions.InputActions;
import com.dorronex.v3.actions.IntentHandler;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.analytics.EventParam;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Packet;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.KeepAwake;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.TouchInterceptLayout;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.nfc.AnimationVisibilityListener;
import com.dorronex.v3.frontend.nfc.SwipeGestureDetector;
import com.dorronex.v3.frontend.speech.SpeechInput;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.frontend.views.InhouseActivity;
import com.dorronex.v3.frontend.views.MainActivity;
import com.dorronex.v3.frontend.views.welcome.KeyEventHandler;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.remoteheads.RemoteHeadService;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.BundleBuilder;

import app.core.AppPrefs;
import app.core.ErrorLog;
import app.sensors.OrientationSensor;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class RemoteFragment extends Fragment implements BackendObserver, BackendListener, BuilderHost,
        SwipeGestureDetector.SwipeListener, KeyEventHandler, TouchInterceptLayout.TouchListener,
        OrientationSensor.OrientationListener {

    /**
     * Load cycle of the remote's layout. onResume and a disconnect set NotLoaded,
     * ensureLayoutLoaded moves to Loading or Loaded, OnLayout and OnState finish at Loaded, and
     * unloadLayout acts only from Loaded.
     */
    private enum LoadState {
        NotLoaded, Loading, Loaded
    }

    RemoteInputView inputView;
    private RemoteMediaView mediaView;
    private RemoteMouseView mouseView;
    private RemoteScreenView screenView;
    private OrientationSensor sensorMonitor;
    /**
     * Read from the SET_TITLE argument in onCreateView; when false, onBackendAttached leaves the
     * activity title alone.
     */
    private boolean setTitle = true;
    /* package */ InputActions inputSender;
    /**
     * The attached context cast to ActionListener in onAttach; a context that does not implement
     * it throws ClassCastException there.
     */
    private ActionListener host;
    private SwipeGestureDetector touchHandler;

    private KeepAwake connectionTracker;

    /**
     * True after a ringing call ran the pause step, so a later idle state knows to resume and
     * repeated ringing does not pause again.
     */
    private boolean autoPaused;
    private String remoteId;

    /**
     * Set in onCreate from a case-insensitive match of remoteId; these remotes show mouseView in
     * place of a layout, and the mouse toggle, mouse button and share and launch buttons are
     * disabled for them.
     */
    private boolean isBasicInput;
    /**
     * Screen remotes show screenView in place of a layout, never toggle it off, and receive state
     * through screenView.loadLayout.
     */
    private boolean isScreenRemote;

    private Remote remote;
    private Layout layout;
    /**
     * Hash of the last applied layout, passed to backend.loadRemote; onResume clears it, so the
     * first load after resuming sends null.
     */
    private Integer layoutHash;
    /**
     * Null until the first onResume assigns NotLoaded; every comparison against it is by identity,
     * so null simply matches no state.
     */
    private LoadState loadState;
    Dialog coachDialog;

    private UiBuilder layoutView;
    /* package */ Activity activity;
    /* package */ BackendConnection backend;

    private BackendConnector backendListeners;
    private ProgressDialog progressDialog;

    /**
     * Cleared in onCreate and set on the first onResume, so the inhouse check runs at most once
     * per fragment creation.
     */
    private boolean inhouseShown;

    private TelephonyManager telephonyManager;
    private PhoneStateListener phoneListener;

    /**
     * Created at field initialisation with this fragment, before any view exists; bindViews
     * attaches them once the views are inflated.
     */
    private RemoteInputView.RemoteInputListener inputListener = new InputListener(this);
    private RemoteMediaView.RemoteMediaListener mediaListener = new MediaUrlListener(this);
    private RemoteScreenView.FrameListener screenListener = new ScreenUpdateListener(this);
    private Menu optionsMenu;


    /**
     * Swipes toggle panels only while this is false: either no layout has been built yet or the
     * built UiBuilder's isScrollable returns false.
     */
    private boolean isViewReady() {
        return layoutView != null && layoutView.isScrollable();
    }

    private boolean hasLayoutView() {
        return layoutView != null;
    }

    protected void hideHeader() {
        headerView.setVisibility(View.GONE);
    }

    protected void showHeader(String message) {
        headerText.setText(message);
        headerView.setVisibility(View.VISIBLE);
    }

    protected void showMessage(String message) {
        contentLayout.setVisibility(View.GONE);
        messageText.setVisibility(View.VISIBLE);
        messageText.setText(message);
    }

    protected void showMessageRes(int id) {
        showMessage(getString(id));
    }

    /**
     * Basic-input and screen remotes skip the layout and show their own view. Other remotes take
     * the backend's cached layout and show either a sync message or the built layout. While the
     * backend is connected the wait message is shown; when it is not, the unable message is shown.
     */
    protected void showCurrentLayout() {
        if (isBasicInput) {
            mouseView.setVisibility(View.VISIBLE);
        } else if (isScreenRemote) {
            screenView.setVisibility(View.VISIBLE);
        } else {

            // Overwrites the field, so later key, call and orientation handlers use whatever the
            // backend holds now, including null.
            layout = backend.getLayout(remoteId);
            if (layout == null) {
                if (backend.isConnected()) {
                    showMessageRes(R.string.sync_wait);
                } else {
                    showMessageRes(R.string.sync_unable);
                }
            } else {
                applyLayout(layout);
            }
        }
    }

    /**
     * Safe to call before any dialog was built; only the dialog stored last can be reached.
     */
    public void dismissCoachDialog() {
        if (coachDialog != null) {
            if (coachDialog.isShowing()) {
                coachDialog.dismiss();
            }
        }
    }

    public void showCoachDialog() {
        // Each call builds a new dialog and replaces the field; an earlier one still showing is no
        // longer reachable from dismissCoachDialog.
        coachDialog = new Dialog(getActivity());
        coachDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        coachDialog.setContentView(R.layout.coach_quickswitch);
        // A full-screen window with a transparent background lets the coach layout cover the whole
        // remote.
        coachDialog.getWindow().setLayout(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        coachDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        coachDialog.setCanceledOnTouchOutside(true);
        coachDialog.show();

        coachDialog.findViewById(R.id.gotit).setOnClickListener(new CancelClickListener(this));
    }

    /**
     * Package-level static entry points to the private handlers, for callers outside this class
     * that hold only a fragment reference.
     */
    static void dispatchCallState(RemoteFragment fragment, int state) {
        fragment.onCallStateChanged(state);
    }

    static void dispatchMenuItem(RemoteFragment fragment, int id) {
        fragment.handleMenuItem(id);
    }

    static void hideView(RemoteFragment fragment, View view, boolean animated) {
        fragment.hideWithAnimation(view, animated);
    }

    /**
     * Keeps up to 10 usage entries of the form "id;hits;lastMillis". A known remote has its hit
     * count bumped and its time refreshed in place; an unknown one is appended with one hit. When
     * the list is full, the entry with the oldest time is evicted first.
     */
    private void recordRecentRemote(String remote) {
        List<String> recents = AppPrefs.getMostUsedRemotes(activity);

        // if it is already the list
        Date now = new Date();
        for (int i = 0; i < recents.size(); i++) {
            // Matching on the ID plus ";" stops "tv" from matching an entry for "tv2".
            if (recents.get(i).startsWith(remote + ";")) {

                String str = recents.get(i);
                String[] parts = str.split(";");
                // An entry that does not split into exactly three parts is skipped, and the loop
                // moves on; if nothing else matches, a fresh entry for the same remote is appended
                // below.
                if (parts.length == 3) {
                    // For example, "tv;3;1000" becomes "tv;4;" followed by the current millisecond
                    // time, and the list is saved at once.
                    int hitCount = 1 + Integer.parseInt(parts[1]);
                    recents.set(i, String.format("%s;%d;%d", parts[0], hitCount, now.getTime()));

                    AppPrefs.setMostUsedRemotes(activity, recents);
                    return;
                }
            }
        }

        // Eviction only runs when the list holds exactly 10 entries; the loop compares the third
        // field of every entry to find the smallest timestamp.
        if (recents.size() == 10) {
            String smallestEntry = recents.get(0);
            long smallestDate = Long.parseLong(smallestEntry.split(";")[2]);

            for (int i = 1; i < 10; i++) {
                long date = Long.parseLong(recents.get(i).split(";")[2]);
                if (date < smallestDate) {
                    smallestEntry = recents.get(i);
                    smallestDate = date;
                }
            }

            // remove(Object) drops the first string equal to the chosen entry.
            recents.remove(smallestEntry);
        }

        recents.add(String.format("%s;%d;%d", remote, 1, now.getTime()));

        AppPrefs.setMostUsedRemotes(activity, recents);
    }

    /**
     * Moves the remote to the front of the recent list, removing any earlier copy and trimming the
     * tail to 10. For example, [a, b, c] with b gives [b, a, c], and an 11th new ID pushes out the
     * last entry.
     */
    private void pushRecentHistory(String remote) {
        List<String> recents = AppPrefs.getRecentRemotes(activity);
        if (recents.contains(remote)) {
            recents.remove(remote);
        }
        recents.add(0, remote);

        while (recents.size() > 10) {
            recents.remove(recents.size() - 1);
        }

        AppPrefs.setRecentRemotes(activity, recents);
    }

    /**
     * mouseView gets no listener here; it receives its input sender later, in onBackendAttached,
     * as does screenView.
     */
    private void bindViews(View rootView) {
        inputView = rootView.findViewById(R.id.input);
        inputView.setListener(inputListener);

        mediaView = rootView.findViewById(R.id.media);
        mediaView.setListener(mediaListener);

        mouseView = rootView.findViewById(R.id.mouse);

        screenView = rootView.findViewById(R.id.screen);
        screenView.setListener(screenListener);
    }

    private void bindMenuButtons(View rootView) {
        // One listener instance serves all six bottom-bar buttons, which share their IDs with the
        // options menu items handled in handleMenuItem.
        ViewIdClickListener listener = new ViewIdClickListener(this);
        rootView.findViewById(R.id.menu_keyboard).setOnClickListener(listener);
        rootView.findViewById(R.id.menu_mouse).setOnClickListener(listener);
        rootView.findViewById(R.id.menu_media).setOnClickListener(listener);
        rootView.findViewById(R.id.menu_voice).setOnClickListener(listener);
        rootView.findViewById(R.id.menu_share).setOnClickListener(listener);
        rootView.findViewById(R.id.menu_launch).setOnClickListener(listener);


        // Voice shows only when the voice preference is on; mouse, share and launch are hidden for
        // basic-input remotes. applyLayout later overrides the launch button again from the
        // layout's OnLaunch.
        rootView.findViewById(R.id.menu_voice).setVisibility(AppPrefs.isVoiceEnabled(activity) ? View.VISIBLE : View.GONE);

        rootView.findViewById(R.id.menu_mouse).setVisibility(isBasicInput ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.menu_share).setVisibility(isBasicInput ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.menu_launch).setVisibility(isBasicInput ? View.GONE : View.VISIBLE);

        // hide button bar if there is already a menu
        rootView.findViewById(R.id.buttonbar).setVisibility((ActivityHelper.isLandscape((Context) activity) || LicenseManager.isEligible(activity)) ? View.GONE : View.VISIBLE);
    }

    private View rootView;
    private LinearLayout contentLayout;
    private TextView messageText;
    private View headerView;
    private TextView headerText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // All view fields are filled here, and the rest of the fragment reads them without null
        // checks, so they must be bound before any backend callback arrives.
        rootView = inflater.inflate(R.layout.remote_fragment, container, false);
        contentLayout = rootView.findViewById(R.id.main);
        messageText = rootView.findViewById(R.id.message);

        headerView = rootView.findViewById(R.id.header);
        headerText = rootView.findViewById(R.id.header_text);
        bindViews(rootView);
        bindMenuButtons(rootView);


        // The flags come from onSaveInstanceState. Each panel is reopened 500 ms later through a
        // fresh Handler, and the keyboard task is given the saved bundle, which also carries
        // "input_prev".
        if (savedInstanceState != null && savedInstanceState.getBoolean("show_input", false)) {
            new Handler().postDelayed(new PreviewLoadTask(this, savedInstanceState), 500);
        }

        if (savedInstanceState != null && savedInstanceState.getBoolean("show_media", false)) {
            new Handler().postDelayed(new ToggleMediaTask(this), 500);
        }

        if (savedInstanceState != null && savedInstanceState.getBoolean("show_mouse", false)) {
            new Handler().postDelayed(new ToggleMouseTask(this), 500);
        }

        if (savedInstanceState != null && savedInstanceState.getBoolean("show_screen", false)) {
            new Handler().postDelayed(new ToggleScreenTask(this), 500);
        }

        // determine if we need to set the action bar title
        Bundle args = getArguments();
        // Without arguments, setTitle keeps its default of true.
        if (args != null) {
            setTitle = args.getBoolean("SET_TITLE", true);
        }

        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The keyboard preview text is saved alongside the flag, and any pending chord on the
        // input view is reset.
        if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
            outState.putBoolean("show_input", true);
            outState.putString("input_prev", inputView.getPreview());
            inputView.resetChord();
        }

        if (mediaView != null && mediaView.getVisibility() == View.VISIBLE) {
            outState.putBoolean("show_media", true);
        }

        if (mouseView != null && mouseView.getVisibility() == View.VISIBLE) {
            outState.putBoolean("show_mouse", true);
        }

        if (screenView != null && screenView.getVisibility() == View.VISIBLE) {
            outState.putBoolean("show_screen", true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item, including IDs the switch below ignores, is reported as handled.
        handleMenuItem(item.getItemId());
        return true;
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        // This branch runs only in landscape without eligibility, the case where bindMenuButtons
        // hides the bottom bar and the inflated remote menu takes its place, so the same
        // visibility rules are applied to the menu items.
        if (!LicenseManager.isEligible(activity) && ActivityHelper.isLandscape((Context) activity)) {
            menu.findItem(R.id.menu_voice).setVisible(AppPrefs.isVoiceEnabled(activity));
            menu.findItem(R.id.menu_mouse).setVisible(!isBasicInput);
            menu.findItem(R.id.menu_launch).setVisible(!isBasicInput);
            menu.findItem(R.id.menu_share).setVisible(!isBasicInput);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Kept so applyLayout can change the launch item's visibility after the layout arrives.
        optionsMenu = menu;
        if (!LicenseManager.isEligible(activity)) {
            inflater.inflate(R.menu.remote, menu);
        } else {
            inflater.inflate(R.menu.remoteir, menu);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Packs the remote's ID and the title flag into arguments; onCreate reads "ID" and
     * onCreateView reads "SET_TITLE".
     */
    public static RemoteFragment newInstance(Remote remote, boolean setTitle) {
        RemoteFragment fragment = new RemoteFragment();
        BundleBuilder bundle = BundleBuilder.create();
        bundle.withString("ID", remote.ID);
        bundle.withBoolean("SET_TITLE", setTitle);
        fragment.setArguments(bundle.build());

        return fragment;
    }

    /**
     * Shared by the action bar and the bottom buttons. Each case tracks an analytics event before
     * acting, and IDs not listed here do nothing. Voice recognition is started with request code
     * 0, which onActivityResult matches.
     */
    private void handleMenuItem(int id) {
        switch (id) {
            case R.id.menu_launch:
                Analytics.track(activity, AnalyticsEvent.REMOTE_BAR_LAUNCH);
                runOnLaunchAction();
                break;
            case R.id.menu_media:
                Analytics.track(activity, AnalyticsEvent.REMOTE_BAR_MEDIA);
                toggleMedia();
                break;
            case R.id.menu_mouse:
                Analytics.track(activity, AnalyticsEvent.REMOTE_BAR_MOUSE);
                toggleMouse();
                break;
            case R.id.menu_keyboard:
                Analytics.track(activity, AnalyticsEvent.REMOTE_BAR_KEYBOARD);
                toggleKeyboard();
                break;
            case R.id.menu_switch:
                Analytics.track(activity, AnalyticsEvent.REMOTE_BAR_SWITCH);
                host.onDisconnect();
                break;
            case R.id.menu_share:
                Analytics.track(activity, AnalyticsEvent.REMOTE_BAR_SHARE);
                host.onShow();
                break;
            case R.id.menu_voice:
                Analytics.track(activity, AnalyticsEvent.REMOTE_BAR_VOICE);
                SpeechInput.startRecognition(this, 0);
                break;
            case R.id.menu_float:
                Analytics.track(activity, AnalyticsEvent.REMOTE_BAR_FLOAT);
                startFloatingHead();
                break;
        }
    }

    private void startFloatingHead() {
        // Outside the trial check, the upgrade dialog opens and no service is started.
        if (LicenseManager.isInTrial(getContext())) {
            // check permissions for lvl 23+
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // permissions is not auto granted, so we have to do it ourself
                if (!Settings.canDrawOverlays(getContext())) {
                    //If the draw over permission is not available open the settings screen
                    //to grant the permission.
                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getContext().getPackageName()));
                    // Returning here means the service starts only on a later tap, after the
                    // permission has been granted.
                    startActivity(intent);
                    return;
                }
            } else if (getActivity().checkCallingOrSelfPermission(Manifest.permission.SYSTEM_ALERT_WINDOW) == -1) {
                // tell the user to grant the draw over permission manually
                AppHelper.showToast(getContext(), "You must manually grant the permission: Settings -> Apps -> Draw over other apps", true);
                return;
            }

            // start the service
            Intent intent = new Intent(activity, RemoteHeadService.class);
            // The service receives the remote ID under the "remote" extra.
            intent.putExtra("remote", remoteId);
            activity.startService(intent);
        } else {
            Dialogs.openUpgrade(getContext());
        }
    }

    @Override
    public void onTouchDown() {
    }

    final void toggleKeyboard() {
        // With the in-app keyboard preference off, the host is handed a keyboard identifier
        // through onText, and no panel changes.
        if (!AppPrefs.isKeyboardEnabled(activity)) {
            host.onText("Calsanex.Keyboard");
            return;
        }

        if (inputView.getVisibility() != View.VISIBLE) {
            // Opening the keyboard hides the media panel first, so at most one of the two panels
            // is open.
            hideWithAnimation(mediaView, true);
            showWithAnimation(inputView, true);
            inputView.showKeyboard();
        } else {
            hideWithAnimation(inputView, true);
            inputView.hideKeyboard();
        }
    }

    final void toggleMedia() {
        // Opening media closes the keyboard panel and its soft keyboard first, the mirror image of
        // toggleKeyboard.
        if (mediaView.getVisibility() == View.GONE) {
            hideWithAnimation(inputView, true);
            inputView.hideKeyboard();

            showWithAnimation(mediaView, true);
        } else {
            hideWithAnimation(mediaView, true);

        }
    }

    final void toggleMouse() {
        // For basic-input remotes the mouse is the main view, so it is never toggled.
        if (isBasicInput) {
            return;
        }

        if (mouseView.getVisibility() != View.VISIBLE) {
            // Showing the mouse unloads the remote from the backend; hiding it reloads through
            // ensureLayoutLoaded and releases the host press.
            unloadLayout();

            mouseView.setVisibility(View.VISIBLE);
            refreshHostView();
        } else {
            ensureLayoutLoaded();

            mouseView.setVisibility(View.GONE);
            releaseHost();
        }
    }

    private void releaseHost() {
        host.onRelease();
    }

    private void refreshHostView() {
        // The host is pressed only when the swipe-disable preference for the mouse is on;
        // releaseHost undoes it whenever the mouse closes.
        if (AppPrefs.isMouseDisableSwipe(activity)) {
            host.onPress();
        }
    }

    final void toggleScreen() {
        // Screen remotes always show screenView, so the toggle does nothing for them. Other
        // remotes trade the layout for the screen view the same way as toggleMouse, without host
        // calls.
        if (isScreenRemote) {
            return;
        }

        if (screenView.getVisibility() != View.VISIBLE) {
            unloadLayout();
            screenView.setVisibility(View.VISIBLE);
        } else {
            ensureLayoutLoaded();
            screenView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onBackPressed() {
        // Each back press closes one panel, checked in the order keyboard, media, mouse, screen;
        // false means nothing was open, so the caller handles back itself.
        if (inputView.getVisibility() == View.VISIBLE) {
            hideWithAnimation(inputView, true);
            return true;
        }

        if (mediaView.getVisibility() == View.VISIBLE) {
            hideWithAnimation(mediaView, true);
            return true;
        }

        // A mouse or screen view that is the remote's own main view is never closed here.
        if (!isBasicInput && mouseView.getVisibility() == View.VISIBLE) {
            mouseView.setVisibility(View.GONE);
            ensureLayoutLoaded();
            releaseHost();
            return true;
        }

        if (!isScreenRemote && screenView.getVisibility() == View.VISIBLE) {
            screenView.setVisibility(View.GONE);
            ensureLayoutLoaded();
            return true;
        }

        return false;
    }

    private void showWithAnimation(View view, boolean animated) {
        // Acts only from GONE. The view is set INVISIBLE during the slide-down so it takes its
        // space, and the listener is given VISIBLE as the final state.
        if (view.getVisibility() == View.GONE) {

            if (animated) {
                view.setVisibility(View.INVISIBLE);

                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_down);
                animation.setAnimationListener(new AnimationVisibilityListener(view, View.VISIBLE));

                view.startAnimation(animation);
            } else {
                view.setVisibility(View.VISIBLE);
            }
        }

    }

    private void hideWithAnimation(View view, boolean animated) {
        // Acts only from VISIBLE; the slide-up listener is given GONE as the final state.
        if (view.getVisibility() == View.VISIBLE) {
            if (animated) {
                Animation animation = AnimationUtils.loadAnimation(activity, R.anim.slide_up);
                animation.setAnimationListener(new AnimationVisibilityListener(view, View.GONE));

                view.startAnimation(animation);
            } else {
                view.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Builds and shows a layout, or an error message when it cannot. An error text comes first,
     * then a missing default state, and only then is a new UiBuilder view built, wrapped in a
     * touch proxy and placed in the content area. The launch button is updated in every case.
     */
    private void applyLayout(Layout layout) {
        messageText.setVisibility(View.GONE);
        contentLayout.setVisibility(View.VISIBLE);

        // grab the layout hash to make sure it is the correct one
        layoutHash = layout.Hash;

        // If a layout-level error happens, show it
        if (layout.Error != null) {
            showMessage(layout.Error);
        } else if (layout.Default == null) {
            // default state has changed between the server and client
            showMessageRes(R.string.requires_newer_server);
        } else {
            // show the interface
            layoutView = new UiBuilder(this, remoteId);
            // A new UiBuilder replaces any earlier one each time, and isViewReady and OnState use
            // the newest.
            View view = layoutView.buildGreyLayout(layout);

            // Sensor listening and the host's onConnect happen only when the layout has an
            // orientation or gravity action; onPause stops the sensor.
            if (layout.OnOrientation != null || layout.OnGravity != null) {
                sensorMonitor.startListening();
                host.onConnect();
            }

            // The wrapper routes touches to onTouch, which feeds the swipe detector.
            TouchInterceptLayout touchProxy = new TouchInterceptLayout(activity);

            touchProxy.setLayoutParams(new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
            touchProxy.addView(view);
            touchProxy.setTouchProxyListener(this);

            // add the custom touch layout
            contentLayout.removeAllViews();
            contentLayout.addView(touchProxy);
        }

        // show the launch action only if we have one
        boolean hasLaunch = layout.OnLaunch != null;
        // if landscape, update the action bar
        if (ActivityHelper.isLandscape((Context) activity)) {
            if (optionsMenu != null) {
                MenuItem launch = optionsMenu.findItem(R.id.menu_launch);
                if (launch != null) {
                    launch.setVisible(hasLaunch);
                }
            }
        } else { // if portrait, update the bottom menu bar if needed
            View view = rootView.findViewById(R.id.menu_launch);
            if (view != null) {
                view.setVisibility(hasLaunch ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void dismissProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * The dialog is rebuilt when none exists or max changes, and otherwise reused. For example,
     * progress 2 of 5 then 3 of 5 updates one dialog, while a switch to max 8 dismisses it and
     * opens a new one. The title is set only when the dialog is built.
     */
    private void showProgress(String message, int value, int max) {
        if (progressDialog == null || max != progressDialog.getMax()) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }

            progressDialog = new ProgressDialog(activity);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setTitle(message);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        progressDialog.setMax(max);
        progressDialog.setProgress(value);
    }

    @Override
    public void onSwipe(int direction, int touchCount) {
        // Direction values other than 1 and 2 are ignored, and neither toggle runs while a
        // scrollable layout is shown.
        switch (direction) {
            case 2:
                if (!isViewReady()) {
                    toggleMouse();
                }
                break;
            case 1:
                if (!isViewReady()) {
                    toggleKeyboard();
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        // Arguments must carry "ID" as newInstance sets it; a missing bundle or ID fails here.
        remoteId = getArguments().getString("ID");

        isBasicInput = remoteId.equalsIgnoreCase("Calsanex.Basic Input") ||
                remoteId.equalsIgnoreCase("Calsanex.Basic Input Multitouch");
        isScreenRemote = remoteId.equalsIgnoreCase("Unified.Screen");

        // activity is already set here because onAttach runs before onCreate.
        touchHandler = new SwipeGestureDetector(activity, this);
        touchHandler.setMode(0);

        telephonyManager = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);

        autoPaused = false;
        connectionTracker = new KeepAwake(activity);
        sensorMonitor = new OrientationSensor(activity);
        sensorMonitor.setOrientationListener(this);

        // clear inhouse shown flag, this screen can show it
        inhouseShown = false;

        // update history and recently used remotes
        pushRecentHistory(remoteId);
        // Both histories are updated once per fragment creation; a retained instance is not
        // created again on rotation.
        recordRecentRemote(remoteId);

        if (activity instanceof MainActivity) {
            // Inside MainActivity the instance survives configuration changes, keeping its fields
            // and flags.
            setRetainInstance(true);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        host = ((ActionListener) context);
        // A new connector is made on every attach; onResume binds it and onPause unbinds it.
        backendListeners = new BackendConnector(activity);
    }

    @Override
    public boolean onKeyDown(View view, KeyEvent event) {
        int keyAction = event.getKeyCode();

        // Volume keys are claimed only when the volume preference is on; all other keys return
        // false.
        if (keyAction == KeyEvent.KEYCODE_VOLUME_DOWN || keyAction == KeyEvent.KEYCODE_VOLUME_UP) {
            return AppPrefs.isVolumeEnabled(activity);
        }

        return false;
    }

    @Override
    public boolean onKeyUp(View view, KeyEvent event) {
        // if it isn't our text control, just ignore it
        if (view instanceof EditText && view.getId() != R.id.input) {
            return false;
        }

        int keyAction = event.getKeyCode();

        switch (keyAction) {
        case KeyEvent.KEYCODE_VOLUME_UP:
            return AppPrefs.isVolumeEnabled(activity);
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            return AppPrefs.isVolumeEnabled(activity);
        }

        return false;
    }

    @Override
    public boolean onKeyLongPress(View view, KeyEvent event) {
        // The actual key forwarding happens here, on ACTION_DOWN, and the method always returns
        // false.
        Log.d("InputTest", "RemoteFragment:onKeyEvent " + Integer.toString(event.getKeyCode()));

        if (view instanceof EditText && view.getId() != R.id.input) {
            return false;
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            handleKeyEvent(event);
        }

        return false;
    }

    /**
     * Maps a key to a remote action. Navigation, tab, delete and centre keys become named key
     * presses. Volume keys become key presses for basic-input remotes and the layout's volume
     * actions for others, and only with the volume preference on. Media play and pause send the
     * layout's resume and pause actions.
     */
    private void handleKeyEvent(KeyEvent event) {
        int keyAction = event.getKeyCode();
        switch (keyAction) {
        case KeyEvent.KEYCODE_TAB:
            inputSender.pressKey("TAB");
            break;
        case KeyEvent.KEYCODE_DEL:
            inputSender.pressKey("BACK");
            break;
        case KeyEvent.KEYCODE_VOLUME_UP:
            if (!AppPrefs.isVolumeEnabled(activity)) {
                break;
            }

            if (isBasicInput) {
                inputSender.pressKey("VOLUME_UP");
            } else if (layout != null) {
                Action volAction = layout.OnVolumeUp;
                if (volAction != null) {
                    backend.sendAction(remoteId, volAction, getRemoteSource());
                }
            }

            break;
        case KeyEvent.KEYCODE_VOLUME_DOWN:
            if (!AppPrefs.isVolumeEnabled(activity)) {
                break;
            }

            if (isBasicInput) {
                inputSender.pressKey("VOLUME_DOWN");
            } else if (layout != null) {
                Action volAction = layout.OnVolumeDown;
                if (volAction != null) {
                    backend.sendAction(remoteId, volAction, getRemoteSource());
                }
            }

            break;
        case KeyEvent.KEYCODE_DPAD_CENTER:
            inputSender.pressKey("RETURN");
            break;
        case KeyEvent.KEYCODE_DPAD_UP:
            inputSender.pressKey("UP");
            break;
        case KeyEvent.KEYCODE_DPAD_DOWN:
            inputSender.pressKey("DOWN");
            break;
        case KeyEvent.KEYCODE_DPAD_LEFT:
            inputSender.pressKey("LEFT");
            break;
        case KeyEvent.KEYCODE_DPAD_RIGHT:
            inputSender.pressKey("RIGHT");
            break;
        case KeyEvent.KEYCODE_MEDIA_PLAY:
            if (layout != null) {
                Action resumeAction = layout.OnResume;
                if (resumeAction != null) {
                    backend.sendAction(remoteId, resumeAction, getRemoteSource());
                }
            }
            break;
        case KeyEvent.KEYCODE_MEDIA_PAUSE:
            if (layout != null) {
                Action pauseAction = layout.OnPause;
                if (pauseAction != null) {
                    backend.sendAction(remoteId, pauseAction, getRemoteSource());
                }
            }
            break;
        default:
            // getUnicodeChar returns 0 for keys without a character, and those are dropped; the
            // letter key a is typed as the string "a".
            char character = (char) event.getUnicodeChar();
            if (character > 0) {
                inputSender.typeText(Character.toString(character));
            }

            break;
        }
    }

    private void onCallStateChanged(int state) {
        // Calls are ignored until the layout is Loaded and unless the events preference is on.
        if (loadState != LoadState.Loaded) {
            return;
        }

        if (!AppPrefs.isEventsEnabled(activity)) {
            return;
        }

        // Off-hook, the third call state, matches neither branch and changes nothing.
        if (state == TelephonyManager.CALL_STATE_IDLE) {
            if (!autoPaused) {
                return;
            }

            if (layout != null && layout.OnResume != null) {
                Toast.makeText(activity, "Auto-resuming...", Toast.LENGTH_SHORT).show();
                backend.sendAction(remoteId, layout.OnResume, getRemoteSource());
            }

            // Cleared even when the layout has no resume action, so the next ringing call pauses
            // again.
            autoPaused = false;
        } else if (state == TelephonyManager.CALL_STATE_RINGING) {
            // we're already paused, don't pause again
            if (autoPaused) {
                return;
            }

            if (layout != null && layout.OnPause != null) {
                Toast.makeText(activity, "Auto-pausing...", Toast.LENGTH_SHORT).show();
                backend.sendAction(remoteId, layout.OnPause, getRemoteSource());
            }

            // Set even when no pause action exists, so the following idle state still goes through
            // the resume step.
            autoPaused = true;
        }
    }

    /**
     * Sends the layout's launch action; with no layout or no OnLaunch it does nothing.
     */
    private void runOnLaunchAction() {
        if (layout == null) {
            return;
        }

        Action launchAction = layout.OnLaunch;
        if (launchAction != null) {
            backend.sendAction(remoteId, launchAction, getRemoteSource());
        }
    }

    /**
     * Stores the action as a URI string in a recent list of at most 10, most recent first and
     * without duplicates, the same scheme as pushRecentHistory.
     */
    private void recordAction(String remote, Action action) {
        IntentHandler.UriBuilder record = new IntentHandler.UriBuilder();
        record.setFromAction(remote, action);
        String url = record.toString();

        List<String> recents = AppPrefs.getRecentActions(activity);

        if (recents.contains(url)) {
            recents.remove(url);
        }

        recents.add(0, url);

        while (recents.size() > 10) {
            recents.remove(recents.size() - 1);
        }

        AppPrefs.setRecentActions(activity, recents);
    }

    @Override
    public void renderControl(Control control, Style style) {
    }

    @Override
    public void setState(int state) {
    }

    /**
     * Receives actions from the backend with isLocal false and from orientation changes with
     * isLocal true. Every action is recorded first. Names starting with "@" are handled on the
     * device whatever the load state; the rest are sent only once the layout is Loaded.
     */
    @Override
    public void dispatchAction(String sourceID, Action action, boolean isLocal) {
        recordAction(sourceID, action);

        // if there is a @, translate it to a inner action
        if (action.Name.startsWith("@")) {
            // handle listen locally
            if (action.Name.equalsIgnoreCase("@listen")) {
                SpeechInput.startRecognition(this, 0);
            } else if (action.Name.equalsIgnoreCase("@keyboard")) {
                if (AppPrefs.isKeyboardEnabled(activity)) {
                    toggleKeyboard();
                } else {
                    CommandRunner.showInputMethod(activity, "Calsanex.Keyboard");
                }
            } else if (action.Name.equalsIgnoreCase("@mouse")) {
                toggleMouse();
            } else if (action.Name.equalsIgnoreCase("@switch")) {
                // The "id" extra names the input method to show.
                CommandRunner.showInputMethod(activity, action.Extras.getStr("id"));
            } else {
                CommandRunner.runCommand(activity, action.Name, action.Extras, isLocal);
            }

            return;
        }

        if (loadState != LoadState.Loaded) {
            return;
        }

        backend.sendActionSilently(sourceID, action, getRemoteSource(), isLocal);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // speech recognition result
        if (requestCode == 0 && resultCode == Activity.RESULT_OK) {
            SpeechInput.handleResults(activity, backend, data, remoteId);
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void OnAuthenticate(boolean result) {
        if (!result) {
            Dialogs.showAuthFailed(activity);
        }
    }

    @Override
    public void OnHandshake(boolean result) {
        if (!result) {
            Dialogs.showVersionMismatch(activity);
        }
    }

    @Override
    public void OnReceived(Packet packet) {
    }

    @Override
    public void OnLayout(String remote, Layout layout) {
        // The layout argument is not used; showCurrentLayout reads the layout from the backend
        // again. Any layout event for this remote marks it Loaded, even from NotLoaded, and then
        // asks the backend for state.
        if (remote.equalsIgnoreCase(remoteId)) {
            loadState = LoadState.Loaded;
            showCurrentLayout();
            backend.requestState(remote);
        }
    }

    @Override
    public void OnState(String remote, Layout state) {
        if (remote.equalsIgnoreCase(remoteId)) {
            // State arriving while Loading completes the load; while NotLoaded it is dropped.
            if (loadState == LoadState.Loading) {
                loadState = LoadState.Loaded;
            }

            if (loadState == LoadState.Loaded) {
                // Screen remotes take state into their screen view; other remotes add controls
                // only if a UiBuilder view has been built, otherwise the state is dropped.
                if (isScreenRemote) {
                    screenView.loadLayout(state);
                } else if (layoutView != null) {
                    layoutView.addControls(state);
                }
            }
        }
    }

    @Override
    public void OnAction(String source, Action action) {
        dispatchAction(source, action, false);
    }

    @Override
    public void OnRemotes(ArrayList<Remote> remotes) {
    }

    @Override
    public void OnStatusChanged(boolean connected) {
        // On connect the layout is shown, the error header and dialog cleared, the compatibility
        // dialog shown if the backend needs a legacy sync, and the remote loaded.
        if (connected) {
            showCurrentLayout();
            hideHeader();

            Dialogs.dismissConnectionError();

            if (backend.needsLegacySync()) {
                Dialogs.showCompatDialog(activity);
            }

            ensureLayoutLoaded();
        } else {
            dismissProgress();
            Dialogs.dismissCompatDialog();
            Dialogs.showConnectionError(activity);

            // Resetting to NotLoaded makes the next connect call loadRemote again.
            loadState = LoadState.NotLoaded;

            // The error header appears only with error reporting on, combining the last logged
            // error with the retrying text.
            if (AppPrefs.isErrorReportingEnabled(activity)) {
                // The host's path prefixes the error header only when it is
                // non-empty.
                if (AppPrefs.getHost(activity).path.length() > 0)
                    showHeader(new StringBuilder()
                            .append(AppPrefs.getHost(activity).path)
                            .append(": ")
                            .append(ErrorLog.lastMessage())
                            .append(' ')
                            .append(getString(R.string.retrying))
                            .toString()
                    );
                else {
                    showHeader(new StringBuilder()
                            .append(ErrorLog.lastMessage())
                            .append(' ')
                            .append(getString(R.string.retrying))
                            .toString());
                }
            }
        }
    }

    @Override
    public void OnProgress(String remote, int index, int max) {
        // Screen remotes never show this progress dialog.
        if (isScreenRemote) {
            return;
        }

        // For example, index 3 of max 10 shows progress 3 out of 10, while index 10 of 10 closes
        // the dialog.
        if (index < max) {
            showProgress(remote, index, max);
        } else {
            dismissProgress();
        }
    }

    /**
     * Starts a load only from NotLoaded, moving to Loading when the backend reports it loads
     * asynchronously and straight to Loaded otherwise, then asks the backend for the remote using
     * the last layout hash.
     */
    private void ensureLayoutLoaded() {
        if (loadState == LoadState.NotLoaded) {
            if (backend.hasLoading()) {
                loadState = LoadState.Loading;
            } else {
                loadState = LoadState.Loaded;
            }

            backend.loadRemote(remoteId, layoutHash, getRemoteSource());
        }

        // The screen view is restarted on every call, even when no new load started.
        if (isScreenRemote) {
            screenView.restart();
        }
    }

    private void unloadLayout() {
        // NotLoaded and Loading leave the backend untouched; the null check covers calls made
        // before any backend has been attached.
        if (loadState == LoadState.Loaded) {
            loadState = LoadState.NotLoaded;
            if (backend != null) {
                backend.unloadRemote(remoteId, getRemoteSource());
            }
        }

        // Screen remotes refresh their screen view on every call.
        if (isScreenRemote) {
            screenView.onRefresh();
        }
    }

    /**
     * Null until onBackendAttached finds the remote, and stays null when the lookup fails.
     */
    final String getRemoteSource() {
        if (remote != null) {
            return remote.Source;
        }

        return null;
    }

    @Override
    public void onPause() {
        super.onPause();

        // Teardown mirrors onResume(): wake lock, backend load, listeners, sensors, host press and
        // keyboard are all released.
        connectionTracker.release();

        unloadLayout();
        backendListeners.unbind();

        sensorMonitor.stopListening();
        releaseHost();
        if (inputView != null) {
            inputView.hideKeyboard();
        }

        // Undoes host.onSelect(this) from onResume.
        host.onSelect(null);
        host.onRemoteClosed();

        // The listener registered in onResume() is unregistered by passing LISTEN_NONE.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        // Dropped here because onResume creates and registers a fresh listener each time.
        phoneListener = null;
    }

    @Override
    public void onBackendAttached(BackendConnection connection) {
        // The remote is looked up by ID in the attached backend; a null result leaves it unshown
        // and shows a not-found toast.
        backend = connection;
        remote = backend.findRemoteById(remoteId);

        // The source passed here is whatever getRemoteSource returns once remote has been looked
        // up above.
        inputSender = new InputActions(activity, backend, remoteId, getRemoteSource());

        if (remote != null) {
            if(setTitle)
            	activity.setTitle(remote.Name);

            // An unlicensed remote gets only a toast; its layout is not shown.
            if (!LicenseManager.isAllowed(activity, remote.ID)) {
                AppHelper.showToastRes(activity, R.string.remote_not_purchased, false);
            } else {
                showCurrentLayout();

            }
        } else {
            AppHelper.showToastRes(activity, R.string.remote_not_found, false);
        }

        // Both views get the sender on every attach, whether or not the remote was found.
        mouseView.setSender(inputSender);
        screenView.setSender(inputSender);

        inputView.setPlatform(backend.getPlatform());
    }

    @Override
    public void onBackendDetached(BackendConnection connection) {

    }

    @Override
    public void onResume() {
        super.onResume();

        // if we are not in premium, show the inhouse advertisement at most once a day
        boolean showInhouse = false;
        // For non-unlocked users this shows the inhouse screen at most once per fragment creation,
        // and only if more than a day has passed since it was last shown. For example, 25 h since
        // the last showing opens it; 23 h does not. inhouseShown is set even when the day check
        // fails, so it is not checked again until onCreate() clears it.
        if (!LicenseManager.isUnlocked(activity)) {
            if (!inhouseShown) {
                inhouseShown = true;

                long last = AppPrefs.getLastInhouse(activity);
                long current = System.currentTimeMillis();
                if (current - last > DateUtils.DAY_IN_MILLIS) {
                    showInhouse = true;
                    AppPrefs.setLastInhouse(activity, current);
                    startActivity(new Intent(activity, InhouseActivity.class));
                }
            }
        }

        // When the inhouse screen opens, analytics and host press or release are skipped for this
        // resume.
        if (!showInhouse) {
            if (isBasicInput) {
                Analytics.trackValue(activity, AnalyticsEvent.REMOTE_BASIC_INPUT, EventParam.REMOTE_ID, remoteId);
                refreshHostView();

            } else {
                Analytics.trackValue(activity, AnalyticsEvent.REMOTE, EventParam.REMOTE_ID, remoteId);
                if (mouseView.getVisibility() == View.VISIBLE) {
                    refreshHostView();

                } else {
                    releaseHost();
                }
            }
        }

        // Taken here and released first thing in onPause.
        connectionTracker.acquire();

        // The stale layout and hash are cleared, so the next connect loads afresh and layout-based
        // handlers see null until then.
        loadState = LoadState.NotLoaded;
        layout = null;
        layoutHash = null;

        // Registers this fragment as both observer and listener for backend callbacks; onPause
        // unbinds it.
        backendListeners.bind(this, this);
        host.onSelect(this);

        // show the quick switch coach screen, except in the commercial version
        if (!LicenseManager.isEligible(activity) && AppPrefs.shouldShowCoachQuickswitch(activity)) {
            showCoachDialog();
        }

        // if showing the keyboard, refresh now
        if (inputView != null && inputView.getVisibility() == View.VISIBLE) {
            // An open keyboard panel gets its preview refreshed 500 ms after resuming.
            new Handler().postDelayed(new PreviewRefreshTask(this), 500);
        }

        phoneListener = new CallStateListener(this);
        // Call states reach onCallStateChanged only between this registration and the removal in
        // onPause.
        telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Dialogs are dismissed on stop; the coach dialog is dismissed only if still showing.
        Dialogs.dismissConnectionError();
        Dialogs.dismissCompatDialog();

        dismissCoachDialog();
    }

    @Override
    public void onTouch(MotionEvent event) {
        // Swipes are detected only once a layout view has been built.
        if (hasLayoutView()) {
            touchHandler.handleTouch(event);
        }
    }

    @Override
    public boolean handleTouch(MotionEvent event) {
        // Always reports the event as not handled.
        return false;
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void onOrientationChanged(int x, int y, int z) {
        // Without a layout or an OnOrientation action, sensor readings are ignored; otherwise the
        // axes are attached under "x", "y" and "z" and dispatched as a local action.
        if (layout != null) {
            Action action = layout.OnOrientation;
            if (action != null) {
                dispatchAction(remoteId, action.put("x", x).put("y", y).put("z", z), true);
            }
        }
    }

    @Override
    public boolean onTrackballEvent(MotionEvent event) {
        // Trackball down clicks; a move is scaled by 20, so offsets 0.3 and -0.1 move by 6 and -2;
        // a zero move is consumed without sending; up and other actions return false.
        switch (event.getAction()) {
        case MotionEvent.ACTION_DOWN:
            inputSender.click();
            return true;
        case MotionEvent.ACTION_MOVE:
            float dx = event.getX();
            float dy = event.getY();
            if (dx == 0 && dy == 0) {
                return true;
            }

            dx *= 20.0F;
            dy *= 20.0F;
            inputSender.moveBy(dx, dy);
            return true;
        case MotionEvent.ACTION_UP:
            break;
        }

        return false;
    }
}
