package com.dorronex.v3.frontend.widget.config;

import com.dorronex.v3.frontend.widget.WidgetProvider;

/**
 * The 3X3 home-screen widget: WidgetProvider under its own receiver name, so the manifest can give
 * it its own size and WidgetConfigActivity3X3 as its configure screen.
 */
public class WidgetProvider3X3 extends WidgetProvider {
}
