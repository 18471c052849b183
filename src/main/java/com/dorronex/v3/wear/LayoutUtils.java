/*
 * Prepares backend Control trees for the watch. calculateColors resolves inherited and theme-named
 * colors in place down the tree. createSimpleControl copies one Control into a serializable
 * SimpleControl and takes its label from the tap action's URI. translateColor turns a theme name
 * into that theme's light color by scanning AppHelper.themes.
 */
package com.dorronex.v3.wear;

import com.dorronex.v3.actions.IntentHandler;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.ThemePreset;

import java.util.Arrays;
import java.util.Iterator;

public class LayoutUtils {
    /**
     * Changes and returns the same control. A color that does not start with '#' is treated as a
     * theme name, and one that matches no theme becomes null. Example: the parent passes "Ocean"
     * and the child has no color, so the child gets translateColor("Ocean") and passes that result
     * on to its own children.
     */
    public static Control calculateColors(Control control, String parentColor) {
        if (control.Color == null) {
            if (parentColor != null && !parentColor.startsWith("#")) {
                parentColor = translateColor(parentColor);
            }
            control.Color = parentColor;
            if (control.Children != null) {
                Iterator<Control> it = control.Children.iterator();
                while (it.hasNext()) {
                    calculateColors(it.next(), parentColor);
                }
            }
        } else {
            // Children receive the color as declared, before translation
            String ownColor = control.Color;
            if (control.Color != null && !control.Color.startsWith("#")) {
                control.Color = translateColor(control.Color);
            }
            if (control.Children != null) {
                Iterator<Control> it2 = control.Children.iterator();
                while (it2.hasNext()) {
                    calculateColors(it2.next(), ownColor);
                }
            }
        }
        return control;
    }
    public static SimpleControl createSimpleControl(Control control, String remoteid, Integer index) {
        String id;
        SimpleControl simpleControl = new SimpleControl();
        if (control.Image != null) {
            // The image array is copied, so later changes to the Control's bytes do not reach the
            // SimpleControl.
            simpleControl.image = Arrays.copyOf(control.Image, control.Image.length);
        }
        if (index != null) {
            simpleControl.index = index;
        }
        simpleControl.text = control.Text;
        simpleControl.type = control.Type;
        simpleControl.icon = control.Icon;
        simpleControl.color = control.Color;
        simpleControl.progmax = control.ProgressMax;
        simpleControl.prog = control.Progress;
        simpleControl.ID = control.ID;
        simpleControl.remoteid = remoteid;
        if (control.OnTap != null) {
            simpleControl.action = control.OnTap.Name;
            if (control.OnTap.URI != null) {
                simpleControl.URI = control.OnTap.URI;
                // When the tap has a URI, the shown text is replaced by the URI's action name.
                // Underscores become spaces and the first letter is upper-cased, so "volume_up"
                // becomes "Volume up"; a URI with no action shows "Action".
                id = IntentHandler.parse(simpleControl.URI).getAction();
                if (id == null) {
                    id = "Action";
                } else {
                    id = id.replace("_", " ");
                    id = id.substring(0, 1).toUpperCase() + id.substring(1);
                }
                simpleControl.text = id;
            }
        }
        return simpleControl;
    }
    public static String translateColor(String color) {
        for (ThemePreset themePreset : AppHelper.themes) {
            if (themePreset.name.equals(color)) {
                return themePreset.lightColor;
            }
        }
        return null;
    }
}
