/*
 * Builds a header of tabs plus one content page per child control, and switches which page is
 * visible. The constructor sets Index to 0 when it is null and calls buildViews, which creates a
 * Toggle per child for the header and a page per child beneath it. bind then selects the stored
 * index and binds every created view with an empty Control. selectTab shows the chosen page,
 * checks only its toggle and sends OnChange with the index. A header click reaches selectTab
 * through the clicked toggle's position.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.view.View;
import android.widget.LinearLayout;

import com.Calsanex.Remote2.util.DisplayUtils;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;

import java.util.ArrayList;

public class Tabs extends LinearLayout implements View.OnClickListener, ControlHost
{
    BuilderHost viewFactory;
    ControlHost parent;
    Control control;
    final int spacing = BuilderHost.SPACING;
    ArrayList<View> views;
    ArrayList<Toggle> toggles;
    LinearLayout contentLayout;
    /**
     * -1 means no tab is selected yet, so the first selectTab, even for index 0, counts as a
     * change and sends OnChange.
     */
    int selectedIndex = -1;
    ControlStyle style;
    ControlStyle parentStyle;
    
    public Tabs(BuilderHost host, Control c, ControlHost parent)
    {
        super(host.listContext().getContext());
        
        viewFactory = host;
        control = c;
        this.parent = parent;
        
        views = new ArrayList<View>();
        
        if(c.Index == null)
            c.Index = 0;
        
        // The negative padding offsets the spacing margin that each tab and page adds on every
        // side.
        setPadding(-spacing,-spacing,-spacing,-spacing);
        setOrientation(VERTICAL);
        
        buildViews();
    }
    
    private void buildViews()
    {
        boolean foundText = false;
        toggles = new ArrayList<Toggle>();
        
        LinearLayout header = new LinearLayout(viewFactory.listContext().getContext());
        header.setOrientation(HORIZONTAL);
        
        // Children must be non-null here, because buildViews runs from the constructor before any
        // bind.
        for(Control c : control.Children)
        {
            if(c.Text != null)
                foundText = true;
            
            Control new_control = new Control();
            // The cast below requires createControl to return a Toggle for type 15.
            new_control.Type = (byte) 15;
            new_control.Text = c.Text;
            
            Toggle tab = (Toggle)viewFactory.createControl(new_control, this);
            tab.setOnClickListener(this);
            toggles.add(tab);
            views.add(tab);
            
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, BuilderHost.ROW_HEIGHT);
            params.weight = 1;
            params.setMargins(spacing,spacing,spacing,spacing);
            header.addView(tab, params);
        }
        
        // The header is added only when at least one child has text, but the toggles exist either
        // way and selectTab still checks and unchecks them.
        if(foundText)
        {
            addView(header, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        }
        
        contentLayout = new LinearLayout(viewFactory.listContext().getContext());
        for(Control c : control.Children)
        {
            // Each child adds exactly one entry to contentLayout, either a real page or a
            // placeholder, so child, page and toggle indexes line up.
            View view = viewFactory.createControl(c, this);
            
            // Children that createControl returns null for get an empty placeholder page.
            if(view != null)
            {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                params.setMargins(spacing, spacing, spacing, spacing);
                
                // Pages start hidden; the selectTab call in bind makes the selected page visible.
                view.setVisibility(View.GONE);
                
                contentLayout.addView(view, params);
                
                views.add(view);
            }
            else
            {
                contentLayout.addView(new View(viewFactory.listContext().getContext()));
            }
        }
        
        addView(contentLayout, new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }
    
    @Override
    public void bind(Control c)
    {
        viewFactory.syncControl(control, c);
        
        loadStyle();
        
        if(c.Index != null)
            selectTab(c.Index);
        
        // views holds the toggles and the real pages but not the placeholders, so only those are
        // bound here, each with an empty Control.
        for(View v : views)
            viewFactory.bindView(v, new Control());
    }

    @Override
    public ControlStyle loadStyle()
    {
        this.parentStyle = parent.loadStyle();
        this.style = viewFactory.resolveStyle(parentStyle, control);
        
        return style;
    }
    
    /**
     * An in-range index that is already selected only rechecks its toggle, since a click on a
     * checked toggle unchecks it. An out-of-range index equal to the current one does nothing. Any
     * other index runs the loop. For example, moving from 0 to 2 with three children hides pages 0
     * and 1, shows page 2, and sends OnChange with Index 2.
     */
    public void selectTab(int index)
    {
        // Selecting the current tab again only keeps its toggle checked and sends no OnChange.
        if(index == selectedIndex && index >= 0 && index < toggles.size())
            toggles.get(index).setChecked(true);
        else if(index != selectedIndex)
        {
            for(int i = 0; i < contentLayout.getChildCount(); i++)
            {
                if(i == index)
                {
                    contentLayout.getChildAt(i).setVisibility(View.VISIBLE);
                    toggles.get(i).setChecked(true);
                }
                else
                {
                    contentLayout.getChildAt(i).setVisibility(View.GONE);
                    toggles.get(i).setChecked(false);
                }
            }
            
            selectedIndex = index;
            
            if(control.OnChange != null)
                viewFactory.runAction((control.OnChange.put("Index", index)));
        }
    }

    @Override
    public void onClick(View v)
    {
        DisplayUtils.vibrate(viewFactory.listContext().getContext());
        
        // The clicked toggle's position in toggles is its tab index, which matches the page order
        // built in buildViews.
        selectTab(toggles.indexOf(v));
    }
}
