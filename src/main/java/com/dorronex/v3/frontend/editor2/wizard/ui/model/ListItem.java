/*
 * Row model for the multi-value list: the shown text, the value list it shares with its sibling
 * rows, the page they belong to, its slot index, and the row's views.
 */
package com.dorronex.v3.frontend.editor2.wizard.ui.model;

import android.widget.ImageButton;
import android.widget.TextView;

import com.dorronex.v3.frontend.editor2.items.pages.BasePage;

import java.util.ArrayList;

public class ListItem {
    public TextView label;
    public ImageButton upButton, downButton;
    public String text;
    public ArrayList<String> choices;
    public BasePage page;
    public int index;

    public ListItem(String Text, ArrayList<String> Choices, BasePage Page, int Index) {
        text = Text;
        choices = Choices;
        page = Page;
        index = Index;
    }
}
