/*
 * Named ArrayList of Extra, the list type of Extras.Values.
 */
package com.dorronex.v3.backend.data;

import java.util.ArrayList;

public class ExtraList extends ArrayList<Extra> {
}
