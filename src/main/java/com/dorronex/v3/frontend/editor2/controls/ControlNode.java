/*
 * Tree node wrapping a Control; toControl rebuilds each control's Children list recursively from
 * the child nodes, replacing whatever list the control held before.
 */
package com.dorronex.v3.frontend.editor2.controls;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;

import java.util.ArrayList;

public class ControlNode {
	public Control control = new Control();
	public int order = Integer.MAX_VALUE;
	public ArrayList<ControlNode> children = new ArrayList<>();
	public ControlNode parent;
	public ControlNode previous;
	public int index;

	public Control toControl() {
		control.Children = new ControlList();
		for (ControlNode child : children) {
			control.Children.add(child.toControl());
		}
		return control;
	}
}
