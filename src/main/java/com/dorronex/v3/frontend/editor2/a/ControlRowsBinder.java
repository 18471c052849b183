/*
 * Reveals the rows of the control editor that the EditorMode enables, including the icon row, and
 * lets the activity set up each one from the Control's current values. The icon row is wired here
 * with the two package listeners: one opens the picker, the other clears the icon and refreshes
 * the preview. Event slots go to bindActionSlot as ActionRow objects. No state is kept between
 * calls.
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
public class ControlRowsBinder {

    /**
     * Parameters match the other binders; lightNames and darkNames feed only the color spinners.
     */
    public static void bind(Editor2ConfigActivity activity, View root, Control ctrl, ArrayList<String> lightNames,
                            ArrayList<String> darkNames, EditorMode editorMode) {

        if (editorMode.hasId()) {
            root.findViewById(R.id.trID).setVisibility(View.VISIBLE);
            activity.setupTextField(R.id.twID, true);
        }

        if (editorMode.hasText()) {
            root.findViewById(R.id.trText).setVisibility(View.VISIBLE);
            activity.setupTextField(R.id.twText, false);
        }

        // The remove button gets its listener on every bind but is shown only when the control
        // already has an icon; with Icon null it keeps its layout visibility, and
        // IconRemoveListener hides it again after clearing.
        if (editorMode.hasIcon()) {
            root.findViewById(R.id.trIcon).setVisibility(View.VISIBLE);
            root.findViewById(R.id.btIconRemove).setOnClickListener(new IconRemoveListener(root, ctrl, activity));
            if (ctrl.Icon != null)
                root.findViewById(R.id.btIconRemove).setVisibility(View.VISIBLE);

            // IconClickListener opens the picker and hands it the remove button's id.
            root.findViewById(R.id.btIcon).setOnClickListener(new IconClickListener(activity));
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



        // A theme of "light" ignoring case, for example "LIGHT", selects lightNames; any other
        // value selects darkNames.
        if (editorMode.hasColor()) {
            root.findViewById(R.id.trColor).setVisibility(View.VISIBLE);
            activity.setupColorSpinner(root.findViewById(R.id.root), R.id.spColor, R.id.trColorCustom, R.id.etColorCustom, (byte) 0,
                    AppPrefs.getTheme(activity).equalsIgnoreCase("light") ? lightNames : darkNames, ctrl.Color, (byte) 2);
        }

        // Light uses selector 1 and lightNames, dark uses 2 and darkNames; the toggles take true
        // for light and false for dark.
        if (editorMode.hasThemeColors()) {
            root.findViewById(R.id.trLightColor).setVisibility(View.VISIBLE);
            activity.setupColorSpinner(root.findViewById(R.id.root), R.id.spLightColor, R.id.trLightColorCustom, R.id.etLightColorCustom, (byte) 1,
                    lightNames, ctrl.LightColor, (byte) 2);

            root.findViewById(R.id.trDarkColor).setVisibility(View.VISIBLE);
            activity.setupColorSpinner(root.findViewById(R.id.root), R.id.spDarkColor, R.id.trDarkColorCustom, R.id.etDarkColorCustom, (byte) 2,
                    darkNames, ctrl.DarkColor, (byte) 2);

            root.findViewById(R.id.trLightTheme).setVisibility(View.VISIBLE);
            activity.bindThemeToggle(R.id.btLightTheme, R.id.btLightThemeRemove, true);

            root.findViewById(R.id.trDarkTheme).setVisibility(View.VISIBLE);
            activity.bindThemeToggle(R.id.btDarkTheme, R.id.btDarkThemeRemove, false);
        }

        // Unlike ActionRowsBinder, the event rows such as trOnUp are not made visible here; their
        // ids only go into the ActionRow. Slot codes are OnTap 0, OnDown 1, OnUp 2 and OnHold 3.
        if (editorMode.hasOnUp()) {
            activity.bindActionSlot(new ActionRow(
                    R.id.btOnUp,
                    R.id.trOnUp,
                    R.id.trOnUpAction,
                    R.id.twOnUpAction,
                    (byte) 2,
                    ctrl.OnUp,
                    R.id.btOnUpRemove
            ));
        }

        if (editorMode.hasOnDown()) {
            activity.bindActionSlot(new ActionRow(
                    R.id.btOnDown,
                    R.id.trOnDown,
                    R.id.trOnDownAction,
                    R.id.twOnDownAction,
                    (byte) 1,
                    ctrl.OnDown,
                    R.id.btOnDownRemove
            ));
        }

        if (editorMode.hasOnTap()) {
            activity.bindActionSlot(new ActionRow(
                    R.id.btOnTap,
                    R.id.trOnTap,
                    R.id.trOnTapAction,
                    R.id.twOnTapAction,
                    (byte) 0,
                    ctrl.OnTap,
                    R.id.btOnTapRemove
            ));
        }

        // Hold is the last slot bound here; this binder has no double-tap branch.
        if (editorMode.hasOnHold()) {
            activity.bindActionSlot(new ActionRow(
                    R.id.btOnHold,
                    R.id.trOnHold,
                    R.id.trOnHoldAction,
                    R.id.twOnHoldAction,
                    (byte) 3,
                    ctrl.OnHold,
                    R.id.btOnHoldRemove
            ));
        }
    }
}
