/*
 * Lets the user configure quick actions. Three checkboxes set enabled, editable and lock screen,
 * and a preview shows the layout, whose root control can be edited in Editor2Activity. onResume
 * binds the backend connector and loads the saved settings or builds defaults; if the license is
 * locked it opens an upgrade dialog and closes. onPause unbinds. The editor's result replaces the
 * layout's root control and redraws the preview. The save menu item writes the settings, pushes
 * updates and finishes.
 */
package com.dorronex.v3.frontend.quickactions;

import android.app.AlertDialog;
import android.app.WallpaperManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.analytics.Analytics;
import com.dorronex.v3.analytics.AnalyticsEvent;
import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.BackendConnector;
import com.dorronex.v3.backend.core.BackendObserver;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.serial.ObjectDeserializer;
import com.dorronex.v3.serial.ObjectSerializer;
import com.dorronex.v3.util.RemoteIcons;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.editor2.Editor2Activity;
import com.dorronex.v3.frontend.editor2.modes.ListEditorMode;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.wear.WearHandheldService;

public class QuickActionsConfig
  extends AppCompatActivity
  implements BackendObserver
{
  QuickActionsSettings settings;
  private BackendConnector syncManager;
  /**
   * Set by onActivityResult, which Android calls before onResume when returning from the editor.
   * onResume reads it and clears it.
   */
  private boolean resultReceived;

  private CheckBox enableBox;

  private CheckBox lockscreenBox;

  private CheckBox editableBox;

  private BackendConnection session;

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    ActivityHelper.setupActivity(this);

    super.onCreate(savedInstanceState);
    setContentView(R.layout.quick_actions_config);

    ActivityHelper.setupToolbar(this);

    enableBox = (CheckBox)findViewById(R.id.enable);
    enableBox.setOnCheckedChangeListener(new EnableCheckedListener(this));

    editableBox = (CheckBox)findViewById(R.id.editable);
    editableBox.setOnCheckedChangeListener(new EditableCheckedListener(this));

    lockscreenBox = (CheckBox)findViewById(R.id.lockscreen);
    lockscreenBox.setOnCheckedChangeListener(new LockscreenCheckedListener(this));

    syncManager = new BackendConnector(this);
    findViewById(R.id.edit).setOnClickListener(new EditClickListener(this));

    // Any failure while reading the wallpaper, including a SecurityException, is only printed. The
    // background stays unset and the screen still opens.
    try
    {
      WallpaperManager wpm = WallpaperManager.getInstance(this);
      RemoteIcons.setViewBackground(findViewById(R.id.background), wpm.getDrawable());
    }
    catch (SecurityException se)
    {
      se.printStackTrace();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }

    ActivityHelper.applyOrientation(this);
    resultReceived = false;

  }

  @Override
  public void onResume()
  {
    super.onResume();
    Analytics.track(this, AnalyticsEvent.QUICKACTIONS);

    syncManager.bind(this);

    // Settings are reloaded unless the editor just returned a result
    if (!resultReceived)
      loadSettings();
    // Cleared so that a later resume without an editor result loads the settings from the store
    // again.
    resultReceived = false;

    // Checked after loading, so with a locked license the upgrade dialog opens and the activity
    // finishes in the same resume.
    if (!LicenseManager.isUnlocked(this))
    {
      Dialogs.openUpgrade(this);
      finish();
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    syncManager.unbind();
  }

  @Override
  public void onBackendAttached(BackendConnection B)
  {
  }

  @Override
  public void onBackendDetached(BackendConnection B)
  {
  }

  @Override
  public void onBackPressed()
  {
    // Back does not finish the activity by itself. Leaving goes through the two dialog buttons.
    AlertDialog.Builder ad = new AlertDialog.Builder(this);
    ad.setMessage(R.string.changes_not_saved);
    ad.setNegativeButton(R.string.button_cancel, new CancelClickListener(this));

    ad.setPositiveButton(R.string.button_ok, new DiscardClickListener(this));

    ad.show();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    // Set even for a cancelled result, so onResume keeps the in-memory settings in either case.
    resultReceived = true;

    if (resultCode == RESULT_OK)
    {
      // The editor returns the edited control serialized under the "control" extra, the same key
      // openEditor sends it under.
      byte[] data2 = data.getByteArrayExtra("control");
      Control button = (Control) ObjectDeserializer.deserialize(data2, Control.class);

      // The new root control is held in memory only until saveSettings stores it.
      if (settings != null && settings.layout != null)
      {
        settings.layout.Default = button;
      }
    }

    // Redraws for any result code, including a cancelled one.
    updatePreview();
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu)
  {
    getMenuInflater().inflate(R.menu.quick_actions, menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item)
  {
    boolean result = true;
    switch (item.getItemId())
    {
      case android.R.id.home:
        finish();
        break;
      case R.id.menu_save:
        saveSettings();
        break;
      default:
        result = super.onOptionsItemSelected(item);
        break;
    }

    return result;
  }


  /**
   * Builds the layout used when nothing is stored. A root control of Type 20 holds one control of
   * Type 21, which in turn holds three buttons. Tapping them sends play_pause, volume_up and
   * volume_down intents to the Unified.Media remote.
   */
  private Layout createDefaultLayout()
  {
    Control playPauseButton = new Control();
    playPauseButton.Type = (byte) 3;
    playPauseButton.Icon = (byte) 30;
    playPauseButton.OnTap = new Action("ur://intent/remote:Unified.Media/action:play_pause");

    Control volumeUpButton = new Control();
    volumeUpButton.Type = (byte) 3;
    volumeUpButton.Icon = (byte) 12;
    volumeUpButton.OnTap = new Action("ur://intent/remote:Unified.Media/action:volume_up");

    Control volumeDownButton = new Control();
    volumeDownButton.Type = (byte) 3;
    volumeDownButton.Icon = (byte) 13;
    volumeDownButton.OnTap = new Action("ur://intent/remote:Unified.Media/action:volume_down");


    // Container holding the three buttons
    Control controlSet = new Control();
    controlSet.Type = (byte) 21;
    controlSet.Children = new ControlList();
    controlSet.Children.add(playPauseButton);
    controlSet.Children.add(volumeUpButton);
    controlSet.Children.add(volumeDownButton);

    // Outer container used as the layout's root control
    Control slotSet = new Control();
    slotSet.Type = (byte) 20;
    slotSet.Children = new ControlList();
    slotSet.Children.add(controlSet);

    Layout deflayout = new Layout();
    deflayout.Default = slotSet;

    return deflayout;
  }

  final void updatePreview()
  {
    FrameLayout preview = (FrameLayout)findViewById(R.id.preview);
    // Cleared first so that each call leaves exactly one preview in the frame.
    preview.removeAllViews();

    QuickActionsViewBuilder generator = new QuickActionsViewBuilder(this, settings);

    preview.addView(generator.build(true).apply(this, null));
  }

  /**
   * Does nothing unless the settings, their layout and the layout's root control all exist.
   * Otherwise it serializes the root control and opens it in the editor in CONTROL mode with
   * request code 0.
   */
  final void openEditor()
  {
    byte[] data;
    if (settings != null)
    {
      if (settings.layout != null)
      {
        if (settings.layout.Default != null)
        {
          data = ObjectSerializer.serialize(settings.layout.Default);
          startActivityForResult(new Intent(this, Editor2Activity.class)
            .putExtra("control", data)
            .putExtra("type", ListEditorMode.CONTROL),
                                 0);
        }
      }
    }
  }

  private void loadSettings()
  {
    // A null from the store means nothing has been saved yet, so the defaults below are built.
    settings = QuickActionsStore.load(this);

    if (settings == null)
    {
      settings = new QuickActionsSettings();
      settings.editable = true;
      settings.enabled = true;
      settings.lockscreen = false;
      // The prefix already ends in an underscore, so a time of 12345 ms gives the id
      // "QuickActions__12345".
      settings.id = String.format("%s_%d", "QuickActions_", System.currentTimeMillis());
      settings.layout = createDefaultLayout();
    }

    // The listeners were attached in onCreate, so each of these calls fires its listener when it
    // changes a box's state.
    enableBox.setChecked(settings.enabled);
    editableBox.setChecked(settings.editable);
    lockscreenBox.setChecked(settings.lockscreen);

    updatePreview();
  }

  private void saveSettings()
  {
    // The checkbox states are copied into the settings only here, so until save the boxes alone
    // hold the user's choices.
    settings.enabled = enableBox.isChecked();
    settings.editable = editableBox.isChecked();
    settings.lockscreen = lockscreenBox.isChecked();

    // Stores the settings before refreshing the quick actions and the wear device, and only then
    // closes.
    QuickActionsStore.save(this, settings);
    QuickActionsUpdater.update(this);
    WearHandheldService.sendUpdate(this);

    finish();
  }

}
