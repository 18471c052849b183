/*
 * Builds the top-level settings menu, with one row per category, each showing an icon and title
 * and opening a category activity when clicked. The icon colour follows the current theme. The
 * integration and mouse rows are left out when LicenseManager.isEligible reports true. Every row
 * starts its activity with startActivityForResult through the inner ActivityLauncher.
 */
package com.dorronex.v3.frontend.views.preferences;

import android.app.Activity;
import android.content.Intent;

import app.sensors.ThemeUtils;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.frontend.list.ListItem;
import com.dorronex.v3.frontend.list.RowItem;
import com.dorronex.v3.frontend.views.infrared.IRActivity;
import com.dorronex.v3.license.LicenseManager;

import java.util.List;

public class PreferencesFragment extends BasePreferencesFragment {

    @Override
    protected int getTitleResId() {
        return R.string.title_preferences;
    }

    @Override
    protected void buildPreferences(List<RowItem> itemList) {
        boolean isLicensed;
        int iconColor;
        isLicensed = LicenseManager.isEligible(activity);
        // The dark theme uses the dark text colour for icons, and any other theme uses grey_dark.
        if (ThemeUtils.getTheme(activity) == ThemeUtils.Theme2.DARK) {
            iconColor = R.color.main_text1_dark;
        } else {
            iconColor = R.color.grey_dark;
        }
        // addItem always adds its row, while addItemUnless adds only when the flag is false.
        ListItem generalItem = addItem(itemList);
        generalItem.setIcon(R.string.fa_wrench, iconColor);
        generalItem.setTitleRes(R.string.pref_cat_general);
        generalItem.setClickListener(new ActivityLauncher(GeneralPreferencesActivity.class));
        ListItem connItem = addItem(itemList);
        connItem.setIcon(R.string.fa_wifi, iconColor);
        connItem.setTitleRes(R.string.pref_cat_connection);
        connItem.setClickListener(new ActivityLauncher(ConnectionPreferencesActivity.class));
        // With isLicensed true, this row and the mouse row are built but not added, so five rows
        // show instead of seven.
        ListItem intItem = addItemUnless(isLicensed, itemList);
        intItem.setIcon(R.string.fa_puzzle_piece, iconColor);
        intItem.setTitleRes(R.string.pref_cat_integration);
        intItem.setClickListener(new ActivityLauncher(IntegrationPreferencesActivity.class));
        ListItem irItem = addItem(itemList);
        irItem.setIcon(R.string.fa_television, iconColor);
        irItem.setTitleRes(R.string.pref_cat_ir);
        // The IR row opens IRActivity from another package rather than a preferences activity.
        irItem.setClickListener(new ActivityLauncher(IRActivity.class));
        ListItem mouseItem = addItemUnless(isLicensed, itemList);
        mouseItem.setIcon(R.string.fa_mouse_pointer, iconColor);
        mouseItem.setTitleRes(R.string.pref_mouse_title);
        mouseItem.setClickListener(new ActivityLauncher(MousePreferencesActivity.class));
        ListItem powerItem = addItem(itemList);
        powerItem.setIcon(R.string.fa_battery_full, iconColor);
        powerItem.setTitleRes(R.string.pref_cat_power);
        powerItem.setClickListener(new ActivityLauncher(PowerPreferencesActivity.class));
        ListItem otherItem = addItem(itemList);
        otherItem.setIcon(R.string.fa_cogs, iconColor);
        otherItem.setTitleRes(R.string.pref_cat_other);
        otherItem.setClickListener(new ActivityLauncher(OtherPreferencesActivity.class));
    }

    @Override
    protected AnalyticsEvent getScreen() {
        return AnalyticsEvent.SETTINGS;
    }

    /**
     * Holds the target activity class for one row and starts it from this fragment on click.
     */
    private class ActivityLauncher implements ListItem.ItemClickCallback {

        private Class<? extends Activity> activityClass;

        public ActivityLauncher(Class<? extends Activity> activity) {
            this.activityClass = activity;
        }

        @Override
        public void onItemClick(ListItem item) {
            launch(activityClass);
        }

        private void launch(Class<? extends Activity> target) {
            // Every category is started with the same request code 3, so a returned result does
            // not identify which row launched it.
            PreferencesFragment.this.startActivityForResult(
                    new Intent(activity, target), 3);
        }

    }

}
