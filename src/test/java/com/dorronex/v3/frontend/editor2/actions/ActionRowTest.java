/*
 * Plain JUnit checks of ActionRow's static slot accessors and of rebuilding a row from its
 * int-array description. Slot bytes 0 to 4 map in turn to OnTap, OnDown, OnUp, OnHold and
 * OnDoubleTap.
 */
package com.dorronex.v3.frontend.editor2.actions;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;

import org.junit.Test;

public class ActionRowTest {
    @Test
    public void eachSlotIsOneControlAction() {
        Control c = new Control();
        // Five distinct instances, so each assertSame proves a slot stores its own action.
        Action tap = new Action("a"), down = new Action("b"), up = new Action("c"), hold = new Action("d"), dbl = new Action("e");
        ActionRow.setAction(c, (byte) 0, tap);
        ActionRow.setAction(c, (byte) 1, down);
        ActionRow.setAction(c, (byte) 2, up);
        ActionRow.setAction(c, (byte) 3, hold);
        ActionRow.setAction(c, (byte) 4, dbl);
        assertSame(tap, c.OnTap);
        assertSame(down, c.OnDown);
        assertSame(up, c.OnUp);
        assertSame(hold, c.OnHold);
        assertSame(dbl, c.OnDoubleTap);
        assertSame(hold, ActionRow.getAction(c, (byte) 3));

        // Resetting one slot must leave the neighbouring slots as they were.
        ActionRow.resetAction(c, (byte) 2);
        assertNull(c.OnUp);
        assertSame(down, c.OnDown);
        // an empty slot reads as an action without a URI, so the wizard opens blank
        assertNull(ActionRow.getAction(c, (byte) 2).URI);
    }

    @Test
    public void descriptionRebuildsTheSameRow() {
        ActionRow row = new ActionRow(11, 12, 13, 14, (byte) 3, null, 15);
        // Built from the description alone, then checked to give the same array and the same slot,
        // clearId and removeId.
        ActionRow back = new ActionRow(row.toDescription(), null);
        assertArrayEquals(row.toDescription(), back.toDescription());
        assertEquals(3, back.slot);
        assertEquals(13, back.clearId);
        assertEquals(15, back.removeId);
    }
}
