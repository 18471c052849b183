/*
 * Shows a dialog whose content is a four-column GridView with 10-pixel spacing and margins,
 * wrapped in a LinearLayout. The caller supplies the items and the click handling through
 * setGridAdapter, and onCreate installs the layout as the dialog's view.
 */
package com.dorronex.v3.frontend.c;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

public class GridDialog extends AlertDialog {
  private Context context;
  private GridView grid;
  private LinearLayout layout;
  
  public GridDialog(Context context) {
    super(context);
    this.context = context;
    
    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
    lp.setMargins(10, 10, 10, 10);
    grid = new GridView(context);
    grid.setNumColumns(4);
    grid.setLayoutParams(lp);
    grid.setHorizontalSpacing(10);
    grid.setVerticalSpacing(10);
    
    //set main layout
    layout = new LinearLayout(context);
    layout.setLayoutParams(new LinearLayout.LayoutParams(
        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
    
    layout.addView(grid);
  }
  
  /**
   * Passes both straight to the grid built in the constructor; until an adapter is set, the grid
   * shows no items.
   */
  public void setGridAdapter(BaseAdapter adapter, AdapterView.OnItemClickListener listener) {
    grid.setAdapter(adapter);
    grid.setOnItemClickListener(listener);
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // setView must run before super.onCreate, because AlertDialog builds its content during
    // onCreate from the view set so far.
    super.setInverseBackgroundForced(true);
    super.setView(layout);
    super.onCreate(savedInstanceState);
  }
}
