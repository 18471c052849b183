package com.dorronex.v3.frontend.widget.config;

import com.dorronex.v3.frontend.widget.WidgetProvider;

/**
 * The 4X4 home-screen widget: WidgetProvider under its own receiver name, so the manifest can give
 * it its own size and WidgetConfigActivity4X4 as its configure screen.
 */
public class WidgetProvider4X4 extends WidgetProvider {
}
