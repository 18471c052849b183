/*
 * Lets the user create, copy, edit, import, export and save a home-screen widget layout, with a
 * live preview built by the same builder the widget uses. onCreate reads the launch extras, fills
 * the spinner and wires the listener classes. Each spinner selection sets widgetId and calls
 * loadWidget, which refills the shared widgetData field. The listeners, the import dialog and the
 * editor result then change widgetData and redraw the preview. saveWidget stores the data, sets
 * the result, finishes and updates the widget.
 */
package com.dorronex.v3.frontend.widget;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Base64;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RemoteViews;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.remote.util.model.WidgetItem;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.serial.ObjectDeserializer;
import com.dorronex.v3.serial.ObjectSerializer;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.editor2.Editor2Activity;
import com.dorronex.v3.frontend.editor2.modes.ListEditorMode;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.RemoteIcons;

import java.util.ArrayList;
import java.util.Locale;

public class WidgetConfigActivity extends AppCompatActivity implements BackendObserver, AdapterView.OnItemSelectedListener {
    private AppWidgetManager appWidgetManager;
    /**
     * The launcher's widget ID when an app-widget ID extra is present, otherwise -1. saveWidget
     * restores widgetId from it.
     */
    private int originalId;
    /**
     * The ID being loaded or saved. onItemSelected overwrites it with the ID of the chosen spinner
     * entry.
     */
    private int widgetId;
    private boolean creatingNew;
    /**
     * Taken from the boolean "config" extra. The widget's own edit button sends it together with
     * the widget ID, so this flag separates editing in place from placing a new widget.
     */
    private boolean configMode;
    /**
     * Package-visible so the listener classes can read and replace it. It is null before the first
     * load and after a failed one.
     */
    WidgetStore.WidgetInfo widgetData;
    private BackendConnector backendService;
    private BackendConnection backend;

    private ArrayList<Remote> remotes;
    /**
     * Spinner entries. Each item's id is a widget ID as a decimal string, which onItemSelected
     * parses back.
     */
    private ArrayList<WidgetItem> widgetItems;
    private Spinner widgetSpinner;
    private CheckBox editableCheckBox;

    /**
     * Ends with RESULT_CANCELED and the current ID. For a launcher placement, the widget host
     * treats that as an abandoned configuration.
     */
    final void cancelAndFinish() {
        final Intent result = new Intent();
        result.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED, result);
        finish();
    }

    /**
     * Serializes the layout, Base64-encodes it on one line and offers it through ACTION_SEND as
     * plain text. ImportDialogListener reads the same format.
     */
    final void shareWidget() {
        if (widgetData == null) {
            return;
        }

        final byte[] bytes = ObjectSerializer.serialize(widgetData.layout);
        final String encoded = Base64.encodeToString(bytes, Base64.NO_WRAP);

        final Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_TEXT, encoded);
        intent.setType("text/plain");
        startActivity(intent);
    }

    /**
     * Shows a multi-line box, half the screen high, in an OK/Cancel dialog. OK passes the text to
     * ImportDialogListener, and Cancel has no listener, so it only closes the dialog.
     */
    final void showImportDialog() {
        if (widgetData == null) {
            return;
        }

        final EditText editText = new EditText(this);
        editText.setSingleLine(false);
        editText.setGravity(Gravity.TOP | Gravity.LEFT);

        final LinearLayout weirdLayout = new LinearLayout(this);
        weirdLayout.setPadding(10, 0, 10, 0);

        //noinspection deprecation
        final Display display = getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);

        // Example: on a display 1920 pixels tall, the box is (int)(1920 * .5) = 960 pixels high.
        final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                (int) (size.y * .5));

        weirdLayout.addView(editText, params);

        final DialogInterface.OnClickListener listener = new ImportDialogListener(this, editText);

        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Import Widget");
        builder.setMessage("Paste widget definition below:");
        builder.setView(weirdLayout);
        builder.setPositiveButton(R.string.button_ok, listener);
        builder.setNegativeButton(R.string.button_cancel, null);
        builder.show();
    }

    /**
     * Sends the serialized root control to Editor2Activity with request code 0. onActivityResult
     * reads the edited control back under the same "control" key.
     */
    final void openEditor() {
        if (widgetData == null || widgetData.layout == null || widgetData.layout.Default == null) {
            return;
        }

        final byte[] data = ObjectSerializer.serialize(widgetData.layout.Default);

        startActivityForResult(new Intent(this, Editor2Activity.class)
                .putExtra("control", data)
                .putExtra("type", ListEditorMode.CONTROL), 0);
    }

    /**
     * Fills widgetData for the current spinner entry, syncs the checkbox and redraws.
     */
    private void loadWidget() {
        // New placement: entry 0 is a fresh one-cell layout. Any later entry copies only that
        // stored widget's layout, so the new widget keeps its own remoteId, ID and flag.
        if (creatingNew && !configMode) {
            // Create a new widget.
            widgetData = new WidgetStore.WidgetInfo();
            widgetData.editable = false;
            // The millisecond timestamp keeps remoteIds apart for widgets created at different
            // times.
            widgetData.remoteId = String.format(Locale.US, "Widget_%d", System.currentTimeMillis());
            // Keeps the launcher's ID, because widgetId may point at the widget being copied.
            widgetData.widgetId = originalId;

            if (widgetSpinner.getSelectedItemPosition() == 0)
                widgetData.layout = createDefaultLayout();
            else {  // Copy an existing one.
                // widgetId here is the ID of the copy source, which onItemSelected set.
                final WidgetStore.WidgetInfo stored = WidgetStore.loadWidget(getApplicationContext(), widgetId);
                if (stored != null)
                    widgetData.layout = stored.layout;
                else
                    widgetData = null;
            }

            // setChecked runs EditableCheckListener only when the state changes. That listener
            // writes the state into widgetData.editable and redraws.
            editableCheckBox.setChecked(true);
        } else {
            // Load the stored widget data.
            widgetData = WidgetStore.loadWidget(getApplicationContext(), widgetId);
        }

        // A null value means the stored widget or the copy source could not be loaded, so the
        // preview stays empty.
        if (widgetData != null)
            editableCheckBox.setChecked(widgetData.editable);
        else
            Toast.makeText(this, R.string.widget_config_load_error, Toast.LENGTH_LONG).show();

        refreshPreview();
    }

    /**
     * Rebuilds the preview with WidgetViewBuilder and inflates its RemoteViews locally through
     * apply. Clearing the frame first stops repeated refreshes from stacking previews.
     */
    final void refreshPreview() {
        final FrameLayout preview = (FrameLayout) findViewById(R.id.preview);

        preview.removeAllViews();

        if (widgetData != null) {
            final WidgetViewBuilder builder = new WidgetViewBuilder(getApplicationContext(), widgetData);
            final RemoteViews views = builder.buildRemoteViews();
            final View node = views.apply(getApplicationContext(), null);

            preview.addView(node);
        }
    }

    /**
     * Saves under the right ID, stores the data, sets the result and finishes, then asks the
     * widget to redraw.
     */
    private void saveWidget() {
        // Spinner choices may have moved widgetId to a copy source, so a new widget is saved under
        // the launcher's ID.
        if (creatingNew && !configMode) {
            // Creating a new widget.
            widgetId = originalId;
        }

        // Store the widget.
        if (widgetData != null) {
            widgetData.widgetId = widgetId;
            widgetData.editable = editableCheckBox.isChecked();
            WidgetStore.saveWidget(getApplicationContext(), widgetData);
        }

        // Construct the result intent.
        Intent resultIntent = new Intent();
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // Only a launch without the config extra reports RESULT_OK. An edit started from the
        // widget's own button returns RESULT_CANCELED with the same ID.
        if (!configMode) {
            setResult(RESULT_OK, resultIntent);
        } else {
            setResult(RESULT_CANCELED, resultIntent);
        }
        // finish only marks the activity to close, so the widget update below still runs in this
        // call.
        finish();

        // Update the widget
        WidgetProvider.updateWidget(getApplicationContext(), appWidgetManager, widgetId);
    }

    protected Layout createDefaultLayout() {
        return createLayout(1, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // On RESULT_OK the editor must return the "control" extra. Any other result leaves the
        // layout as it was but still redraws.
        if (resultCode == RESULT_OK) {
            byte[] d = data.getByteArrayExtra("control");
            Control control = (Control) ObjectDeserializer.deserialize(d, Control.class);
            if (widgetData != null && widgetData.layout != null)
                widgetData.layout.Default = control;
        }
        refreshPreview();
    }

    @Override
    public void onBackPressed() {
        // Only a launch with an app-widget ID asks before leaving: OK calls cancelAndFinish, and
        // Cancel stays. Other launches finish with the result set in onCreate.
        if (creatingNew) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.changes_not_saved);
            builder.setNegativeButton(R.string.button_cancel, new CancelDialogListener(this));
            builder.setPositiveButton(R.string.button_ok, new DiscardDialogListener(this));

            builder.show();
        } else
            finish();

    }

    /**
     * Stores the connection and its remotes when the binding made in onResume attaches.
     */
    @Override
    public void onBackendAttached(BackendConnection connection) {
        backend = connection;
        remotes = connection.getRemotes();
    }

    @Override
    public void onBackendDetached(BackendConnection connection) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ActivityHelper.setupActivity(this);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.widget_config);

        ActivityHelper.setupToolbar(this);

        appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());
        // Setup widget and mode, see which one we are using.

        final Bundle extras = getIntent().getExtras();
        // An app-widget ID extra sets creatingNew. Without extras the ID is -1 and both flags stay
        // false.
        if (extras != null) {
            if (extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
                // Creating a new widget.
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                originalId = widgetId;
                creatingNew = true;
            } else {
                // Editing existing widget.
                widgetId = -1;
                originalId = -1;
                creatingNew = false;
            }

            if (extras.containsKey("config")) {
                configMode = extras.getBoolean("config");
            } else
                configMode = false;
        } else {
            widgetId = -1;
            originalId = -1;
            creatingNew = false;
        }

        widgetData = null;

        // List available widget IDs.
        int selectedPosition = 0;

        widgetItems = new ArrayList<WidgetItem>();

        // For a new placement, entry 0 is the fresh widget and the stored widgets follow as copy
        // sources. Otherwise the list holds only stored widgets.
        if (creatingNew && !configMode) {
            final String option = String.format(Locale.US, "%s (ID: %d)",
                    getString(R.string.widget_config_new), widgetId);

            widgetItems.add(new WidgetItem(option, Integer.toString(widgetId)));
        }

        for (Integer id : WidgetStore.getWidgetIds(getApplicationContext())) {
            final String option = getString((creatingNew && !configMode)
                    ? R.string.widget_config_import : R.string.widget_config_edit_widget) + " "
                    + Integer.toString(id);

            // Example: opened from widget 9's edit button with stored IDs 7 and 9, there is no
            // new-widget entry, so selectedPosition becomes 1.
            if (id == widgetId) {
                selectedPosition = widgetItems.size();
            }

            widgetItems.add(new WidgetItem(option, Integer.toString(id)));
        }

        editableCheckBox = (CheckBox) findViewById(R.id.editable);
        editableCheckBox.setOnCheckedChangeListener(new EditableCheckListener(this));
        widgetSpinner = (Spinner) findViewById(R.id.select);
        widgetSpinner.setAdapter(new ArrayAdapter<WidgetItem>(this, R.layout.spinner_item, widgetItems));
        widgetSpinner.setOnItemSelectedListener(this);
        // The spinner reports this initial selection to onItemSelected, and that is what first
        // loads widget data.
        widgetSpinner.setSelection(selectedPosition);

        findViewById(R.id.edit).setOnClickListener(new EditClickListener(this));
        findViewById(R.id.importz).setOnClickListener(new ImportClickListener(this));
        findViewById(R.id.exportz).setOnClickListener(new ExportClickListener(this));

        // Failures reading the wallpaper are only logged, and the screen works without the
        // backdrop.
        WallpaperManager wm;
        try {
            wm = WallpaperManager.getInstance(getApplicationContext());
            RemoteIcons.setViewBackground(findViewById(R.id.background), wm.getDrawable());
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Default result. Paths that end through finish alone, such as back while editing or the
        // no-widgets prompt, return RESULT_OK.
        final Intent intent = new Intent();
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_OK, intent);

        backendService = new BackendConnector(this);

        ActivityHelper.applyOrientation(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.widget, menu);
        return true;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing the selection reloads widgetData, which drops unsaved edits.
        widgetId = Integer.parseInt(((WidgetItem) widgetSpinner.getSelectedItem()).id);
        loadWidget();
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                onBackPressed();
                return true;
            case R.id.menu_save:
                saveWidget();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        backendService.unbind();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.track(this, AnalyticsEvent.WIDGETS);
        // Binding comes before the license check, so the unbind in onPause still has a binding to
        // undo when the activity finishes at once.
        backendService.bind(this);

        if (!LicenseManager.isUnlocked(this)) {
            Dialogs.openUpgrade(this);
            cancelAndFinish();
            return;
        }

        // No new-widget entry and no stored widgets leaves nothing to edit, so OK finishes.
        if (widgetItems.size() == 0) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(R.string.widget_config_none_added);
            builder.setPositiveButton(R.string.button_ok, new FinishDialogListener(this));
            builder.show();
        }
    }

    /**
     * Builds a type-20 root holding height type-21 rows, each with width type-3 buttons.
     * WidgetViewBuilder draws 20 as a grid and 21 as a row. Example: createLayout(2, 3) gives 3
     * rows of 2 buttons, 6 buttons in all, and (1, 1) gives one button.
     */
    protected Layout createLayout(int width, int height) {
        Control root = new Control();
        root.Type = (byte) 20;
        root.Children = new ControlList();

        for (int row = 0; row < height; row++) {
            Control col = new Control();
            col.Type = (byte) 21;
            col.Children = new ControlList();

            for (int c = 0; c < width; c++) {
                Control button = new Control();
                button.Type = (byte) 3;
                button.Icon = (byte) 56;
                col.Children.add(button);
            }
            root.Children.add(col);
        }

        final Layout layout = new Layout();
        layout.Default = root;
        return layout;
    }
}
