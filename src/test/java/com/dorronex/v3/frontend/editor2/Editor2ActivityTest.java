package com.dorronex.v3.frontend.editor2;

import static com.dorronex.v3.frontend.editor2.EditorTestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.editor2.controls.ControlNode;
import com.dorronex.v3.frontend.editor2.modes.EditorMode;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The layout editor opened with a control (as QuickActionsConfig and the menu open it): add a
 * button and a group (with a text in it), remove one control, move one row, and done returns the
 * edited control.
 */
@RunWith(RobolectricTestRunner.class)
public class Editor2ActivityTest {
    private Editor2Activity editor;

    @Rule
    public final BackendServiceRule service = new BackendServiceRule();

    private static Control row(Control... children) {
        Control row = control((byte) 21, null, null);
        row.Children = new ControlList();
        for (Control c : children) row.Children.add(c);
        return row;
    }

    private ControlNode helper(ControlNode parent, int order) {
        for (ControlNode n : parent.children) {
            if (n.order == order) return n;
        }
        throw new AssertionError("no helper " + order);
    }

    private void tap(ControlNode node) {
        // the host callback the built controls call when tapped (the editor's helper buttons show
        // only an icon, so they are reached by their node)
        editor.renderControl(node.control, new Style());
        idle();
    }

    /** The built button showing text. */
    private TextView button(String text) {
        ArrayList<View> found = new ArrayList<>();
        editor.findViewById(R.id.main).findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return (TextView) found.get(0);
    }

    /** A finger tap on the view, as the built controls receive it. */
    private void touch(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private void pick(String label) {
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        for (int i = 0; i < items.length; i++) {
            if (items[i].toString().equals(label)) {
                shadowOf(dialog).clickOnItem(i);
                idle();
                return;
            }
        }
        throw new AssertionError("no item " + label);
    }

    /** Answers the config screen the editor opened, with the control's text set. */
    private void configure(String text) {
        ShadowActivity.IntentForResult started = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(Editor2ConfigActivity.class.getName(), started.intent.getComponent().getClassName());
        Control c = control(started.intent);
        c.Text = text;
        shadowOf(editor).receiveResult(started.intent, Activity.RESULT_OK, new Intent().putExtra("control", bytes(c)));
        idle();
    }

    @Test
    public void addRemoveMoveAndDoneReturnTheEditedControl() {
        Control root = control((byte) 20, null, null);
        root.Children = new ControlList();
        root.Children.add(row(control((byte) 3, "a", "A")));
        root.Children.add(row(control((byte) 3, "b", "B")));
        editor = start(Editor2Activity.class, new Intent(app(), Editor2Activity.class)
                .putExtra("control", bytes(root)).putExtra("type", EditorMode.DEFAULT)).get();
        ControlNode r1 = editor.rootNode.children.get(0), r2 = editor.rootNode.children.get(1);

        // add: a button into the first row, a group into the second and a text into the group
        editor.findViewById(R.id.editor2_add).performClick();
        tap(helper(r1, 1));
        pick("Button");
        configure("C");
        tap(helper(r2, 1));
        pick("Group");
        ControlNode group = r2.children.get(1);
        assertEquals(20, (int) group.control.Type);
        tap(helper(group.children.get(0), 2));
        pick("Text");
        configure("Inner");

        // remove: the first row's original button, tapped on screen
        editor.findViewById(R.id.editor2_remove).performClick();
        touch(button("A"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        // move: the first row's gear offers a down arrow, which moves the row below the second
        editor.findViewById(R.id.editor2_move).performClick();
        tap(helper(r1, 9));
        tap(helper(editor.rootNode.children.get(1), 11));

        shadowOf(editor).clickMenuItem(R.id.menu_done);
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        Control out = control(shadowOf(editor).getResultIntent());
        assertEquals(2, out.Children.size());
        Control first = out.Children.get(0), second = out.Children.get(1);
        assertEquals("B", first.Children.get(0).Text);
        assertEquals(20, (int) first.Children.get(1).Type);
        assertEquals("Inner", first.Children.get(1).Children.get(0).Children.get(0).Text);
        assertEquals(1, second.Children.size());
        assertEquals("C", second.Children.get(0).Text);
    }

    @Test
    public void removingOneOfTwoWidgetButtonsKeepsTheOther() {
        Control root = control((byte) 20, null, null);
        root.Children = new ControlList();
        root.Children.add(row(control((byte) 3, "a", "A"), control((byte) 3, "b", "B")));
        editor = start(Editor2Activity.class, new Intent(app(), Editor2Activity.class)
                .putExtra("control", bytes(root)).putExtra("type", EditorMode.WIDGET)).get();

        editor.findViewById(R.id.editor2_remove).performClick();
        touch(button("A"));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        shadowOf(editor).clickMenuItem(R.id.menu_done);
        Control out = control(shadowOf(editor).getResultIntent());
        assertEquals(1, out.Children.size());
        assertEquals("B", out.Children.get(0).Children.get(0).Text);
        assertEquals(1, out.Children.get(0).Children.size());
    }
}
