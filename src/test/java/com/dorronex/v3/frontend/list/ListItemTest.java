/*
 * Checks that a RadioGroupManager shared by two ListItems leaves only the last-clicked row
 * checked: the first row starts checked, the second is clicked, and rebuilding both views shows
 * the check moved.
 */
package com.dorronex.v3.frontend.list;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.RadioButton;

import com.Calsanex.RemoteIR.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Radio rows of one group, as the servers list makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ListItemTest {

	@Test
	public void aRowPickedInARadioGroupIsTheOnlyOneCheckedWhenTheRowsAreDrawnAgain() {
		Context context = RuntimeEnvironment.getApplication();
		RadioGroupManager group = new RadioGroupManager();
		ListItem first = ListItems.createItem().setTitle("A").setRadio(true).setRadioGroup(group);
		ListItem second = ListItems.createItem().setTitle("B").setRadio(false).setRadioGroup(group);
		// Draws the first row while it is still checked, before the second row is clicked.
		first.getView(context, null);
		second.getView(context, null).performClick();

		// A null convertView builds a fresh view, so the unchecked state must come from the item
		// and group, not from a reused widget.
		View redrawn = first.getView(context, null);
		assertFalse(((RadioButton) redrawn.findViewById(R.id.radioLeft)).isChecked());
		assertTrue(((RadioButton) second.getView(context, null).findViewById(R.id.radioLeft)).isChecked());
	}
}
