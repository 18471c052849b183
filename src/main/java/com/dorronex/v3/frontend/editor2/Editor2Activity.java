/*
 * Edits a tree of controls: the incoming Control is unpacked into ControlNode wrappers, and each
 * toolbar button (add, remove, edit, move) switches the mode and decorates the tree with extra
 * button nodes. The order field on each button node tells renderControl what a tap on it means.
 * After every change, rebuildView flattens the tree into a Layout, renders it through UiBuilder
 * and paints icons onto the button nodes. nodesByControl maps each Control back to its node so a
 * tapped control can be resolved. Configuring a node launches Editor2ConfigActivity with request
 * code 1, and the Done menu returns the serialized tree.
 */
package com.dorronex.v3.frontend.editor2;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.actions.CommandRunner;
import com.dorronex.v3.serial.ObjectDeserializer;
import com.dorronex.v3.serial.ObjectSerializer;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.controls.ControlButton;
import com.dorronex.v3.frontend.editor2.controls.ControlNode;
import com.dorronex.v3.frontend.editor2.modes.DefaultEditorMode;
import com.dorronex.v3.frontend.editor2.modes.EditorMode;
import com.dorronex.v3.frontend.editor2.modes.LayoutEditorMode;
import com.dorronex.v3.frontend.editor2.modes.ListEditorMode;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.frontend.views.preferences.PreferenceDialogs;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.RemoteIcons;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Serves as the BuilderHost for UiBuilder, so rendered controls report back through renderControl
 * and dispatchAction. It also observes the backend connection and handles clicks on the four
 * toolbar buttons itself.
 */
public class Editor2Activity extends AppCompatActivity implements BuilderHost,
                                                  BackendObserver,
                                                  View.OnClickListener {


    public static final String           TAG                = Editor2Activity.class.getSimpleName();
    /**
     * Bound in onResume and unbound in onPause; the connection it delivers arrives in
     * onBackendAttached.
     */
    private BackendConnector             backendConnector   = new BackendConnector(this);
    private BackendConnection            backend;
    private ImageButton                  addButton;
    private ImageButton                  moveButton;
    private ImageButton                  removeButton;
    private ImageButton                  editButton;
    /**
     * Replaced in configureForType for the layout and list editor types. Its hasSlots, hasGroups,
     * hasAddSlots and hasEditGroups flags decide which decorations the recursive passes insert.
     */
    EditorMode                           editorMode         = new DefaultEditorMode();
    ControlNode                          rootNode;
    /**
     * parentNode and pendingNode are set together by startConfigActivity and read in
     * onActivityResult to find the node whose Control the result replaces.
     */
    ControlNode                          parentNode         = null;
    ControlNode                          pendingNode        = null;
    /**
     * Keyed by the Control object itself, so a node whose control is swapped must be removed and
     * re-put, as onActivityResult does.
     */
    HashMap<Control, ControlNode>        nodesByControl     = new HashMap<>();
    /**
     * Button node IDs are idPrefix plus the pre-incremented idCounter, so the first one is
     * "__editor__9513". The ID lets rebuildView find the rendered view again through getViewById.
     */
    private String                       idPrefix           = "__editor__";
    /**
     * Read from the "type" intent extra; matching LayoutEditorMode's type selects the transparent
     * layout in rebuildView.
     */
    private int                          editorType         = 0;
    // 0 none, 1 add, 2 remove, 3 edit, 4 move
    private int                          mode               = 0;
    private int                          idCounter          = 9512;


    /**
     * Adds remove buttons for remove mode
     */
    private void insertEmptySlotsRecursive(ControlNode node) {
        // A Type 21 node gets an order-3 remove button unless it already holds exactly one
        // non-control child, that is, a lone button node. A Type 20 node gets a new group holding
        // an order-4 remove button. The loop then also visits the group just appended, and the
        // same guard stops it from receiving a second remove button.
        if(node.control.Type == 21) {
            if(! (node.children.size() == 1 && node.children.get(0).order != Integer.MAX_VALUE)) {
                if(editorMode.hasSlots()) {
                    createRemoveButton(node, 0);
                }
            }
        } else if(node.control.Type == 20) {
            if(editorMode.hasGroups()) {
                addGroupWithButton(node, 1);
            }
        }
        for(ControlNode child : node.children) {
            insertEmptySlotsRecursive(child);
        }
    }

    /**
     * Make sure we have add slots
     */
    private void ensureSlotsRecursive(ControlNode node) {
        // Type 21 nodes receive an order-1 add button with weight 0, guarded like
        // insertEmptySlotsRecursive. Type 20 nodes receive a whole slot group, and each
        // addGroupWithSlot call rebuilds the view by itself.
        if(node.control.Type == 21) {
            if(! (node.children.size() == 1 && node.children.get(0).order != Integer.MAX_VALUE)) {
                createAddButton(1, node);
            }
        } else if(node.control.Type == 20) {
            if(editorMode.hasSlots()) {
                addGroupWithSlot(node, 2);
            }
        }
        for(ControlNode child : node.children) {
            ensureSlotsRecursive(child);
        }
    }

    /**
     * Adds edit buttons for edit mode
     */
    private void updateSlotsRecursive(ControlNode node) {
        // Only runs the Type 21 branch when the mode has add slots; that branch appends an order-5
        // edit button. Type 20 nodes get a weight-0 group with an order-6 edit button.
        if(node.control.Type == 21 && editorMode.hasAddSlots()) {
            if(! (node.children.size() == 1 && node.children.get(0).order != Integer.MAX_VALUE)) {
                createEditButton(node, 0);
            }
        } else if(node.control.Type == 20) {
            if(editorMode.hasEditGroups()) {
                addGroup(node, 1);
            }
        }
        for(ControlNode child : node.children) {
            updateSlotsRecursive(child);
        }
    }

    /**
     * Removes nothing. Each Type 21 child gets a gear button (order 9) when its parent holds more
     * than one child and the parent's last child is not already a gear. Recursion only descends
     * into children that have children.
     */
    private void pruneGroups(ControlNode node) {
        for(ControlNode child : node.children) {
            if(child.control.Type == 21 && node.children.size() > 1 && node.children.get(node.children.size() - 1).order != 9) {
                // The gear goes into child's own child list, not into the list being iterated, so
                // the loop is not disturbed.
                addGroupWithSettings(child);
            }
            if(child.children.size() > 0) {
                pruneGroups(child);
            }
        }
    }

    /**
     * Flattens the tree from node through toControl into a fresh Layout's Default, decorations
     * included. It then walks the registered nodes, and for each Type 3 node that is not a real
     * control it looks up the rendered view by ID and paints the icon stored in index. Nodes that
     * were not rendered return null and are skipped.
     */
    final void rebuildView(ControlNode node) {
        findViewById(R.id.main).setVisibility(View.VISIBLE);
        UiBuilder uiBuilder = new UiBuilder(this, "");
        Layout l = new Layout();
        ControlNode root = node;
        l.Default = root.toControl();
        View v;
        // A new LayoutEditorMode is built only to read its type for the comparison.
        if(editorType == new LayoutEditorMode().getType()) {
            v = uiBuilder.buildTransparentLayout(l);
        } else {
            v = uiBuilder.buildGreyLayout(l);
        }
        // iterate over a copy of the nodes
        ArrayList<ControlNode> all = new ArrayList<>(nodesByControl.values());
        for(ControlNode n : all) {
            if(n.order != Integer.MAX_VALUE && n.control.Type == 3) {
                View v2 = uiBuilder.getViewById(n.control.ID);
                if(v2 != null) {
                    applyButtonImage(n.index, (ControlButton)v2);
                }
            }
        }
        ((LinearLayout)findViewById(R.id.main)).removeAllViews();
        // When the builder returns null, the main container is left empty.
        if(v != null) {
            ((LinearLayout)findViewById(R.id.main)).addView(v);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one used by startConfigActivity. On success the returned Control
        // replaces the pending node's control; the map entry is removed before the swap and re-put
        // after, because lookups are by Control object.
        if(requestCode == 1) { // request ID for config activity
            if(resultCode == RESULT_OK) { // completed configuring
                Control control = (Control)ObjectDeserializer.deserialize(data.getByteArrayExtra("control"), Control.class);
                if(nodesByControl != null && pendingNode != null && pendingNode.control != null) {
                    ControlNode node = nodesByControl.get(pendingNode.control);
                    nodesByControl.remove(pendingNode.control);
                    node.control = control;
                    nodesByControl.put(node.control, node);
                    // Outside edit mode, this zeroes the Weight of whatever node is currently last
                    // in the pending node's parent.
                    if(parentNode != null && mode != 3) {
                        parentNode.children.get(parentNode.children.size() - 1).control.Weight = 0;
                    }
                    // Edit mode stripped its edit buttons before configuring (see renderControl),
                    // so they are re-inserted here before the rebuild.
                    if(mode == 3) {
                        updateSlotsRecursive(rootNode);
                    }
                    rebuildView(rootNode);
                }
            }
            // A cancel in edit mode also restores the edit buttons; a cancel in other modes leaves
            // the tree and view untouched.
            if(resultCode == RESULT_CANCELED && mode == 3) {
                updateSlotsRecursive(rootNode);
                rebuildView(rootNode);
            }
        }
    }

    @Override
    public void onBackendAttached(BackendConnection connection) {
        // The stored connection is used only by dispatchAction; onBackendDetached leaves it in
        // place.
        backend = connection;
    }

    @Override
    public void onBackendDetached(BackendConnection connection) {}

    @Override
    public void onClick(View v) {
        // Clears all four toolbar highlights, then marks the clicked one with the theme's selected
        // colour.
        boolean isLight = PreferenceDialogs.isLightTheme(this);

        addButton.setBackgroundResource(R.color.trans);
        moveButton.setBackgroundResource(R.color.trans);
        removeButton.setBackgroundResource(R.color.trans);
        editButton.setBackgroundResource(R.color.trans);
        v.setBackgroundResource(isLight ? R.color.bar_editor_selected_light : R.color.bar_editor_selected_dark);

        // switch mode and rebuild the view
        if(v == addButton) {
            // Every mode first calls removeEmptyNodes on the tree to strip the previous mode's
            // decorations, then inserts its own.
            removeEmptyNodes(rootNode);
            mode = 1;
            ControlNode root = rootNode;
            // When the root Control's Children is null or empty, the node children are replaced by
            // one group holding an order-2 add button. addGroupWithSlot rebuilds the view itself,
            // so no explicit rebuild follows.
            if(root.control.Children == null || root.control.Children.size() == 0) {
                rootNode.children = new ArrayList<>();
                addGroupWithSlot(rootNode, 0);
            } else {
                ensureSlotsRecursive(rootNode);
                rebuildView(rootNode);
            }
        }
        if(v == removeButton) {
            removeEmptyNodes(rootNode);
            mode = 2;
            insertEmptySlotsRecursive(rootNode);
            rebuildView(rootNode);
        }
        if(v == editButton) {
            removeEmptyNodes(rootNode);
            mode = 3;
            updateSlotsRecursive(rootNode);
            rebuildView(rootNode);
        }
        if(v == moveButton) {
            removeEmptyNodes(rootNode);
            // Move mode starts with gear buttons only. Arrows are added later, when a control or
            // gear is tapped.
            pruneGroups(rootNode);
            mode = 4;
            rebuildView(rootNode);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupActivity(this);
        super.onCreate(savedInstanceState);
        // configureForType calls findViewById on R.id.main, so it must run after setContentView.
        setContentView(R.layout.editor2);
        ActivityHelper.setupToolbar(this);

        // load the root editor node
        Intent init = getIntent();
        // A null control selects the empty-root path below.
        Control control = (Control)ObjectDeserializer.deserialize(init.getByteArrayExtra("control"),
                                                                  Control.class);
        // Defaults to DefaultEditorMode's type when the extra is absent.
        editorType = init.getIntExtra("type", new DefaultEditorMode().getType());
        configureForType(editorType);
        addButton = (ImageButton)findViewById(R.id.editor2_add);
        addButton.setOnClickListener(this);
        moveButton = (ImageButton)findViewById(R.id.editor2_move);
        moveButton.setOnClickListener(this);
        removeButton = (ImageButton)findViewById(R.id.editor2_remove);
        removeButton.setOnClickListener(this);
        editButton = (ImageButton)findViewById(R.id.editor2_edit);
        editButton.setOnClickListener(this);
        rootNode = new ControlNode();

        // traverse the tree, building editor ControlNodes that wrap the control data
        // if no input control is present, use an empty layout as a starting point
        if(control != null) {
            buildNodeTree(rootNode, null, control);
        } else {
            // The empty root gets Type 20, so the mode passes treat it as a layout root that can
            // receive slot groups.
            rootNode.control.Type = (byte) 20;

            // register the root node
            nodesByControl.put(rootNode.control, rootNode);
        }
        // After the first render, the editor opens in edit mode by simulating a tap on the edit
        // button, which also highlights it.
        rebuildView(rootNode);
        onClick(editButton);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.editor2, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()){
            case R.id.menu_done:
                // In move mode, groups holding only a lone button node are collapsed before the
                // general strip.
                if(mode == 4) {
                    collapseSingleChildGroups(rootNode);
                }
                removeEmptyNodes(rootNode);
                // reset the mode
                mode = 0;
                // The serialized tree goes back under the same "control" key it arrived with.
                Intent out = new Intent();
                Control rootOut = rootNode.toControl();
                out.putExtra("control", ObjectSerializer.serialize(rootOut));
                setResult(RESULT_OK, out);
                finish();
                break;
            case R.id.menu_cancel:
                // Cancel finishes without setResult, so the caller sees Activity's default
                // RESULT_CANCELED.
                finish();
                break;
        }
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        backendConnector.unbind();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A locked install opens the upgrade dialog and finishes; the bind below still runs in
        // that case.
        if(! LicenseManager.isUnlocked(this)) {
            Dialogs.openUpgrade(this);
            finish();
        }
        backendConnector.bind(this);
    }

    /**
     * Acts only on a node whose order is Integer.MAX_VALUE, meaning a real control. Button-node
     * children are detached and the scan restarts from index 0 (i = -1, then i++). Real-control
     * children that have children are cleaned recursively and detached if left empty, with i-- so
     * the shifted index is checked again. Example: [A, addButton, C] detaches addButton at 1,
     * restarts, and keeps A and C.
     */
    private void removeEmptyNodes(ControlNode node) {
        if(node.order == Integer.MAX_VALUE) {
            for(int i = 0; i < node.children.size(); i++) {
                ControlNode child = node.children.get(i);
                if(child.order == Integer.MAX_VALUE) {
                    if(child.children.size() != 0) {
                        removeEmptyNodes(child);
                        if(child.children.size() == 0 && child.parent != null) {
                            detachNode(child, child.parent);
                            // trace this node again
                            i--;
                        }
                    }
                } else {
                    detachNode(child, node);
                    // restart the scan
                    i = -1;
                }
            }
        }
    }

    /**
     * Only the child's own map entry is removed; its descendants keep theirs.
     */
    private void detachNode(ControlNode child, ControlNode parent) {
        parent.children.remove(child);
        // detach any extra nodes
        nodesByControl.remove(child.control);
        Log.v(TAG, child.control.Text + child.control.Type);
    }

    private void configureForType(int type) {
        Log.v(TAG, "" + type);
        // The layout editor shrinks the main container to full width by 60dp, centred with 10px
        // margins, on a translucent black background. For example, at a density of 2.0 the height
        // is 120 px. Other types keep DefaultEditorMode unless they match ListEditorMode.
        if(type == new LayoutEditorMode().getType()) {
            editorMode = new LayoutEditorMode();
            LinearLayout view = ((LinearLayout)findViewById(R.id.main));
            int height60dp = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60,
                                                             getResources().getDisplayMetrics());
            RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, height60dp);
            l.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
            l.setMargins(10, 10, 10, 10);
            view.setLayoutParams(l);
            view.setBackgroundColor(Color.parseColor("#cc000000"));
        } else if(type == new ListEditorMode().getType()) {
            editorMode = new ListEditorMode();
        }
    }

    /**
     * The unchecked cast of Children to ArrayList<Control> is why the warning is suppressed.
     */
    @SuppressWarnings("unchecked")
    private void buildNodeTree(ControlNode node, ControlNode parent, Control control) {
        // Registers every node and builds child nodes in the Control's order. It then nulls the
        // Control's Children, so the structure lives only in the node tree.
        node.control = control;
        node.parent = parent;
        // put this node on the list
        nodesByControl.put(control, node);
        // traverse this tree
        if(control.Children != null) {
            for(Control child : (ArrayList<Control>)control.Children) {
                ControlNode childNode = new ControlNode();
                buildNodeTree(childNode, node, child);
                node.children.add(childNode);
            }
            // the children have been moved to the editor tree
            node.control.Children = null;
        }
    }

    /**
     * i = 0 gives an order-3 button (remove an existing group) with weight 0. i = 1 gives an
     * order-4 button (remove an empty slot) with its weight unchanged. Any other i leaves the
     * order at its default.
     */
    private ControlNode createRemoveButton(ControlNode parent, int i) {
        ControlNode control = new ControlNode();
        control.control.Type = (byte) 3;
        control.index = R.drawable.ic_clear_grey600_24dp;
        control.parent = parent;
        control.control.ID = idPrefix + ++idCounter;
        nodesByControl.put(control.control, control);
        if(i == 0) {
            control.order = 3;
            control.control.Weight = 0;
        } else if(i == 1) {
            control.order = 4;
        }
        parent.children.add(control);
        return control;
    }

    /**
     * The wrapping Type 21 group is not put in nodesByControl; only its remove button is. Passing
     * 1 zeroes the group weight and yields an order-4 button.
     */
    private void addGroupWithButton(ControlNode node, int weight){
        ControlNode group = new ControlNode();
        group.control.Type = (byte) 21;
        if(weight == 1) {
            group.control.Weight = 0;
        }
        createRemoveButton(group, weight);
        group.parent = node;
        node.children.add(group);
    }

    /**
     * i = 0 gives order 5, which edits the group holding the button, with weight 0. i = 1 gives
     * order 6, which edits the node above that group.
     */
    private ControlNode createEditButton(ControlNode node, int i) {
        ControlNode editB = new ControlNode();
        editB.control.Type = (byte) 3;
        editB.index = R.drawable.ic_edit_grey600_24dp;
        editB.parent = node;
        editB.control.ID = idPrefix + ++idCounter;
        nodesByControl.put(editB.control, editB);
        node.children.add(editB);

        if(i == 0) {
            editB.order = 5;
            editB.control.Weight = 0;
        } else if(i == 1) {
            editB.order = 6;
        }
        return editB;
    }

    /**
     * Same shape as addGroupWithButton but with an edit button; i = 1 yields an order-6 button in
     * a weight-0 group.
     */
    private void addGroup(ControlNode node, int i) {
        ControlNode group = new ControlNode();
        group.control.Type = (byte) 21;
        if(i == 1) {
            group.control.Weight = 0;
        }
        createEditButton(group, i);
        group.parent = node;
        node.children.add(group);
    }

    /**
     * The group is registered and its add button's order comes from weight through
     * createAddButton. 2 gives order 0 (a slot) with weight-0 group; 0 gives order 2. It rebuilds
     * the whole view on every call.
     */
    void addGroupWithSlot(ControlNode node, int weight) {
        ControlNode group = new ControlNode();
        nodesByControl.put(group.control, group);
        group.control.Type = (byte) 21;
        if(weight == 2) {
            group.control.Weight = 0;
        }
        group.parent = node;
        createAddButton(weight, group);
        node.children.add(group);
        rebuildView(rootNode);
    }

    /**
     * Only the direct children of node are examined. Each removal breaks out of the for-each and
     * restarts on the same node, since continuing over a modified ArrayList would throw
     * ConcurrentModificationException.
     */
    private void collapseSingleChildGroups(ControlNode node) {
        for(ControlNode child : node.children) {
            if(child.control.Type == 21 && child.children.size() == 1) {
                if(child.children.get(0).order != Integer.MAX_VALUE) {
                    node.children.remove(child);
                    collapseSingleChildGroups(node);
                    break;
                }
            }
        }
    }

    /**
     * Wraps a single arrow button in a weight-0 Type 21 group and inserts it at index. The arrow's
     * previous points at the group being moved, so a tap shifts that group.
     */
    private void insertArrowGroup(ControlNode node, ControlNode group, int before, int index) {
        ControlNode arrowGroup = new ControlNode();
        arrowGroup.control.Type = (byte) 21;
        arrowGroup.control.Weight = 0;
        arrowGroup.parent = node;
        int after = 0;
        insertArrowButtonInto(arrowGroup, group, before, after);
        node.children.add(index, arrowGroup);
    }

    /**
     * Adds a gear button to the given group
     */
    private void addGroupWithSettings(ControlNode group) {
        ControlNode gearNode = new ControlNode();
        // The gear's previous is set to the group, and a gear tap in move mode calls
        // addMoveButtons on the gear's parent.
        gearNode.order = 9;
        gearNode.previous = group;
        gearNode.index = R.drawable.ic_settings_grey600_24dp;
        gearNode.control.Weight = 0;
        gearNode.control.Type = (byte) 3;
        gearNode.control.ID = idPrefix + ++idCounter;
        gearNode.parent = group;
        nodesByControl.put(gearNode.control, gearNode);
        gearNode.parent.children.add(gearNode);
    }

    /**
     * Moves node one place within its parent by removing it and re-inserting it at i ± 1. For
     * example, shifting B right in [A, B, C] gives [A, C] and then [A, C, B]; shifting it left
     * gives [B, A, C]. Up and down arrow groups are then placed around it.
     */
    public void shiftNodeLocal(ControlNode node, boolean right) {
        collapseSingleChildGroups(rootNode);
        for(int i = 0; i < node.parent.children.size(); i++) {
            if(node.parent.children.get(i) == node) {
                node.parent.children.remove(node);
                if(right) {
                    node.parent.children.add(i + 1, node);
                } else {
                    node.parent.children.add(i - 1, node);
                }
                addMoveButtons(node);
                break;
            }
        }
    }

    /**
     * i selects the add button's role: 0 gives order 2. 1 gives order 1 with weight 0. 2 gives
     * order 0 only when the mode has slots. 3 gives order 1 with its weight unchanged.
     */
    private ControlNode createAddButton(int i, ControlNode node) {
        ControlNode addB = new ControlNode();
        addB.control.Type = (byte) 3;
        addB.index = R.drawable.ic_add_grey600_24dp;
        node.children.add(addB);
        nodesByControl.put(addB.control, addB);
        addB.parent = node;
        addB.control.ID = idPrefix + ++idCounter;

        if(i == 0) {
            addB.order = 2;
        }
        if(i == 1) {
            addB.order = 1;
            addB.control.Weight = 0;
        }
        if(i == 2 && editorMode.hasSlots()) {
            addB.order = 0;
        }
        if(i == 3) {
            addB.order = 1;
        }
        return addB;
    }

    /**
     * For node at index i, a down-arrow group goes at i + 1 unless node is last, and an up-arrow
     * group goes at i unless it is first. Inserting the later one first keeps i pointing at node
     * for the second insertion.
     */
    private void addMoveButtons(ControlNode node) {
        for(int i = 0; i < node.parent.children.size(); i++) {
            if(node.parent.children.get(i) == node) {
                if(i != (node.parent.children.size() - 1)) { // not the last item
                    insertArrowGroup(node.parent, node, 11, i + 1);
                }
                if(i != 0) { // not the first item
                    insertArrowGroup(node.parent, node, 10, i);
                }
                break;
            }
        }
    }

    /**
     * Like shiftNodeLocal, but it also strips decorations first, adds left and right arrows
     * instead of arrow groups, and restores gear buttons with pruneGroups afterwards.
     */
    public void shiftNode(ControlNode node, boolean right) {
        removeEmptyNodes(rootNode);
        collapseSingleChildGroups(rootNode);
        for(int i = 0; i < node.parent.children.size(); i++) {
            if(node.parent.children.get(i) == node) {
                node.parent.children.remove(node);
                if(right) {
                    node.parent.children.add(i + 1, node);
                } else {
                    node.parent.children.add(i - 1, node);
                }
                addMoveArrows(node);
                pruneGroups(rootNode);
                break;
            }
        }
    }

    /**
     * The dialog can be dismissed. Confirming hands the group and control to
     * RemoveControlClickListener; declining goes to CancelClickListener.
     */
    private void confirmDelete(ControlNode group, ControlNode control) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.editor2_delete_confimation_dialog_text);
        builder.setCancelable(true);
        builder.setPositiveButton(R.string.editor2_confirm_delete, new RemoveControlClickListener(this, group, control));
        builder.setNegativeButton(R.string.editor2_stop_delete, new CancelClickListener(this));
        AlertDialog diag = builder.create();
        diag.show();
    }

    private void showControlPicker(ControlNode node, Style style) {
        // The LinkedHashMap keeps the mode's control types in insertion order, and the same label
        // array is given to the listener, so item positions line up with it.
        LinkedHashMap allowedButtons = editorMode.getControlTypes(getContext());
        CharSequence[] ctrls = (CharSequence[])allowedButtons.keySet().toArray(new String[allowedButtons.size()]);
        AlertDialog.Builder diag = new AlertDialog.Builder(this);
        diag.setTitle(R.string.editor2_select_control);
        diag.setItems(ctrls, new AddControlClickListener(this, ctrls, node, style)).show();
    }

    private void startConfigActivity(ControlNode node, Style style) {
        // Does nothing when style is null. Otherwise it records the parent and pending node for
        // onActivityResult and sends the serialized control, editor type and four style colours
        // under request code 1.
        if(style != null) {
            parentNode = node.parent;
            pendingNode = node;
            byte[] sent = ObjectSerializer.serialize(node.toControl());
            // send the style of the control so it can be rendered
            // on the config activity screens properly
            startActivityForResult(new Intent(getApplicationContext(),
                                              Editor2ConfigActivity.class)
            .putExtra("control", sent)
            .putExtra(Editor2ConfigActivity.typeExtraKey, editorMode.getType())
            .putExtra("control", sent)
            .putExtra("normal", style.darkColor)
            .putExtra("active", style.lightColor)
            .putExtra("color", style.textColor)
            .putExtra("focus", style.pressedColor), 1);
        }
    }

    private void addMoveArrows(ControlNode node) {
        // add a right arrow unless the node is last (ignoring a trailing gear button)
        // and a left arrow unless it is first
        for(int i = 0; i < node.parent.children.size(); i++) {
            if(node.parent.children.get(i) == node) {
                // A trailing gear does not count as a sibling. For example, with [A, B, gear] the
                // factor is 2, so B at index 1 = 3 − 2 is treated as last and gets no right arrow.
                int weirdSubtractFactor = (node.parent.children.get(node.parent.children.size() - 1).order == 9) ? 2
                                                                                                            : 1;
                if(i != (node.parent.children.size() - weirdSubtractFactor)) { // not the last item
                    // The right arrow is inserted first so that the left-arrow insertion at i does
                    // not shift its position.
                    insertArrowButtonAt(node, 8, i + 1);
                }
                if(i != 0) { // not the first item
                    insertArrowButtonAt(node, 7, i);
                }
                break;
            }
        }
    }

    /**
     * Places an arrow button beside node in node's own parent, with previous = node so that
     * renderControl knows what to shift. An order outside 7, 8, 10 and 11 leaves index unset.
     */
    private void insertArrowButtonAt(ControlNode node, int order, int position) {
        ControlNode addB = new ControlNode();
        addB.control.Type = (byte) 3;
        addB.previous = node;
        addB.control.ID = idPrefix + ++idCounter;
        nodesByControl.put(addB.control, addB);

        addB.order = order;
        switch(order) {
            case 7:
                addB.index = R.drawable.ic_keyboard_arrow_left_grey600_24dp;
                break;
            case 8:
                addB.index = R.drawable.ic_keyboard_arrow_right_grey600_24dp;
                break;
            case 10:
                addB.index = R.drawable.ic_keyboard_arrow_up_grey600_24dp;
                break;
            case 11:
                addB.index = R.drawable.ic_keyboard_arrow_down_grey600_24dp;
                break;
        }
        addB.parent = node.parent;
        node.parent.children.add(position, addB);
    }

    /**
     * Same as insertArrowButtonAt, but the target list and the previous node are passed
     * separately, which lets the arrow live inside a wrapper group.
     */
    private void insertArrowButtonInto(ControlNode parent, ControlNode previous, int order, int position) {
        ControlNode addB = new ControlNode();
        addB.control.Type = (byte) 3;
        addB.previous = previous;
        addB.control.ID = idPrefix + ++idCounter;
        nodesByControl.put(addB.control, addB);

        addB.order = order;
        switch(order) {
            case 7:
                addB.index = R.drawable.ic_keyboard_arrow_left_grey600_24dp;
                break;
            case 8:
                addB.index = R.drawable.ic_keyboard_arrow_right_grey600_24dp;
                break;
            case 10:
                addB.index = R.drawable.ic_keyboard_arrow_up_grey600_24dp;
                break;
            case 11:
                addB.index = R.drawable.ic_keyboard_arrow_down_grey600_24dp;
                break;
        }
        addB.parent = parent;
        parent.children.add(position, addB);
    }

    /**
     * Draws the icon over the editor button background
     */
    private void applyButtonImage(int drawableId, ControlButton button) {
        // The icon bitmap is centred and layered over the editor_button GradientDrawable, and the
        // stack becomes the button's background.
        BitmapDrawable f = RemoteIcons.loadBitmapDrawable(this, drawableId);
        f.setGravity(Gravity.CENTER);
        RemoteIcons.setViewBackground(button, RemoteIcons.layerOver(RemoteIcons.loadDrawableAs(this, R.drawable.editor_button,
                                                                                            GradientDrawable.class),
                                                                    f));
    }

    @Override
    public void dispatchAction(String source, Action action, boolean longPress) {
        // Names starting with "@" run locally through CommandRunner in any mode. All other actions
        // reach the backend only while a mode is active.
        if(action.Name != null && action.Name.startsWith("@")) {
            // local action for this editor
            CommandRunner.runCommand(this, action.Name, action.Extras, longPress);
        } else if(mode != 0) {
            backend.sendActionSilently(source, action, null, longPress);
        }
    }

    @Override
    public void renderControl(Control c, Style s) {
        // Resolves the Control back to its node through nodesByControl and acts on the node's
        // order and the current mode.
        ControlNode n = nodesByControl.get(c);
        // In move mode, orders 7 and 8 shift the arrow's previous node across its siblings, and 10
        // and 11 shift it inside its parent. A gear or a real control, when it has siblings, first
        // has decorations reset and then gets arrows. The view is rebuilt after any tap.
        if(mode == 4) {
            if(n.order == 7) { // move left
                shiftNode(n.previous, false);
            } else if(n.order == 8) { // move right
                shiftNode(n.previous, true);
            } else if(n.order == 10) { // move up
                shiftNodeLocal(n.previous, false);
            } else if(n.order == 11) { // move down
                shiftNodeLocal(n.previous, true);
            } else if(n.order == 9 && n.parent.children.size() > 1) { // gear
                collapseSingleChildGroups(rootNode);
                removeEmptyNodes(rootNode);
                pruneGroups(rootNode);
                addMoveButtons(n.parent);
            } else if(n.order == Integer.MAX_VALUE && n.parent.children.size() > 1) { // actual
                // control
                collapseSingleChildGroups(rootNode);
                removeEmptyNodes(rootNode);
                pruneGroups(rootNode);
                addMoveArrows(n);
            }
            rebuildView(rootNode);
        } else {
            // A real control is configured in add and edit modes; edit mode strips decorations
            // first and onActivityResult puts them back. In remove mode it asks for confirmation.
            if(n.order == Integer.MAX_VALUE) {
                // actual control, handle depending on the mode
                if(mode == 3) {
                    removeEmptyNodes(rootNode);
                }
                if(mode == 1 || mode == 3) { // add/edit
                    startConfigActivity(n, s);
                } else if(mode == 2) { // remove
                    confirmDelete(n.parent, n);
                }
            } else {
                if(n.order == 0) {// this is a slot
                    // The tapped slot is removed from its group, and the picker opens for that
                    // group. The group then receives an order-1 add button, and a new slot group
                    // is appended to the group's parent. n.parent still points at the group after
                    // the removal, so n.parent.parent reaches its parent.
                    ControlNode parent = n.parent;
                    parent.children.remove(n);
                    showControlPicker(parent, s);
                    createAddButton(3, parent);
                    addGroupWithSlot(n.parent.parent, 2);
                } else if(n.order == 1) {// this is a simple add slot
                    showControlPicker(n.parent, s);
                } else if(n.order == 2) {// this is a more complex add slot
                    // The same as the slot case, except the replacement add button is created
                    // before the picker opens.
                    ControlNode parent = n.parent;
                    parent.children.remove(n);
                    createAddButton(3, parent);
                    showControlPicker(n.parent, s);
                    addGroupWithSlot(n.parent.parent, 2);
                } else if(n.order == 3) {// this is a remove button on an existing group
                    // Both remove-button orders delete the group holding the button from that
                    // group's parent.
                    ControlNode node = n.parent;
                    confirmDelete(node.parent, node);
                } else if(n.order == 4) {// this is a remove button on an empty slot
                    ControlNode node = n.parent;
                    confirmDelete(node.parent, node);
                } else if(n.order == 5) {// this is an edit button for the group holding it
                    // Order 5 configures the group holding the button; order 6 configures the node
                    // above that group. Both strip decorations first.
                    removeEmptyNodes(rootNode);
                    startConfigActivity(n.parent, s);
                } else if(n.order == 6) {// this is an edit button for the layout holding its group
                    removeEmptyNodes(rootNode);
                    startConfigActivity(n.parent.parent, s);
                }
                // For orders 0 and 2, addGroupWithSlot has already rebuilt once, so this is a
                // second rebuild.
                rebuildView(rootNode);
            }
        }
    }

    @Override
    public Activity getContext() {
        // Used by showControlPicker to get the activity context for the mode's control types.
        return this;
    }

}
