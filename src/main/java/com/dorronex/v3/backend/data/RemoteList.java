/*
 * Named ArrayList subtype holding Remote entries.
 */
package com.dorronex.v3.backend.data;

import java.util.ArrayList;

@SuppressWarnings("serial")
public class RemoteList extends ArrayList<Remote> {
}
