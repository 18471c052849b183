/*
 * Drives the control properties screen under Robolectric. Each test starts it with a serialized
 * control and an editor mode, changes fields through its views and dialogs, then presses save and
 * deserializes the result intent's control to check each field. The first test covers text, icon,
 * alignment, weight, visibility, colour, light theme and tap action. The second checks that a
 * toggle's light theme keeps its active colour apart. Most steps call idle afterwards, so work
 * posted to the main looper has run before the next step reads the screen.
 */
package com.dorronex.v3.frontend.editor2;

import static com.dorronex.v3.frontend.editor2.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.editor2.modes.EditorMode;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.RemoteIcons;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * The control properties screen, as the editor opens it for a button: text, icon, alignment,
 * weight, visibility, colour, light theme and the tap action set there come back from save.
 */
@RunWith(RobolectricTestRunner.class)
public class Editor2ConfigActivityTest {
    /**
     * Set by each test from the started controller; the helpers below read views through it.
     */
    private Editor2ConfigActivity config;

    /**
     * Gives each test a backend service with no server, for the screen to bind. Afterwards it
     * closes screens, destroys the service and releases the IR controller.
     */
    @Rule
    public final BackendServiceRule service = new BackendServiceRule();

    /**
     * Selects by position only; what each position means is pinned by the save assertions, e.g.
     * spTextAlign 2 saves as Gravity.RIGHT and spVisibility 1 as View.INVISIBLE.
     */
    private void select(int spinnerId, int position) {
        ((Spinner) config.findViewById(spinnerId)).setSelection(position);
        // Runs any selection callback the spinner posted, so a later field edit or save sees the
        // new choice.
        idle();
    }

    /** Picks the first preset in one row of the light theme dialog and confirms it. */
    private void pickLightThemeColour(int spinnerId) {
        config.findViewById(R.id.btLightTheme).performClick();
        idle();
        // Taken as the latest shown AlertDialog, so it must be the one btLightTheme just opened.
        AlertDialog theme = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((Spinner) theme.findViewById(spinnerId)).setSelection(1);
        idle();
        // Only confirming with the positive button is followed by the colour checks below.
        theme.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    @Test
    public void propertiesSetOnTheScreenAreSaved() {
        // A type 3 control with text "Old", in DEFAULT mode, with four colour extras passed
        // alongside.
        Intent intent = new Intent(app(), Editor2ConfigActivity.class)
                .putExtra("control", bytes(control((byte) 3, "btn", "Old")))
                .putExtra(Editor2ConfigActivity.typeExtraKey, EditorMode.DEFAULT)
                .putExtra("normal", 0xff333333).putExtra("active", 0xff666666)
                .putExtra("color", 0xffffffff).putExtra("focus", 0xff999999);
        // start restarts the screen through the upgrade path if it closed itself while the app was
        // locked.
        config = start(Editor2ConfigActivity.class, intent).get();

        ((EditText) config.findViewById(R.id.twText)).setText("Play");

        config.findViewById(R.id.btIcon).performClick();
        idle();
        // The icon picker is a plain Dialog, so its grid is found by walking the decor view.
        Dialog picker = ShadowDialog.getLatestDialog();
        GridView grid = findGrid(picker.getWindow().getDecorView());
        // Position 2 is expected to save as RemoteIcons.icons[2].id, which the save checks below
        // compare.
        grid.performItemClick(null, 2, 0);
        idle();
        assertEquals(View.VISIBLE, config.findViewById(R.id.btIconRemove).getVisibility());

        select(R.id.spTextAlign, 2);
        // Position 2 is followed by typing "3" into the custom field, and the saved weight is 3.
        select(R.id.spWeight, 2);
        ((EditText) config.findViewById(R.id.etWeightCustom)).setText("3");
        select(R.id.spVisibility, 1);
        // the colour list is "default", the presets, then "custom"
        select(R.id.spColor, 1);

        // the light theme dialog: its normal colour
        pickLightThemeColour(R.id.spThemeDialogNormal);
        // The remove button appearing shows a light theme colour is now set.
        assertEquals(View.VISIBLE, config.findViewById(R.id.btLightThemeRemove).getVisibility());

        config.findViewById(R.id.btOnTap).performClick();
        ShadowActivity.IntentForResult wizard = shadowOf(config).getNextStartedActivityForResult();
        assertEquals(Editor2URIWizardActivity.class.getName(), wizard.intent.getComponent().getClassName());
        // The control has no tap action yet, so the wizard gets no starting uri.
        assertNull(wizard.intent.getStringExtra("uri"));
        // Answers as the wizard would: the chosen uri, plus the request's actiondesc array
        // returned unchanged.
        shadowOf(config).receiveResult(wizard.intent, Activity.RESULT_OK, new Intent()
                .putExtra("uri", "ur://intent?action=play_pause")
                .putExtra("actiondesc", wizard.intent.getIntArrayExtra("actiondesc")));
        idle();
        assertEquals(View.VISIBLE, config.findViewById(R.id.trOnTapAction).getVisibility());

        shadowOf(config).clickMenuItem(R.id.menu_save);
        assertEquals(Activity.RESULT_OK, shadowOf(config).getResultCode());
        Control saved = control(shadowOf(config).getResultIntent());
        assertEquals("Play", saved.Text);
        // Icon is stored wider than the icon id, so it is cast to byte to compare.
        assertEquals(RemoteIcons.icons[2].id, (byte) saved.Icon);
        assertEquals(Gravity.RIGHT, (int) saved.TextAlign);
        assertEquals(3, (int) saved.Weight);
        assertEquals(View.INVISIBLE, (int) saved.Visibility);
        // spColor position 1 and the theme dialog's position 1 both map to the first preset,
        // themes[0].lightColor.
        String preset = AppHelper.themes[0].lightColor;
        assertEquals(preset, saved.Color);
        assertEquals(preset, saved.Light.Normal);
        assertEquals("ur://intent?action=play_pause", saved.OnTap.URI);
        // Only the tap slot was set, so the hold slot stays empty.
        assertNull(saved.OnHold);
    }

    @Test
    public void aToggleThemeSetsItsActiveColourApartFromItsTextColour() {
        Intent intent = new Intent(app(), Editor2ConfigActivity.class)
                .putExtra("control", bytes(control((byte) 4, "tgl", "On")))
                .putExtra(Editor2ConfigActivity.typeExtraKey, EditorMode.DEFAULT);
        // A type 4 control, with none of the colour extras the first test passes.
        config = start(Editor2ConfigActivity.class, intent).get();

        pickLightThemeColour(R.id.spThemeDialogActive);

        shadowOf(config).clickMenuItem(R.id.menu_save);
        Control saved = control(shadowOf(config).getResultIntent());
        // The active colour gets the preset while the text colour stays unset.
        assertEquals(AppHelper.themes[0].lightColor, saved.Light.Active);
        assertNull(saved.Light.Color);
    }

    /**
     * Depth-first search in child order. It returns the first GridView found, or null when the
     * tree holds none.
     */
    private static GridView findGrid(View v) {
        if (v instanceof GridView) return (GridView) v;
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                GridView found = findGrid(g.getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
