/*
 * Builds one grid cell as a horizontal LinearLayout holding an image and a white centred label,
 * and setShowImage keeps exactly one of them visible. Each setter updates the child view and also
 * stores the value in a field, so getColor, getIcon, getText and getURI report what was last set
 * rather than reading the views back.
 */
package com.dorronex.v3.frontend.c;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CellView extends LinearLayout {
  int kind;
  ImageView image;
  TextView label;
  
  /**
   * Starts empty rather than null, so getURI returns "" for a cell whose source gives no uri.
   */
  String uri = "";
  
  /**
   * Holds the last resource id passed to setImageResource, and stays 0 until that is called.
   */
  int icon = 0;
  
  int color = 0;
  String text = "";
  
  public CellView(Context context, int kind) {
    super(context);
    
    this.kind = kind;
    
    this.image = new ImageView(context);
    this.image.setVisibility(View.VISIBLE);
    this.image.setScaleType(ImageView.ScaleType.CENTER);
    LayoutParams p = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    p.gravity = Gravity.CENTER;
    this.addView(image, p);
    
    this.label = new TextView(context);
    this.label.setVisibility(View.GONE);
    this.label.setGravity(Gravity.CENTER);
    this.label.setTextColor(0xFFFFFFFF);
    LayoutParams p2 = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
    p2.gravity = Gravity.CENTER;
    this.addView(label, p2);
  }
  
  /**
   * True shows the image and hides the label with GONE, and false does the reverse; GONE takes the
   * hidden child out of layout, so the visible one gets the whole cell.
   */
  public void setShowImage(boolean image) {
    this.image.setVisibility((image) ? View.VISIBLE : View.GONE);
    this.label.setVisibility((image) ? View.GONE : View.VISIBLE);
  }
  
  public int getColor() {
    return color;
  }
  
  public int getIcon() {
    return icon;
  }
  
  public String getText() {
    return text;
  }
  
  public String getURI() {
    return uri;
  }
  
  /**
   * Fades only the image; the label and the background stay opaque.
   */
  @Override
  public void setAlpha(float a) {
    this.image.setAlpha(a);
  }
  
  /**
   * Stores c as well as applying it as the background, so getColor can return it.
   */
  @Override
  public void setBackgroundColor(int c) {
    super.setBackgroundColor(c);
    this.color = c;
  }
  
  public void setImageResource(int resource) {
    this.image.setImageResource(resource);
    this.icon = resource;
  }
  
  public void setText(String text) {
    this.label.setText(text);
    this.text = text;
  }
  
  public void setURI(String u) {
    uri = u;
  }
}
