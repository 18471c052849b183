/*
 * Handles a pick in the add-control dialog by building a new ControlNode, setting its type from
 * the picked option and inserting it under parent in the Editor2Activity tree. The activity's
 * parentNode, pendingNode and nodesByControl entries are set before anything else runs. Options 0
 * and 1 then open Editor2ConfigActivity with the serialized control and style colours. Every other
 * option rebuilds the editor view from the root at once.
 */
package com.dorronex.v3.frontend.editor2;

import android.content.DialogInterface;
import android.content.Intent;

import com.dorronex.v3.serial.ObjectSerializer;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.editor2.controls.ControlNode;

class AddControlClickListener implements DialogInterface.OnClickListener {

	final Editor2Activity activity;
	final CharSequence[] items;
	final ControlNode parent;
	final Style style;

	AddControlClickListener(Editor2Activity activity, CharSequence[] items,
	                        ControlNode parent, Style style) {
		this.activity = activity;
		this.items = items;
		this.parent = parent;
		this.style = style;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		ControlNode node = new ControlNode();
		boolean openConfig = true;
		node.control.Weight = 1;
		// The clicked label is mapped back to an option index through the editor mode's option
		// map; a label missing from that map unboxes null and throws.
		int selected = activity.editorMode.getOptions(activity.getContext()).get(items[which]);
		switch (selected) {
			case 0:
				node.control.Type = 3;
				break;
			case 1:
				node.control.Type = 4;
				node.control.Text = "Your Text";
				break;
			case 2:
				node.control.Type = 23;
				openConfig = false;
				break;
			case 3:
				node.control.Type = 20;
				node.control.Children = new ControlList();
				// A group starts with an empty child list and gets a slot at index 0 from
				// addGroupWithSlot.
				activity.addGroupWithSlot(node, 0);
				openConfig = false;
				break;
			default:
				openConfig = false;
				break;
		}
		parent.control.Weight = 1;
		node.parent = parent;
		activity.parentNode = parent;
		activity.nodesByControl.put(node.control, node);
		activity.pendingNode = node;
		// The node goes before the parent's last child, so that entry stays last; with one child
		// it lands at index 0.
		activity.parentNode.children.add(activity.parentNode.children.size() - 1, node);
		byte[] controlMessage = ObjectSerializer.serialize(node.control);
		if (openConfig) {
			Intent intent = new Intent(activity.getApplicationContext(), Editor2ConfigActivity.class)
					.putExtra("control", controlMessage)
					.putExtra(Editor2ConfigActivity.typeExtraKey, activity.editorMode.getType())
					.putExtra("control", controlMessage)
					.putExtra("normal", style.darkColor)
					.putExtra("active", style.lightColor)
					.putExtra("color", style.textColor)
					.putExtra("focus", style.pressedColor);
			activity.startActivityForResult(intent, 1);
		} else {
			// Without the config screen nothing else redraws, so the whole tree is rebuilt from
			// the root.
			activity.rebuildView(activity.rootNode);
		}
		dialog.dismiss();
	}
}
