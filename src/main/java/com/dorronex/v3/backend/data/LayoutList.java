/*
 * Named ArrayList of Layout, the type of Packet.Layouts.
 */
package com.dorronex.v3.backend.data;

import java.util.ArrayList;

public class LayoutList extends ArrayList<Layout> {
}
