/*
 * Factory methods for common rows. Plain items and menu items each use their own layout, the
 * helpers fill the title and subtitle from resources or strings, and createSection returns a
 * TextRowItem on the section layout.
 */
package com.dorronex.v3.frontend.list;

import com.Calsanex.RemoteIR.R;

public class ListItems {

    public static ListItem createItem() {
        return new ListItem(R.layout.super_list_item);
    }

    public static ListItem createMenuItem() {
        return new ListItem(R.layout.super_menu_item);
    }

    public static ListItem createIconItem(int titleId, int subtitleId) {
        ListItem li = createItem();
        li.setTitleRes(titleId);
        li.setSubtitleRes(subtitleId);
        return li;
    }

    public static ListItem createTitledItem(String text1, String text2) {
        ListItem li = createItem();
        li.setTitle(text1);
        li.setSubtitle(text2);
        return li;
    }

    /**
     * Takes the title from a resource and the subtitle as a literal string; a null text2 leaves
     * the subtitle hidden.
     */
    public static ListItem createStringItem(int text1, String text2) {
        ListItem li = createItem();
        li.setTitleRes(text1);
        li.setSubtitle(text2);
        return li;
    }

    public static TextRowItem createSection() {
        return new TextRowItem(R.layout.super_list_section);
    }
}
