/*
 * Converts widget definition files into stored widget entries and turns loader output into Layout
 * control trees. convertWidgets scans the private "UrWidgets" directory for files named
 * "UrWidget_<n>.widget", fills a fresh WidgetOptions and cell grid for each through WidgetLoader,
 * then hands the result to buildLayout and saves it with WidgetStore. createLayoutFromXml feeds an
 * XML string through the same loader by way of a temporary file. buildLayout makes one type-20
 * root control, with one type-21 control per grid row, each holding one type-3 control per cell.
 */
package com.dorronex.v3.frontend.widget;

import android.content.Context;
import android.util.Log;

import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.frontend.c.CellView;
import com.dorronex.v3.frontend.c.WidgetLoader;
import com.dorronex.v3.frontend.c.WidgetOptions;
import com.dorronex.v3.util.IconEntry;
import com.dorronex.v3.util.RemoteIcons;

import app.core.AppPrefs;

import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;

public class WidgetConverter {
    public static void convertWidgets(Context context) {
        // Conversion runs only when AppPrefs.shouldConvertWidgets reports true; otherwise nothing
        // is read or saved.
        if (!AppPrefs.shouldConvertWidgets(context))
            return;

        Log.d("UrWidgetsConverter", "converting...");
        ArrayList<ArrayList<CellView>> cells;
        WidgetOptions options;

        File widgetStorageDir = context.getDir("UrWidgets", Context.MODE_PRIVATE);
        if (widgetStorageDir != null) {
            File[] files = widgetStorageDir.listFiles();
            // Starts at the current time in milliseconds and goes up by one per converted file, so
            // each widget converted in one run gets its own remote id, e.g. 1000 gives
            // "Widget_1000" and then "Widget_1001".
            long idTime = System.currentTimeMillis();
            if (files != null) {
                for (File f : files) {
                    String name = f.getName();
                    if (name.startsWith("UrWidget_") && name.endsWith(".widget")) {
                        // New containers for each file keep cells and options from an earlier file
                        // out of this file's result.
                        cells = new ArrayList<>();
                        options = new WidgetOptions();

                        if (WidgetLoader.loadWidget(context, f, options, cells)) {
                            // Convert file to widget
                            WidgetStore.WidgetInfo widget = new WidgetStore.WidgetInfo();

                            widget.editable = options.editable;
                            widget.remoteId = String.format("Widget_%d", idTime++);
                            // The id is the file name with its prefix and suffix removed, e.g.
                            // "UrWidget_42.widget" gives 42. A middle part that is not an integer
                            // throws NumberFormatException, which this method does not catch.
                            widget.widgetId = Integer.parseInt(f.getName().replace("UrWidget_", "").replace(".widget", ""));
                            widget.layout = buildLayout(cells, true);
                            WidgetStore.saveWidget(context, widget);
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns null when the loader reports failure or when any exception occurs, because the catch
     * block discards them.
     */
    public static Layout createLayoutFromXml(String xml, Context context) {
        ArrayList<ArrayList<CellView>> cells = new ArrayList<>();
        WidgetOptions options = new WidgetOptions();

        try {
            File tempFile = File.createTempFile("temp" + System.currentTimeMillis(), ".xml");
            try {
                FileWriter writer = new FileWriter(tempFile);

                try {
                    writer.write(xml);
                } finally {
                    // The writer is closed before loading, so the loader reads the complete XML.
                    writer.close();
                }

                if (WidgetLoader.loadWidget(context, tempFile, options, cells)) {
                    Layout layout = buildLayout(cells, true);
                    return layout;
                }
            } finally {
                // Runs on every path, including the successful return, so the temporary file is
                // removed once parsing ends.
                tempFile.delete();
            }
        } catch (Exception e) {}

        return null;
    }

    public static Layout buildLayout(ArrayList<ArrayList<CellView>> cells, boolean fixColor) {
        Layout remoteLayout = new Layout();
        Control rootControl = new Control();
        rootControl.Children = new ControlList();
        rootControl.Type = (byte) 20;

        for (int row = 0; row < cells.size(); row++) {
            ArrayList<CellView> cellRow = cells.get(row);
            Control subControl = new Control();
            subControl.Children = new ControlList();
            subControl.Type = (byte) 21;

            for (int col = 0; col < cellRow.size(); col++) {
                CellView cell = cellRow.get(col);
                Control child = new Control();
                child.Type = (byte) 3;

                // An icon value of 0 leaves Icon unset. Otherwise the resource id is matched
                // against both the dark and the light id of each entry, and because the loop does
                // not stop, the last matching entry sets the id.
                if (cell.getIcon() != 0) {
                    int widgetIcon = cell.getIcon();
                    for (IconEntry icon : RemoteIcons.icons) {
                        if (icon.darkResId == widgetIcon || icon.lightResId == widgetIcon)
                            child.Icon = icon.id;
                    }
                }

                // Empty text leaves Text unset.
                if (cell.getText().length() > 0)
                    child.Text = cell.getText();

                // The mask drops the alpha byte and keeps six hex digits, e.g. 0x80FF0000 gives
                // "#FF0000".
                if(fixColor)
                    child.Color = String.format("#%06X", (0xFFFFFF & cell.getColor()));

                child.OnTap = new Action(cell.getURI());

                // Add control to row
                subControl.Children.add(child);
            }

            rootControl.Children.add(subControl);
        }

        remoteLayout.Default = rootControl;
        return remoteLayout;
    }

}
