package com.dorronex.v3.frontend.c;

public class WidgetOptions {
  /**
   * Null until loadWidget reads the widget element.
   */
  public Boolean editable; //value from widget

  public WidgetOptions() {
  }
}
