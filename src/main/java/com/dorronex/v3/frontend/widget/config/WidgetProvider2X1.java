package com.dorronex.v3.frontend.widget.config;

import com.dorronex.v3.frontend.widget.WidgetProvider;

/**
 * The 2X1 home-screen widget: WidgetProvider under its own receiver name, so the manifest can give
 * it its own size and WidgetConfigActivity2X1 as its configure screen.
 */
public class WidgetProvider2X1 extends WidgetProvider {
}
