package com.dorronex.v3.frontend.editor2;

import android.content.DialogInterface;

import com.dorronex.v3.frontend.editor2.controls.ControlNode;

import java.util.ArrayList;

class RemoveControlClickListener implements DialogInterface.OnClickListener {
	final Editor2Activity activity;
	final ControlNode parent;
	final ControlNode child;

	RemoveControlClickListener(Editor2Activity activity, ControlNode parent, ControlNode child) {
		this.activity = activity;
		this.parent = parent;
		this.child = child;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// In remove mode a row holds a remove button, and a group a remove group, beside its
		// controls when the editor mode adds them. With another control left only child is
		// removed. Otherwise the whole parent leaves its own parent, or, at the root, loses all its
		// children.
		boolean helper = parent.control.Type == 21 ? activity.editorMode.hasSlots() : activity.editorMode.hasGroups();
		if (parent.children.size() > (helper ? 2 : 1)) {
			parent.children.remove(child);
		} else {
			if (parent.parent != null) {
				parent.parent.children.remove(parent);
			} else { // Just remove its kids
				parent.children = new ArrayList<>();
			}
		}
		activity.rebuildView(activity.rootNode);
		dialog.cancel();
	}
}
