/*
 * Builds the mouse settings screen as ten rows in a fixed order. Six rows are switches that show
 * the current AppPrefs value and save changes through a BooleanPreferenceListener under a string
 * key. Four rows are plain click rows handed to dedicated listener classes that receive this
 * fragment. The base class calls buildPreferences on each refresh, so the switch states are read
 * again each time.
 */
package com.dorronex.v3.frontend.views.preferences;

import app.core.AppPrefs;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.ListItems;
import com.dorronex.v3.frontend.list.RowItem;

import java.util.List;

public class MousePreferencesFragment extends BasePreferencesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.title_mouse_preferences;
    }

    @Override
    protected void buildPreferences(List<RowItem> itemList) {
        // Rows appear in the order they are added here, so moving a block reorders the screen.
        ListItem multitouchItem = ListItems.createItem();
        multitouchItem.setTitleRes(R.string.pref_mouse_multitouch);
        multitouchItem.setSubtitleRes(R.string.pref_mouse_multitouch_summary);
        // The initial state comes from the AppPrefs getter, while the saved value goes to the key
        // string given two lines below; the two are chosen independently here, so changing one
        // without the other can make the switch show a value it does not write.
        multitouchItem.setCheck(AppPrefs.isMouseMultitouch(activity));
        multitouchItem.setIconRight();
        multitouchItem.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "mouse_multitouch"));
        itemList.add(multitouchItem);
        ListItem invertScrollItem = ListItems.createItem();
        invertScrollItem.setTitleRes(R.string.pref_mouse_invert);
        invertScrollItem.setSubtitleRes(R.string.pref_mouse_invert_summary);
        invertScrollItem.setCheck(AppPrefs.isInvertScroll(activity));
        invertScrollItem.setIconRight();
        invertScrollItem.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "invert_scroll"));
        itemList.add(invertScrollItem);
        ListItem mouseSwitchItem = ListItems.createItem();
        mouseSwitchItem.setTitleRes(R.string.pref_mouse_switch);
        mouseSwitchItem.setSubtitleRes(R.string.pref_mouse_switch_summary);
        mouseSwitchItem.setCheck(AppPrefs.isMouseSwitch(activity));
        mouseSwitchItem.setIconRight();
        mouseSwitchItem.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "mouse_switch"));
        itemList.add(mouseSwitchItem);
        ListItem mouseThrottleItem = ListItems.createItem();
        mouseThrottleItem.setTitleRes(R.string.pref_mouse_throttle);
        mouseThrottleItem.setSubtitleRes(R.string.pref_mouse_throttle_summary);
        // Throttle has no check or right icon; its click goes to MouseGestureListener, which gets
        // this fragment.
        mouseThrottleItem.setClickListener(new MouseGestureListener(this));
        itemList.add(mouseThrottleItem);
        ListItem mousePinchItem = ListItems.createItem();
        mousePinchItem.setTitleRes(R.string.pref_pinch_zoom);
        mousePinchItem.setSubtitleRes(R.string.pref_pinch_zoom_summary);
        // Pinch zoom follows the same pattern, with its getter and the "enable_pinch_zoom" key as
        // the pair to keep matched.
        mousePinchItem.setCheck(AppPrefs.isPinchZoomEnabled(activity));
        mousePinchItem.setIconRight();
        mousePinchItem.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "enable_pinch_zoom"));
        itemList.add(mousePinchItem);
        ListItem mouseSensItem = ListItems.createItem();
        mouseSensItem.setTitleRes(R.string.pref_mouse_sensitivity);
        mouseSensItem.setSubtitleRes(R.string.pref_mouse_sensitivity_summary);
        // The sensitivity row is wired to MouseClickListener.
        mouseSensItem.setClickListener(new MouseClickListener(this));
        itemList.add(mouseSensItem);
        ListItem scrollSensItem = ListItems.createItem();
        scrollSensItem.setTitleRes(R.string.pref_mouse_scroll_sensitivity);
        scrollSensItem.setSubtitleRes(R.string.pref_mouse_scroll_sensitivity_summary);
        // The scroll sensitivity row is wired to MouseDoubleClickListener.
        scrollSensItem.setClickListener(new MouseDoubleClickListener(this));
        itemList.add(scrollSensItem);
        ListItem disableSwipeItem = ListItems.createItem();
        disableSwipeItem.setTitleRes(R.string.pref_mouse_disable_swipe);
        disableSwipeItem.setSubtitleRes(R.string.pref_mouse_disable_swipe_summary);
        // Disable-swipe and double-drag below are switches again, each pairing an AppPrefs getter
        // with its own key.
        disableSwipeItem.setCheck(AppPrefs.isMouseDisableSwipe(activity));
        disableSwipeItem.setIconRight();
        disableSwipeItem.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "mouse_disable_swipe"));
        itemList.add(disableSwipeItem);
        ListItem doubleDragItem = ListItems.createItem();
        doubleDragItem.setTitleRes(R.string.pref_mouse_double_drag);
        doubleDragItem.setSubtitleRes(R.string.pref_mouse_double_drag_summary);
        doubleDragItem.setCheck(AppPrefs.isMouseDoubleDrag(activity));
        doubleDragItem.setIconRight();
        doubleDragItem.setCheckedListener(new PreferenceDialogs.BooleanPreferenceListener(activity, "mouse_double_drag"));
        itemList.add(doubleDragItem);
        ListItem mouseTestItem = ListItems.createItem();
        mouseTestItem.setTitleRes(R.string.pref_mouse_test);
        mouseTestItem.setSubtitleRes(R.string.pref_mouse_test_summary);
        // The last row is the mouse test, handled by MouseRemoteLaunchListener.
        mouseTestItem.setClickListener(new MouseRemoteLaunchListener(this));
        itemList.add(mouseTestItem);
    }

    @Override
    protected AnalyticsEvent getScreen() {
        // The base class tracks this event on every onResume.
        return AnalyticsEvent.SETTINGS_MOUSE;
    }
}
