/*
 * Contract for objects that EditorNode notifies through refresh and applyItem.
 */
package com.dorronex.v3.frontend.editor2.items;

import com.dorronex.v3.frontend.editor2.items.pages.BasePage;

public interface Refreshable {
    void refresh();
    void applyItem(BasePage item);
}
