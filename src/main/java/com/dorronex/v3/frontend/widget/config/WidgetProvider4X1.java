package com.dorronex.v3.frontend.widget.config;

import com.dorronex.v3.frontend.widget.WidgetProvider;

/**
 * The 4X1 home-screen widget: WidgetProvider under its own receiver name, so the manifest can give
 * it its own size and WidgetConfigActivity4X1 as its configure screen.
 */
public class WidgetProvider4X1 extends WidgetProvider {
}
