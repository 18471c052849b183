/*
 * Forwards a row button's click to the adapter's move, with the row position and offset fixed when
 * the listener was made.
 */
package com.dorronex.v3.frontend.editor2.adapters;

import android.view.View;

/**
 * Up/down button of a ChoiceAdapter row.
 */
class MoveItemListener implements View.OnClickListener {
	final ChoiceAdapter adapter;
	final int position;
	/**
	 * Handed unchanged to move, which decides what its sign and size mean.
	 */
	final int offset;

	MoveItemListener(ChoiceAdapter adapter, int position, int offset) {
		this.adapter = adapter;
		this.position = position;
		this.offset = offset;
	}

	@Override
	public void onClick(View v) {
		adapter.move(position, offset);
	}
}
