/*
 * A vertical LinearLayout that lays out a grid control as rows. groupControls turns the children
 * into rows, wrapping each run of non-row controls in a synthetic type-21 row. buildRows then
 * makes a Row for each entry, asks BuilderHost to create a view for each of its children, and
 * places them with weights and margins. update merges properties, re-resolves the style and
 * refreshes every child view created here.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.view.View;
import android.widget.LinearLayout;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;

import java.util.ArrayList;

public class Grid extends LinearLayout implements ControlHost
{
	BuilderHost builder;
	ControlHost parent;
	Control control;
	ControlStyle baseLayout;
	ControlStyle layout;
	ArrayList<View> childViews;
	String title;
	
	final int spacing = BuilderHost.GRID_SPACING;

	public Grid(BuilderHost builder, Control c, ControlHost parent)
	{
		super(builder.getListContext().getContext());

		this.builder = builder;
		this.control = c;
		this.parent = parent;

		childViews = new ArrayList<View>();
		
		if (c.Text != null)
			title = c.Text;
		else
			title = "";

		// Every child gets a margin of spacing on each side, so padding of the same size with the
		// sign flipped pulls the outermost children flush with the grid's edges.
		setPadding(-spacing, -spacing, -spacing, -spacing); // compensate for child margins
		setOrientation(LinearLayout.VERTICAL);

		buildRows();
	}

	private void buildRows()
	{
		final ArrayList<Control> groups = groupControls(control);

		for (Control group : groups)
		{
			// create row
			Row l = new Row(builder, group, this);
			// The same weight rule serves rows and then children. Null gives weight 1 with size 0,
			// so space is shared; 0 means wrap content with no share; any other value is the
			// share. For example, rows weighted 1 and 2 get one third and two thirds of the
			// height.
			byte weight;
			int height;
			if (group.Weight != null)
			{
				if (group.Weight == 0)
				{
					weight = 0;
					height = LinearLayout.LayoutParams.WRAP_CONTENT;
				}
				else
				{
					weight = group.Weight;
					height = 0;
				}
			} else
			{
				weight = 1;
				height = 0;
			}

			l.setLayout(height, weight);

			// add children
			if (group.Children != null)
			{
				for (Control c : group.Children)
				{
					View v = builder.createView(c, l);
					// Controls for which createView returns null are skipped and get no slot in
					// the row.
					if (v != null)
					{
						if (c.Weight != null)
						{
							if (c.Weight == 0)
							{
								weight = 0;
								height = LinearLayout.LayoutParams.WRAP_CONTENT;
							}
							else
							{
								weight = c.Weight;
								height = 0;
							}
						} else
						{
							weight = 1;
							height = 0;
						}

						// The value named height is passed as the width, so children share the row
						// horizontally and fill its full height.
						LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(height,
                            LinearLayout.LayoutParams.MATCH_PARENT);
						p.setMargins(spacing, spacing, spacing, spacing);
						p.weight = weight;

						l.addChild(v, p);
						childViews.add(v);
					}
				}
			}

			addView(l);
		}
	}

	/**
	 * For example, children A, B, R, C, where R has type 21, give rows [synthetic {A, B}, R,
	 * synthetic {C}]. A null or empty child list gives an empty result.
	 */
	private ArrayList<Control> groupControls(Control listControl)
	{
		ControlList rows = new ControlList();
		ControlList group = new ControlList();

		if (listControl.Children != null)
		{
			for (Control c : listControl.Children)
			{
				// type 21 is a grid row
				if (c.Type == 21)
				{
					// create last row
					if (group.size() > 0)
					{
						Control row = new Control();
						row.Type = (byte) 21;
						row.Children = group;
						rows.add(row);
						group = new ControlList();
					}

					rows.add(c); // add the new row
					continue;
				}

				// add to group
				group.add(c);
			}
		}

		if (group.size() > 0)
		{
			Control row = new Control();
			row.Type = (byte) 21;
			row.Children = group;
			rows.add(row);
		}

		return rows;
	}


	@Override
	public void update(Control c)
	{
		builder.updateControl(control, c);
		resolveLayout();

		// Each child is refreshed with an empty Control, after this grid's own style has been
		// re-resolved.
		for (View v : childViews)
			builder.refreshView(v, new Control());
	}

	@Override
	public ControlStyle resolveLayout()
	{
		baseLayout = parent.resolveLayout();
		layout = builder.resolveStyle(baseLayout, control);
		return layout;
	}

	public ControlHost getParentView()
	{
		return parent;
	}
	
	public String getTitle()
	{
		return title;
	}

}
