/*
 * Empty marker interface; ItemList is the only shown implementer.
 */
package com.dorronex.v3.frontend.editor2.items;

public interface Collectable {
}
