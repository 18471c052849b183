/*
 * An activity that lets the user pick an app widget, preview its layout, edit the layout in
 * Editor2Activity, share or import it as text, and save it to WidgetStorage. onCreate reads the
 * widget id and the config flag from the intent, fills the spinner and selects an entry. Each
 * spinner selection sets widgetId and calls reloadWidget, which loads or builds widgetData and
 * redraws the preview. Saving writes widgetData under the right id and sets the result returned to
 * the caller. The backend connection is bound in onResume and unbound in onPause.
 */
package com.dorronex.v3.frontend.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.appwidget.AppWidgetManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.Calsanex.RemoteIR.R;
import com.Calsanex.Remote2.common.LabeledValue;
import com.dorronex.v3.analytics.AnalyticsTracker;
import com.dorronex.v3.analytics.PreferenceScreen;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.Backend;
import com.dorronex.v3.backend.core.BackendListener;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.backend.serialization.Deserializer;
import com.dorronex.v3.backend.serialization.Serializer;
import com.dorronex.v3.device.DeviceChecker;
import com.dorronex.v3.frontend.FrontendDialogs;
import com.dorronex.v3.frontend.editor2.Editor2Activity;
import com.dorronex.v3.frontend.editor2.modes.EditorMode;
import com.dorronex.v3.frontend.views.ThemeHelper;
import com.dorronex.v3.util.DrawableUtils;
import com.dorronex.v3.util.EncodingUtils;

import java.util.ArrayList;

public class WidgetConfig extends AppCompatActivity implements AdapterView.OnItemSelectedListener, BackendListener
{
    /**
     * Intent extra key; when true, the activity edits widgets that already exist instead of
     * finishing placement of a new one.
     */
    public static final String EXTRA_CONFIG = "config";

    private Backend loadedData;
    private BackendConnection backend;
    private ArrayList<Remote> remotes;

    private ArrayList<LabeledValue> spinnerItems;
    private Spinner widgetSpinner;
    private CheckBox editableCheckBox;
    /**
     * Widget currently shown in the preview; it is null until a selection loads one or after a
     * load fails, so most actions check it first.
     */
    WidgetData widgetData;

    /**
     * True only when the intent carried an app widget id.
     */
    private boolean hasWidgetId;
    /**
     * Id of the current spinner selection, or -1 when the intent had none.
     */
    private int widgetId;
    /**
     * Id taken from the intent, kept so that saving can go back to it after the user has browsed
     * other stored widgets.
     */
    private int originalWidgetId;
    private boolean fromConfig;
    private AppWidgetManager appWidgetManager;

    ///////////////////////////////////////////////////////////////////////

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        ThemeHelper.applyTheme(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.widget_config);
        ThemeHelper.setupActionBar(this);

        appWidgetManager = AppWidgetManager.getInstance(this);

        // Find the widget id from the intent.
        final Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            if (extras.containsKey(AppWidgetManager.EXTRA_APPWIDGET_ID))
            {
                widgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID);
                originalWidgetId = widgetId;
                hasWidgetId = true;
            }
            else
            {
                // A missing id is marked with -1 and hasWidgetId false, which later selects the
                // editing branch in reloadWidget and saveWidget.
                widgetId = -1;
                originalWidgetId = widgetId;
                hasWidgetId = false;
            }

            // When no extras are present at all, fromConfig keeps its field default of false.
            if (extras.containsKey(EXTRA_CONFIG))
            {
                fromConfig = extras.getBoolean(EXTRA_CONFIG);
            }
            else
            {
                fromConfig = false;
            }
        }
        else
        {
            widgetId = -1;
            originalWidgetId = widgetId;
            hasWidgetId = false;
        }

        // Set the default values for the widget data
        widgetData = null;

        spinnerItems = new ArrayList<>();
        int spinnerPosition = 0;

        // Placing a new widget: position 0 stands for a fresh default layout under the host's id,
        // and reloadWidget relies on that position.
        if (hasWidgetId && (fromConfig == false))
        {
            spinnerItems.add(new LabeledValue(String.format(
                                   "%s (ID: %d)",
                                    getString(R.string.widget_config_new),
                                    widgetId),
                                    Integer.toString(widgetId)));
        }

        for (final int k : WidgetStorage.getWidgetIds(this))
        {
            // In placement mode, stored widgets are offered as sources to import a layout from;
            // otherwise they are offered for editing.
            final String name = (hasWidgetId && (fromConfig == false))
                                    ? getString(R.string.widget_config_import)
                                    : getString(R.string.widget_config_edit_widget);

            // Preselects the entry whose id matches the intent id; with id 7 and stored ids 3 and
            // 7 in editing mode, the spinner starts at index 1.
            if (k == widgetId) { spinnerPosition = spinnerItems.size(); }

            spinnerItems.add(new LabeledValue(name+" "+Integer.toString(k), Integer.toString(k)));
        }

        // Set up the check box
        editableCheckBox = (CheckBox)findViewById(R.id.editable);
        editableCheckBox.setOnCheckedChangeListener(new EditableChangeListener(this));

        // Set up the spinner
        widgetSpinner = (Spinner)findViewById(R.id.select);
        widgetSpinner.setAdapter(new ArrayAdapter<LabeledValue>(this,R.layout.spinner_item,spinnerItems));
        widgetSpinner.setOnItemSelectedListener(this);
        // The selection reaches onItemSelected, which loads the widget for that entry and draws
        // its preview.
        widgetSpinner.setSelection(spinnerPosition);

        // Set up the buttons
        findViewById(R.id.edit).setOnClickListener(new EditClickListener(this));
        findViewById(R.id.importz).setOnClickListener(new ImportClickListener(this));
        findViewById(R.id.exportz).setOnClickListener(new ExportClickListener(this));

        // Apply the background image
        try
        {
            // If the wallpaper cannot be read, the exception is printed and ignored, and the
            // background keeps its layout default.
            WallpaperManager wm = WallpaperManager.getInstance(WidgetConfig.this);
            DrawableUtils.setBackground(findViewById(R.id.background),wm.getDrawable());
        }
        catch (SecurityException se) { se.printStackTrace(); }
        catch (Exception e) {e.printStackTrace();}

        // Default result returns the widget id
        Intent resultValue = new Intent();
        // Until another result is set, finishing reports cancellation with this id.
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED, resultValue);

        // Pre-load data
        backend = new BackendConnection(this);
        // The connection is only created here; binding waits for onResume.
        ThemeHelper.finishSetup(this);
    }

    @Override
    public void onResume()
    {
        super.onResume();

        // Track the page view.
        AnalyticsTracker.trackScreen(this, PreferenceScreen.WIDGETS);
        backend.bind((BackendListener)this);

        // On an unsupported device the activity closes at once and reports cancellation.
        if (!DeviceChecker.isSupported(this))
        {
            FrontendDialogs.showNotAvailable(this);
            finishCancelled();
        }
        else if (spinnerItems.size() == 0)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.widget_config_none_added);
            dialog.setPositiveButton(R.string.button_ok, new SaveOkListener(this));
            dialog.show();
        }
    }

    @Override
    public void onPause()
    {
        super.onPause();
        backend.unbind();
    }

    @Override
    public void onBackPressed()
    {
        // With an intent id, the user must confirm discarding changes. Without one, finishing
        // keeps the RESULT_CANCELED set in onCreate.
        if (hasWidgetId)
        {
            AlertDialog.Builder dialog = new AlertDialog.Builder(this);
            dialog.setMessage(R.string.changes_not_saved);
            dialog.setNegativeButton(R.string.button_cancel, new CancelListener(this));
            dialog.setPositiveButton(R.string.button_ok, new DiscardListener(this));
            dialog.show();
        }
        else
        {
            finish();
        }
    }

    @Override
    protected void onActivityResult(final int request, final int result, final Intent data)
    {
        // Any request code is accepted. The editor's returned control replaces the layout's root,
        // and the preview is redrawn even when the editor was cancelled.
        if (result == Activity.RESULT_OK)
        {
            final Control c = (Control) Deserializer.deserialize(
                        data.getByteArrayExtra("control"),
                        Control.class);

            if (widgetData != null && widgetData.layout != null)
            {
                widgetData.layout.Default = c;
            }
        }
        updatePreview();
    }

    @Override
    public void onBackendConnected(final Backend lb)
    {
        this.loadedData = lb;
        remotes = lb.getRemotes();
    }

    @Override
    public void onBackendDisconnected(final Backend lb)
    {
    }


    ///////////////////////////////////////////////////////////////////////

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.widget, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item)
    {
        switch (item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;

            case R.id.menu_save:
                saveWidget();
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    protected Layout createDefaultLayout()
    {
        // One row holding one button.
        return createLayout(1,1);
    }

    // Builds a grid: numRows child controls, each holding colCols buttons
    protected Layout createLayout(int colCols, int numRows)
    {
        Control c;

        // The root holds numRows row controls, each holding colCols button controls with the same
        // icon. For example, createLayout(2, 3) gives 3 rows of 2 buttons, or 6 leaf controls.
        Control r = new Control();
        r.Type = (byte) 20;
        r.Children = new ControlList();
        for (int i = 0; i < numRows; i++)
        {
            Control b = new Control();
            b.Type = (byte) 21;
            b.Children = new ControlList();
            for (int j = 0; j < colCols; j++)
            {
                c = new Control();
                c.Type = (byte) 3;
                c.Icon = (byte) 56;
                b.Children.add(c);
            }
            r.Children.add(b);
        }

        Layout l = new Layout();
        l.Default = r;

        return l;
    }

    ////////////////////////////////////////////////////////////////////////////

    final void updatePreview()
    {
        final FrameLayout preview = (FrameLayout)findViewById(R.id.preview);
        // Clearing first means a failed load leaves the preview empty rather than showing the
        // previous widget.
        preview.removeAllViews();
        if (widgetData != null)
        {
            preview.addView(new WidgetViewBuilder(this,widgetData).build().apply(this,null));
        }
    }

    final void openEditor()
    {
        // The editor gets only the serialized root control. Its result comes back through
        // onActivityResult with request code 0.
        if ((widgetData != null) && (widgetData.layout != null) && (widgetData.layout.Default != null))
        {
            final byte[] controlData = Serializer.serialize(widgetData.layout.Default);
            this.startActivityForResult(
                    new Intent(this,Editor2Activity.class)
                    .putExtra("control", controlData)
                    .putExtra("type", EditorMode.WIDGET)
                    , 0);
        }
    }

    private void reloadWidget()
    {
        if (hasWidgetId && (fromConfig == false))
        {
            // Placement mode always builds a new WidgetData under the intent's id, with a name
            // made from the current time in milliseconds.
            widgetData = new WidgetData();
            widgetData.editable = false;
            widgetData.name = String.format("Widget_%d",System.currentTimeMillis());
            widgetData.id = originalWidgetId;

            // Position 0 is the fresh-layout entry. Any other position copies only the layout of
            // the chosen stored widget, and a failed load leaves widgetData null.
            if (widgetSpinner.getSelectedItemPosition() == 0)
            {
                widgetData.layout = createDefaultLayout();
            }
            else
            {
                final WidgetData data = WidgetStorage.load(this,widgetId);
                if (data != null) { widgetData.layout = data.layout; } else { widgetData = null; }
            }

            editableCheckBox.setChecked(true);
        }
        else
        {
            // Editing mode uses the stored widget as it is, so its id, name and flags carry over.
            widgetData = WidgetStorage.load(this,widgetId);
        }

        if (widgetData != null)
        {
            // The check box is set from the loaded data's editable flag.
            editableCheckBox.setChecked(widgetData.editable);
        }
        else
        {
            Toast.makeText(this, R.string.widget_config_load_error, Toast.LENGTH_LONG).show();
        }
        updatePreview();
    }

    private void saveWidget()
    {

        if (hasWidgetId && (fromConfig == false))
        {
            // Restores the host's id so an imported layout is saved under the new widget. For
            // example, host id 12 with stored widget 5 selected saves under 12.
            widgetId = originalWidgetId;
        }

        if (widgetData != null)
        {
            // The id and the editable flag are written just before saving, so earlier browsing
            // does not leak into the stored record.
            widgetData.id = widgetId;
            widgetData.editable = editableCheckBox.isChecked();
            WidgetStorage.save(this,widgetData);
        }

        // Return the widget id so that it can be added to the widget manager
        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        // Only placement reports RESULT_OK. Editing from config still returns the id, but as
        // cancelled.
        if (fromConfig == false)
        {
            setResult(RESULT_OK,resultValue);
        }
        else
        {
            setResult(RESULT_CANCELED, resultValue);
        }

        finish();
        // The widget is redrawn on the home screen from the data just saved, after finish has been
        // requested.
        WidgetProvider.updateWidget(this, appWidgetManager, widgetId);
    }



    final void finishCancelled()
    {
        // Reports cancellation with the current id, matching the default result set in onCreate.
        final Intent resultValue = new Intent();
        resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        setResult(RESULT_CANCELED,resultValue);
        finish();
    }


    final void shareWidget()
    {
        if (widgetData != null)
        {
            // The whole layout, not just its root control, is serialized, encoded and sent as
            // plain text through ACTION_SEND.
            final String controlData = EncodingUtils.encode(Serializer.serialize(widgetData.layout), 2);
            final Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, controlData.toString());
            sendIntent.setType("text/plain");
            startActivity(sendIntent);
        }
    }

    final void showImportDialog()
    {
        // Importing needs a loaded widget; ImportOkListener receives the text field to read the
        // pasted definition from.
        if (widgetData != null)
        {
            final EditText text = new EditText(this);
            text.setSingleLine(false);
            text.setGravity(Gravity.TOP | Gravity.LEFT);

            final LinearLayout l = new LinearLayout(this);
            l.setPadding(10, 0, 10, 0);

            final Display display = getWindowManager().getDefaultDisplay();
            // The text box takes half the display height, so a 1920-pixel display gives a
            // 960-pixel box.
            final int displayHeight = (int)(display.getHeight() * 0.5);
            l.addView(text, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, displayHeight));
            final DialogInterface.OnClickListener listener = new ImportOkListener(this, text);

            final AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("Import Widget");
            builder.setMessage("Paste widget definition below:");
            builder.setView(l);
            builder.setPositiveButton(R.string.button_ok, listener);
            builder.setNegativeButton(R.string.button_cancel, null);
            builder.show();
        }
    }

    ////////////////////////////////////////////////////////////////////////////

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
    {
        // Each spinner entry's value is a widget id written as text. For the fresh-layout entry
        // that id is the intent id.
        final LabeledValue item = (LabeledValue)widgetSpinner.getSelectedItem();
        widgetId = Integer.parseInt(item.value);
        reloadWidget();
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent)
    {
    }

}
