/*
 * Reveals the ID, weight, color and theme rows of the control editor when the EditorMode enables
 * them, and lets the activity set up each row from the Control's current values. The main color
 * spinner is set up for either color flag, while its row is shown only for the plain color flag,
 * which also hides the header actions. No state is kept between calls.
 */
package com.dorronex.v3.frontend.editor2.a;

import android.view.View;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.editor2.Editor2ConfigActivity;
import com.dorronex.v3.frontend.editor2.modes.EditorMode;

import app.core.AppPrefs;

import java.util.ArrayList;

/**
 * Shows the ID, weight, color and theme rows enabled by the editor mode.
 */
public class ThemeRowsBinder {

    /**
     * This binder only makes rows visible. The color row is shown under hasColor, and its spinner
     * is set up under hasColor or hasThemeColors.
     */
    public static void bind(
            Editor2ConfigActivity activity,
            View root,
            Control ctrl,
            ArrayList<String> lightNames,
            ArrayList<String> darkNames,
            EditorMode editorMode
    ) {

        if (editorMode.hasId()) {
            root.findViewById(R.id.trID).setVisibility(View.VISIBLE);
            activity.setupTextField(R.id.twID, true);
        }

        if (editorMode.hasWeight()) {
            root.findViewById(R.id.trWeight).setVisibility(View.VISIBLE);
            activity.setupWeightSpinner();
        }

        // Only the plain color flag hides the header actions here, the reverse of ColorRowsBinder,
        // which ties this to theme colors.
        if (editorMode.hasColor()) {
            root.findViewById(R.id.editor2_config_header_actions).setVisibility(View.GONE);
            root.findViewById(R.id.trColor).setVisibility(View.VISIBLE);
        }

        // With only theme colors on, the spColor spinner is still set up although this binder does
        // not show trColor. Its name list follows the app theme: "light" in any case picks
        // lightNames, else darkNames.
        if (editorMode.hasColor() || editorMode.hasThemeColors()) {
            activity.setupColorSpinner(
                    root.findViewById(R.id.root),
                    R.id.spColor,
                    R.id.trColorCustom,
                    R.id.etColorCustom,
                    (byte) 0,
                    AppPrefs.getTheme(activity).equalsIgnoreCase("light") ? lightNames : darkNames,
                    ctrl.Color,
                    (byte) 2
            );
        }

        // Light and dark spinners use selectors 1 and 2 with their fixed name lists and stored
        // colors; every spinner here passes the same trailing 2.
        if (editorMode.hasThemeColors()) {
            root.findViewById(R.id.trLightColor).setVisibility(View.VISIBLE);
            activity.setupColorSpinner(
                    root.findViewById(R.id.root),
                    R.id.spLightColor,
                    R.id.trLightColorCustom,
                    R.id.etLightColorCustom,
                    (byte) 1,
                    lightNames,
                    ctrl.LightColor,
                    (byte) 2
            );

            root.findViewById(R.id.trDarkColor).setVisibility(View.VISIBLE);
            activity.setupColorSpinner(
                    root.findViewById(R.id.root),
                    R.id.spDarkColor,
                    R.id.trDarkColorCustom,
                    R.id.etDarkColorCustom,
                    (byte) 2,
                    darkNames,
                    ctrl.DarkColor,
                    (byte) 2
            );

            // true binds the light toggle pair, false below binds the dark one.
            root.findViewById(R.id.trLightTheme).setVisibility(View.VISIBLE);
            activity.bindThemeToggle(R.id.btLightTheme, R.id.btLightThemeRemove, true);

            root.findViewById(R.id.trDarkTheme).setVisibility(View.VISIBLE);
            activity.bindThemeToggle(R.id.btDarkTheme, R.id.btDarkThemeRemove, false);
        }
    }
}
