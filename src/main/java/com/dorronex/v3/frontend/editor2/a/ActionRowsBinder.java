/*
 * Reveals and wires up the rows of the control editor screen that the given EditorMode turns on.
 * Each has-check on the mode is tested on its own: a true result makes the matching table row
 * visible, then hands the set-up of its widgets to the activity, passing view ids, name lists and
 * the current values read from the Control. The binder keeps no state, so all shared state lives
 * in the activity and the Control. Rows whose check is false are not touched and keep whatever
 * visibility the layout or an earlier call gave them.
 */
package com.dorronex.v3.frontend.editor2.a;

import android.view.View;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.editor2.Editor2ConfigActivity;
import com.dorronex.v3.frontend.editor2.modes.EditorMode;
import com.dorronex.v3.frontend.editor2.actions.ActionRow;

import app.core.AppPrefs;

import java.util.ArrayList;

/**
 * Binds and configures all editor rows needed by the current control type.
 */
public class ActionRowsBinder {

    /**
     * Binds visible rows and action assignments for the current control.
     */
    public static void bind(
            Editor2ConfigActivity activity,
            View root,
            Control control,
            ArrayList<String> lightNames,
            ArrayList<String> darkNames,
            EditorMode editorMode
    ) {

        // The ID and text rows are set up by the same setupTextField call; only the boolean
        // differs, true here and false for the text row, and what it selects is up to the
        // activity.
        if (editorMode.hasId()) {
            root.findViewById(R.id.trID).setVisibility(View.VISIBLE);
            activity.setupTextField(R.id.twID, true);
        }

        if (editorMode.hasText()) {
            root.findViewById(R.id.trText).setVisibility(View.VISIBLE);
            activity.setupTextField(R.id.twText, false);
        }

        // The main color spinner follows the app theme: a theme string equal to "light" in any
        // case, for example "Light", picks lightNames, and any other value picks darkNames. It
        // passes selector 0 and the control's current Color; every spinner in this binder passes
        // the same trailing 2.
        if (editorMode.hasColor()) {
            root.findViewById(R.id.trColor).setVisibility(View.VISIBLE);
            activity.setupColorSpinner(
                    root.findViewById(R.id.root),
                    R.id.spColor,
                    R.id.trColorCustom,
                    R.id.etColorCustom,
                    (byte) 0,
                    AppPrefs.getTheme(activity).equalsIgnoreCase("light") ? lightNames : darkNames,
                    control.Color,
                    (byte) 2
            );
        }

        if (editorMode.hasTextAlign()) {
            root.findViewById(R.id.trTextAlign).setVisibility(View.VISIBLE);
            activity.setupTextAlignSpinner();
        }

        if (editorMode.hasWeight()) {
            root.findViewById(R.id.trWeight).setVisibility(View.VISIBLE);
            activity.setupWeightSpinner();
        }

        if (editorMode.hasVisible()) {
            root.findViewById(R.id.trVisible).setVisibility(View.VISIBLE);
            activity.setupVisibilitySpinner();
        }

        // Theme colors turn on four rows at once: separate light and dark spinners, which take
        // fixed name lists instead of following the app theme, plus the two theme toggles.
        if (editorMode.hasThemeColors()) {
            root.findViewById(R.id.trLightColor).setVisibility(View.VISIBLE);
            // Selector 1 with lightNames and LightColor; the dark spinner below uses selector 2
            // with darkNames and DarkColor.
            activity.setupColorSpinner(
                    root.findViewById(R.id.root),
                    R.id.spLightColor,
                    R.id.trLightColorCustom,
                    R.id.etLightColorCustom,
                    (byte) 1,
                    lightNames,
                    control.LightColor,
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
                    control.DarkColor,
                    (byte) 2
            );

            // The boolean tells bindThemeToggle which theme the button pair belongs to: true here
            // for light, false below for dark.
            root.findViewById(R.id.trLightTheme).setVisibility(View.VISIBLE);
            activity.bindThemeToggle(R.id.btLightTheme, R.id.btLightThemeRemove, true);

            root.findViewById(R.id.trDarkTheme).setVisibility(View.VISIBLE);
            activity.bindThemeToggle(R.id.btDarkTheme, R.id.btDarkThemeRemove, false);
        }

        // Each event slot is packed into an ActionRow made of the set button, its row, the action
        // row and its text view, a slot code and the remove button, with the Control's action for
        // that event read now. The codes are OnTap 0, OnDown 1, OnUp 2, OnHold 3 and OnDoubleTap
        // 4, so they do not follow the order of these branches.
        if (editorMode.hasOnUp()) {
            root.findViewById(R.id.trOnUp).setVisibility(View.VISIBLE);
            activity.bindActionSlot(new ActionRow(
                    R.id.btOnUp,
                    R.id.trOnUp,
                    R.id.trOnUpAction,
                    R.id.twOnUpAction,
                    (byte) 2,
                    control.OnUp,
                    R.id.btOnUpRemove
            ));
        }

        if (editorMode.hasOnDown()) {
            root.findViewById(R.id.trOnDown).setVisibility(View.VISIBLE);
            activity.bindActionSlot(new ActionRow(
                    R.id.btOnDown,
                    R.id.trOnDown,
                    R.id.trOnDownAction,
                    R.id.twOnDownAction,
                    (byte) 1,
                    control.OnDown,
                    R.id.btOnDownRemove
            ));
        }

        if (editorMode.hasOnTap()) {
            root.findViewById(R.id.trOnTap).setVisibility(View.VISIBLE);
            activity.bindActionSlot(new ActionRow(
                    R.id.btOnTap,
                    R.id.trOnTap,
                    R.id.trOnTapAction,
                    R.id.twOnTapAction,
                    (byte) 0,
                    control.OnTap,
                    R.id.btOnTapRemove
            ));
        }

        if (editorMode.hasOnHold()) {
            root.findViewById(R.id.trOnHold).setVisibility(View.VISIBLE);
            activity.bindActionSlot(new ActionRow(
                    R.id.btOnHold,
                    R.id.trOnHold,
                    R.id.trOnHoldAction,
                    R.id.twOnHoldAction,
                    (byte) 3,
                    control.OnHold,
                    R.id.btOnHoldRemove
            ));
        }

        if (editorMode.hasOnDoubleTap()) {
            root.findViewById(R.id.trOnDoubleTap).setVisibility(View.VISIBLE);
            activity.bindActionSlot(new ActionRow(
                    R.id.btOnDoubleTap,
                    R.id.trOnDoubleTap,
                    R.id.trOnDoubleTapAction,
                    R.id.twOnDoubleTapAction,
                    (byte) 4,
                    control.OnDoubleTap,
                    R.id.btOnDoubleTapRemove
            ));
        }
    }
}
