/*
 * Edits one Control that arrives as serialized bytes, and shows a live preview of it. onCreate
 * wraps the decoded control as the only child of a Type-20 container and makes that container a
 * Layout's default. It renders that layout through UiBuilder, builds the theme and icon lists, and
 * hands the screen to one row binder chosen by the control's Type. The public setup, bind and
 * refresh methods all read or change the shared control field. Saving serializes that field back
 * into the result Intent, and onResume closes the screen whenever the license is not unlocked.
 */
package com.dorronex.v3.frontend.editor2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.ControlList;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.serial.ObjectDeserializer;
import com.dorronex.v3.serial.ObjectSerializer;
import com.dorronex.v3.frontend.Dialogs;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.Style;
import com.dorronex.v3.frontend.builder.UiBuilder;
import com.dorronex.v3.frontend.c.GridDialog;
import com.dorronex.v3.frontend.editor2.adapters.ColorSpinnerAdapter;
import com.dorronex.v3.frontend.editor2.adapters.IconAdapter;
import com.dorronex.v3.frontend.editor2.a.ActionRowsBinder;
import com.dorronex.v3.frontend.editor2.a.ColorRowsBinder;
import com.dorronex.v3.frontend.editor2.a.ControlRowsBinder;
import com.dorronex.v3.frontend.editor2.a.ThemeRowsBinder;
import com.dorronex.v3.frontend.editor2.modes.DefaultEditorMode;
import com.dorronex.v3.frontend.editor2.modes.EditorMode;
import com.dorronex.v3.frontend.editor2.modes.LayoutEditorMode;
import com.dorronex.v3.frontend.editor2.modes.ListEditorMode;
import com.dorronex.v3.frontend.editor2.actions.ActionRow;
import com.dorronex.v3.frontend.editor2.watchers.TextFieldWatcher;
import com.dorronex.v3.frontend.views.ActivityHelper;
import com.dorronex.v3.license.LicenseManager;
import com.dorronex.v3.util.IconEntry;
import com.dorronex.v3.util.RemoteIcons;
import com.dorronex.v3.util.ThemePreset;
import com.dorronex.v3.util.AppHelper;

import java.util.ArrayList;

/**
 * Serves as the BuilderHost for its own preview, so the builder's host callbacks arrive here.
 */
public class Editor2ConfigActivity extends AppCompatActivity implements BuilderHost {
	/**
	 * Intent extra key for the editor mode id, which onCreate reads into mode; a missing extra
	 * gives 0.
	 */
	public static String typeExtraKey = "type";

	protected IconEntry themeItem;
	/**
	 * The control being edited. saveAndFinish serializes this object, not the Type-20 wrapper that
	 * onCreate builds around it.
	 */
	Control control;
	/**
	 * Raw mode id from the Intent. renderPreview compares it with the layout mode's type to decide
	 * whether to build without spacing.
	 */
	int mode;
	/**
	 * Preview layout whose Default is the wrapper holding control.
	 */
	Layout layout;
	/**
	 * Parallel lists: index i of a values list is the color of theme i in AppHelper.themes, and
	 * the same index in the matching labels list is its display name.
	 */
	ArrayList<String> darkThemeValues;
	ArrayList<String> darkThemeLabels;
	ArrayList<String> lightThemeValues;
	ArrayList<String> lightThemeLabels;

	ArrayList<IconEntry> iconItems;

	ArrayList<String> iconLabels;

	protected String defaultColor = "#7ab252";

	/**
	 * Base colors taken from the Intent extras and reused for every preview render.
	 */
	Style colorState;

	/**
	 * Starts as DefaultEditorMode and may be replaced in selectEditorMode; the theme header and
	 * the row binders are given it.
	 */
	EditorMode editorMode;

	/**
	 * Gives a row's remove view a ResetClickListener for that same row.
	 */
	private void bindClickListener(final ActionRow row) {
		findViewById(row.removeId).setOnClickListener(
				new ResetClickListener(this, row));
	}

	/**
	 * Matches modeId against the type of a fresh instance of each mode. An id that matches neither
	 * leaves editorMode unchanged, which in onCreate means DefaultEditorMode.
	 */
	private void selectEditorMode(int modeId) {
		if(modeId == new LayoutEditorMode().getType()) {
			// Layout mode also gives the preview container a dark translucent background behind
			// the rendered layout.
			editorMode = new LayoutEditorMode();
			((LinearLayout)findViewById(R.id.main)).setBackgroundColor(Color.parseColor("#cc000000"));
		} else if(modeId == new ListEditorMode().getType()) {
			editorMode = new ListEditorMode();
		}
	}

	/**
	 * Redraws the preview from the stored layout and colorState, without rebuilding either of
	 * them.
	 */
	public void refreshPreview() {
		renderPreview(layout, colorState);
	}

	/**
	 * Finishes without calling setResult, so the caller receives RESULT_CANCELED and no control
	 * extra.
	 */
	protected void cancelEdit() {
		finish();
	}
	/**
	 * Returns the edited control under the same "control" extra it arrived in, so the caller can
	 * decode it the way onCreate does.
	 */
	protected void saveAndFinish() {
		Intent resultData = new Intent();
		resultData.putExtra("control", ObjectSerializer.serialize(control));
		setResult(RESULT_OK, resultData);
		finish();
	}
	/**
	 * Attaches the listener, then maps the stored alignment to a spinner position: LEFT gives 1
	 * and RIGHT gives 2. A null or any other gravity leaves the spinner's current selection.
	 */
	public void setupTextAlignSpinner() {
		((Spinner)findViewById(R.id.spTextAlign)).setOnItemSelectedListener(new TextAlignSpinnerListener(this));
        if(control.TextAlign != null && control.TextAlign == Gravity.LEFT) {
            ((Spinner)findViewById(R.id.spTextAlign)).setSelection(1);
        } else if(control.TextAlign != null && control.TextAlign == Gravity.RIGHT) {
            ((Spinner)findViewById(R.id.spTextAlign)).setSelection(2);
        }

	}


	/**
	 * INVISIBLE selects position 1 and GONE selects position 2. A null value or VISIBLE leaves the
	 * current selection.
	 */
	public void setupVisibilitySpinner() {
		((Spinner)findViewById(R.id.spVisibility)).setOnItemSelectedListener(new VisibilitySpinnerListener(this));
		if(control.Visibility != null && control.Visibility == View.INVISIBLE) {
			((Spinner)findViewById(R.id.spVisibility)).setSelection(1);
		} else if(control.Visibility != null && control.Visibility == View.GONE) {
			((Spinner)findViewById(R.id.spVisibility)).setSelection(2);
		}
		
	}
	/**
	 * A weight of 0 selects position 1, and any other weight, such as 3, selects position 2. A
	 * null weight leaves the selection unchanged.
	 */
	public void setupWeightSpinner() {
		((Spinner)findViewById(R.id.spWeight)).setOnItemSelectedListener(new WeightSpinnerListener(this));
		if(control.Weight != null && control.Weight == 0) {
			((Spinner)findViewById(R.id.spWeight)).setSelection(1);
		} else if(control.Weight != null && control.Weight != 0) {
			((Spinner)findViewById(R.id.spWeight)).setSelection(2);
		}
	}
	/**
	 * Opens a grid of every icon from RemoteIcons. The item listener receives index to know which
	 * slot the pick is for, and the negative button gets a DismissDialogClickListener.
	 */
	public void showIconPicker(final int index) {
		IconAdapter adapter = new IconAdapter(this, R.layout.grid_icon_item, R.id.spinnericon, iconItems);
		
		GridDialog dialog = new GridDialog(this);
		dialog.setGridAdapter(adapter, new IconPickerItemClickListener(this, adapter, dialog, index));
		dialog.setTitle(R.string.widget_select_icon);
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, getString(R.string.button_cancel), new DismissDialogClickListener(this, dialog));
		dialog.show();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent resultData) {
		// Handles only request code 1 with RESULT_OK and non-null data; any other result changes
		// nothing.
		if (resultCode == RESULT_OK && resultData != null && requestCode == 1) {
			String uniextra = resultData.getStringExtra("uri");
			int[] descs = resultData.getIntArrayExtra("actiondesc");

			// Rebuilds the row's slot and view ids from the returned actiondesc array. Its action
			// is null because the new action is set into control on the next lines.
			ActionRow row = new ActionRow(descs, null);
			Action action = new Action(uniextra);
			ActionRow.setAction(control, row.slot, action);
			// Shows the same views that bindActionSlot shows for a filled slot, but labels the row
			// with the raw URI rather than an action name.
			findViewById(row.removeId).setVisibility(View.VISIBLE);
			findViewById(row.clearId).setVisibility(View.VISIBLE);
			findViewById(row.textId).setVisibility(View.VISIBLE);
			((TextView) findViewById(row.textId)).setText(uniextra);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// setupActivity runs before super.onCreate, while setupToolbar waits until setContentView
		// has created the views.
		ActivityHelper.setupActivity(this);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editor2_config);
		ActivityHelper.setupToolbar(this);

		layout = new Layout();
		// This local variable shadows the control field. It is a Type-20 container whose only
		// child becomes the edited control, so the preview draws the control inside a container.
		Control control = new Control();
		control.Type = (byte) 20;
		control.Children = new ControlList();

		Intent input = getIntent();
		byte[] inBytes = input.getByteArrayExtra("control");
		mode = input.getIntExtra(typeExtraKey, 0);

		// Set first so that selectEditorMode only has to override it for known ids.
		editorMode = new DefaultEditorMode();

		selectEditorMode(mode);

		// From here on, this.control is the edited control and the local control is the wrapper
		// around it.
		this.control = (Control) ObjectDeserializer.deserialize(
				inBytes,
				Control.class
		);

		control.Children.add(this.control);

		layout.Default = control;


		Style iColors = new Style();
		// Each missing color extra defaults to 0.
		iColors.darkColor = input.getIntExtra("normal", 0);
		iColors.lightColor = input.getIntExtra("active", 0);
		iColors.pressedColor = input.getIntExtra("focus", 0);
		iColors.textColor = input.getIntExtra("color", 0);
		colorState = iColors;
		// The first render runs before the theme and icon lists exist; renderPreview does not use
		// them.
		renderPreview(layout, colorState);

		darkThemeValues = new ArrayList<>();
		darkThemeLabels = new ArrayList<>();
		lightThemeValues = new ArrayList<>();
		lightThemeLabels = new ArrayList<>();
		// Each theme adds one entry to each of the four lists, keeping them index-aligned. For
		// example, a theme named Blue yields a dark label of the dark string plus " Blue" and a
		// light label of the light string plus " Blue".
		for (ThemePreset theme : AppHelper.themes) {
			darkThemeValues.add(theme.darkColor);
			darkThemeLabels.add(getString(R.string.dark) + " " + theme.name);

			lightThemeValues.add(theme.lightColor);
			lightThemeLabels.add(getString(R.string.light) + " " + theme.name);
		}

		iconItems = new ArrayList<>();
		iconLabels = new ArrayList<>();
		// iconItems and iconLabels are filled in the order of RemoteIcons.icons, so
		// showIconPicker's grid follows that order.
		for (IconEntry icon : RemoteIcons.icons) {
			iconItems.add(icon);
			iconLabels.add(getString(R.string.light) + " " + icon.name);
		}


		// The theme header keeps its layout-defined visibility unless the mode has a theme
		// section.
		if(editorMode.hasThemeSection()) findViewById(R.id.editor2_config_header_theme).setVisibility(View.VISIBLE);

		// At most one binder runs, chosen by the edited control's Type: 3, 4, 21 or 20. Any other
		// type gets no rows bound. Each binder receives the root view, the control, both theme
		// value lists and the mode.
		if (this.control.Type == 3) {
			ControlRowsBinder.bind(this, getWindow().getDecorView().getRootView(), this.control, lightThemeValues, darkThemeValues, editorMode);
		} else if (this.control.Type == 4) {
			ActionRowsBinder.bind(this, getWindow().getDecorView().getRootView(), this.control, lightThemeValues, darkThemeValues, editorMode);
		} else if (this.control.Type == 21) {
			ThemeRowsBinder.bind(this, getWindow().getDecorView().getRootView(), this.control, lightThemeValues, darkThemeValues, editorMode);
		} else if(this.control.Type == 20) {
			ColorRowsBinder.bind(this, getWindow().getDecorView().getRootView(), this.control, lightThemeValues, darkThemeValues, editorMode);
		}

	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.server, menu);
		return true;
	}

	/**
	 * Returns true for every item, including ids that the switch does not handle.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case R.id.menu_save:
				saveAndFinish();
				break;
			case R.id.menu_cancel:
				cancelEdit();
				break;
		}
		return true;
	}

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, including returns from other activities. When the app is locked,
        // it opens the upgrade dialog and closes the editor without a result.
        if(!LicenseManager.isUnlocked(this)) {
            Dialogs.openUpgrade(this);
            finish();
        }

    }

    /**
     * Shows the row. For a filled slot it also shows remove and clear and puts the action's URI in
     * the text view, which bindActionButton then replaces with the action's Name when one is set.
     * For example, an action with URI u and Name n ends up showing n.
     */
    public void bindActionSlot(final ActionRow row) {
		findViewById(row.rowId).setVisibility(View.VISIBLE);
		if (row.action != null) {
			findViewById(row.removeId).setVisibility(View.VISIBLE);
			findViewById(row.clearId).setVisibility(View.VISIBLE);
			((TextView) findViewById(row.textId)).setText(row.action.URI);
		}

		bindActionButton(((Button)findViewById(row.buttonId)), row);
		bindClickListener(row);
	}

	private void bindActionButton(Button button, final ActionRow row) {

		showActionName(row.action, row.textId, row.clearId);

		button.setOnClickListener(new OpenUriWizardClickListener(this, row));
	}

	/**
	 * Does nothing for an empty slot or an action without a name, leaving the text view as it was.
	 */
	private void showActionName(Action action, int textId, int clearId) {
		if (action == null) {
			return;
		}
		if (action.Name != null) {
			findViewById(clearId).setVisibility(View.VISIBLE);
			((TextView) findViewById(textId)).setText(action.Name);
		}
	}

	/**
	 * Clicking id opens the theme dialog for one side. viewid is made visible only when control
	 * already has the matching Light or Dark theme, and it gets a ClearThemeClickListener for the
	 * same side.
	 */
	public void bindThemeToggle(int id, final int viewid, final boolean isLight) {
		findViewById(id).setOnClickListener(new ThemeDialogClickListener(this, isLight, viewid));

		if (control.Light != null && isLight) {
			findViewById(viewid).setVisibility(View.VISIBLE);
		}

		if (control.Dark != null && !isLight) {
			findViewById(viewid).setVisibility(View.VISIBLE);
		}

		findViewById(viewid).setOnClickListener(new ClearThemeClickListener(this, isLight, viewid));
	}

	/**
	 * Shows and fills the color rows of the theme dialog for one side. Each spinner's selected
	 * value comes from the control's Light or Dark theme, or is null when that theme is absent.
	 * The switch unboxes controlType, so it must not be null, and any type other than 3, 4, 20 or
	 * 21 shows no rows.
	 */
	void addThemeDialogs(View container, Byte controlType, boolean isLight) {
		switch (controlType) {
			case 4:
				container.findViewById(R.id.trThemeDialogNormal).setVisibility(View.VISIBLE);
				// The idState bytes come in light/dark pairs, light first (3/4, 5/6, 7/8, 9/10); the
				// last byte is 0 for light and 1 for dark.
				setupColorSpinner(container, R.id.spThemeDialogNormal, R.id.trNormalCustom, R.id.etNormalCustom,
						(byte) (isLight ? 3 : 4),
						isLight ? lightThemeValues : darkThemeValues,
						isLight ? (control.Light != null ? control.Light.Normal : null) : (control.Dark != null ? control.Dark.Normal : null),
						(byte) (isLight ? 0 : 1));
				// falls through to the full set of rows
			case 21:
			// Types 20 and 21, and type 4 after its own Normal row, get the Normal, Focus, Color
			// and Active rows.
			case 20:
				container.findViewById(R.id.trThemeDialogNormal).setVisibility(View.VISIBLE);
				setupColorSpinner(container, R.id.spThemeDialogNormal, R.id.trNormalCustom, R.id.etNormalCustom,
						(byte) (isLight ? 3 : 4),
						isLight ? lightThemeValues : darkThemeValues,
						isLight ? (control.Light != null ? control.Light.Normal : null) : (control.Dark != null ? control.Dark.Normal : null),
						(byte) (isLight ? 0 : 1));
				container.findViewById(R.id.trThemeDialogFocus).setVisibility(View.VISIBLE);
				setupColorSpinner(container, R.id.spThemeDialogFocus, R.id.trFocusCustom, R.id.etFocusCustom,
						(byte) (isLight ? 5 : 6),
						isLight ? lightThemeValues : darkThemeValues,
						isLight ? (control.Light != null ? control.Light.Focus : null) : (control.Dark != null ? control.Dark.Focus : null),
						(byte) (isLight ? 0 : 1));
				container.findViewById(R.id.trThemeDialogColor).setVisibility(View.VISIBLE);
				setupColorSpinner(container, R.id.spThemeDialogColor, R.id.trColorCustom, R.id.etColorCustom,
						(byte) (isLight ? 9 : 10),
						isLight ? lightThemeValues : darkThemeValues,
						isLight ? (control.Light != null ? control.Light.Color : null) : (control.Dark != null ? control.Dark.Color : null),
						(byte) (isLight ? 0 : 1));
				container.findViewById(R.id.trThemeDialogActive).setVisibility(View.VISIBLE);
				setupColorSpinner(container, R.id.spThemeDialogActive, R.id.trActiveCustom, R.id.etActiveCustom,
						(byte) (isLight ? 7 : 8),
						isLight ? lightThemeValues : darkThemeValues,
						isLight ? (control.Light != null ? control.Light.Active : null) : (control.Dark != null ? control.Dark.Active : null),
						(byte) (isLight ? 0 : 1));

				break;
			// Type 3 gets the same rows as 20 and 21 except Active.
			case 3:
				container.findViewById(R.id.trThemeDialogNormal).setVisibility(View.VISIBLE);
				setupColorSpinner(container, R.id.spThemeDialogNormal, R.id.trNormalCustom, R.id.etNormalCustom,
						(byte) (isLight ? 3 : 4),
						isLight ? lightThemeValues : darkThemeValues,
						isLight ? (control.Light != null ? control.Light.Normal : null) : (control.Dark != null ? control.Dark.Normal : null),
						(byte) (isLight ? 0 : 1));
				container.findViewById(R.id.trThemeDialogFocus).setVisibility(View.VISIBLE);
				setupColorSpinner(container, R.id.spThemeDialogFocus, R.id.trFocusCustom, R.id.etFocusCustom,
						(byte) (isLight ? 5 : 6),
						isLight ? lightThemeValues : darkThemeValues,
						isLight ? (control.Light != null ? control.Light.Focus : null) : (control.Dark != null ? control.Dark.Focus : null),
						(byte) (isLight ? 0 : 1));
				container.findViewById(R.id.trThemeDialogColor).setVisibility(View.VISIBLE);
				setupColorSpinner(container, R.id.spThemeDialogColor, R.id.trColorCustom, R.id.etColorCustom,
						(byte) (isLight ? 9 : 10),
						isLight ? lightThemeValues : darkThemeValues,
						isLight ? (control.Light != null ? control.Light.Color : null) : (control.Dark != null ? control.Dark.Color : null),
						(byte) (isLight ? 0 : 1));

				break;
		}
	}

	/**
	 * The adapter receives the current value. The listener receives that value together with idRow
	 * and idControl for the custom-value row and its editor, idState, and type, which is the 0
	 * light or 1 dark byte.
	 */
	public void setupColorSpinner(final View view, int id, int idRow, int idControl, byte idState, ArrayList<String> values, String selected, byte type) {
		Spinner mySpinner = (Spinner) view.findViewById(id);
		ColorSpinnerAdapter adapter =
				new ColorSpinnerAdapter(this, R.layout.spinner_color_item, R.id.spinnerimage, R.id.spinnertext, values, selected);

		mySpinner.setAdapter(adapter);

		mySpinner.setOnItemSelectedListener(
				new ThemeSpinnerListener(this, adapter, view, idRow, idControl, selected, idState, type));
	}

	/**
	 * enabled selects the field: true pre-fills the box from control.ID and false from
	 * control.Text. A null field leaves the box as inflated, and the same flag is passed to the
	 * watcher.
	 */
	public void setupTextField(int id, boolean enabled) {
		EditText textValue = ((EditText) findViewById(id));

		if (enabled && control.ID != null) {
			textValue.setText(control.ID);
		} else if (!enabled && control.Text != null) {
			textValue.setText(control.Text);
		}

		// Added after the initial setText, so pre-filling the box does not reach the watcher as an
		// edit.
		final TextFieldWatcher listener = new TextFieldWatcher(textValue, control, this, enabled);
		textValue.addTextChangedListener(listener);
	}

	void renderPreview(Layout layout, Style iColors) {
		// Make sure the preview is visible
		findViewById(R.id.main).setVisibility(View.VISIBLE);

		// Render a dummy layout with our parameters
		UiBuilder uiBuilder = new UiBuilder(this, "");

		// Layout mode builds without spacing; every other mode, including the default 0, uses
		// buildLayout.
		View preview = mode != new LayoutEditorMode().getType() ? uiBuilder.buildLayout(layout, iColors) : uiBuilder.buildLayoutUnspaced(layout, iColors);

		// Remove any existing preview first
		((LinearLayout) findViewById(R.id.main)).removeAllViews();


		// If we have a preview, add it
		if (preview != null) {
			((LinearLayout) findViewById(R.id.main)).addView(preview);
		}
	}


	/**
	 * Empty: this host does not render controls itself, because the preview is built through
	 * UiBuilder in renderPreview.
	 */
	@Override
	public void renderControl(Control control, Style style) {
		// DO NOTHING
	}


	/**
	 * Empty, so any action the builder dispatches through this host has no effect in the editor.
	 */
	@Override
	public void dispatchAction(String uri, Action action, boolean enteronly) {
		// DO NOTHING
	}

	/**
	 * Gives the builder this activity as its context.
	 */
	@Override
	public Activity getContext() {
		return this;
	}
}
