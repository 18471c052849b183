/*
 * Shows a Control's children of type 6 as rows in a scrolling list and reports row clicks and long
 * clicks as actions. bind rebuilds the rows from the incoming children: each type-6 child's text,
 * icon or image and checked flag becomes a ListItem, and every other child is skipped. Because
 * skipped children leave gaps, the click handlers map a row position back to its child through
 * childAt, which counts only type-6 children. A click can run two actions: first the list's own
 * action with the row index added, then the row child's own action.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.Calsanex.RemoteIR.R;
import com.Calsanex.Remote2.util.DisplayUtils;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;
import com.dorronex.v3.frontend.builder.ListContext;

import java.util.ArrayList;

public class List extends ListView implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, ControlHost
{
    /**
     * Backing list shared with the adapter. It is cleared and refilled in place so the adapter
     * keeps the same reference, and notifyDataSetChanged follows the refill.
     */
    ArrayList<ListItem> items;
    ArrayAdapter<ListItem> adapter;
    BuilderHost viewFactory;
    ControlHost parent;
    ListContext host;
    Control control;
    ControlStyle style;
    ControlStyle parentStyle;
    
    public List(BuilderHost host, Control c, ControlHost parent)
    {
        super(host.listContext().getContext());
        this.viewFactory = host;
        this.control = c;
        this.parent = parent;
        this.host = host.listContext();
        
        items = new ArrayList<ListItem>();
        adapter = new ItemAdapter(this, this.host.getContext(), R.layout.list_item, items);
        setAdapter(adapter);
        setFastScrollEnabled(true);
        setOnItemClickListener(this);
        setOnItemLongClickListener(this);
    }
    
    @Override
    public void bind(Control c)
    {
        viewFactory.syncControl(control, c);
        
        loadStyle();
        
        // Replace
        if(c.Children != null)
        {
            // Stored so that childAt resolves positions against the same children the rows were
            // built from; a null Children leaves both the rows and the stored children unchanged.
            control.Children = c.Children;
            
            items.clear();
            for(Control item : c.Children)
            {
                if(item.Type != null && item.Type == 6)
                {
                    ListItem listItem = new ListItem(this);
                    
                    if(item.Text != null)
                    {
                        // Text is split on newlines into a title and a subtitle, and any further
                        // lines are ignored; for example "Kitchen\nOn\nx" gives the title Kitchen
                        // and the subtitle On.
                        String[] split = item.Text.split("\n");
                        
                        if(split.length >= 1)
                           listItem.title = split[0];
                        
                        if(split.length >= 2)
                            listItem.subtitle = split[1];
                    }
                    
                    // Icon takes priority over Image; with neither set, the row has no icon.
                    if(item.Icon != null)
                        listItem.icon = DisplayUtils.loadIcon(host.getContext(), item.Icon, Gravity.FILL, true);
                    else if(item.Image != null)
                        listItem.icon = DisplayUtils.loadImage(item.Image, Gravity.FILL);
                    
                    // Checked is a nullable wrapper, and null is treated as unchecked instead of
                    // being unboxed.
                    if(item.Checked != null)
                        listItem.checked = item.Checked;
                    else
                        listItem.checked = false;
                    
                    items.add(listItem);
                }
            }
            
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public ControlStyle loadStyle()
    {
        this.parentStyle = parent.loadStyle();
        this.style = viewFactory.resolveStyle(parentStyle, control);
        
        return style;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // Index is the row position, which equals the number of type-6 children before the clicked
        // one.
        if(control.OnTap != null)
            viewFactory.runAction(control.OnTap.put("Index", position));
        
        // childAt scans the children again on each call, so this condition and the call below can
        // walk the list up to three times.
        if(control.Children != null && childAt(position) != null && childAt(position).OnTap != null)
            viewFactory.runAction(childAt(position).OnTap);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
    {
        if(control.OnHold != null)
            viewFactory.runAction(control.OnHold.put("Index", position));
        
        if(control.Children != null && childAt(position) != null && childAt(position).OnHold != null)
            viewFactory.runAction(childAt(position).OnHold);
        
        // Returning true consumes the long press, so the list does not also deliver a normal click
        // for it.
        return true;
    }
    
    // Returns the child of type 6 shown at the given row, or null if there is none.
    private Control childAt(int position)
    {
        // Example: for children [type 6, type 3, type 6], position 0 returns the first child,
        // position 1 returns the third, and position 2 returns null.
        int row = 0;
        for(Control item : control.Children)
        {
            if(item.Type != null && item.Type == 6)
            {
                if(row == position)
                    return item;
                row++;
            }
        }
        return null;
    }
}
