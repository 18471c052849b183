/*
 * Turns a page Layout of Control records into Android views and dialogs and sends the resulting
 * user actions to its BuilderHost. buildLayout creates the root LayoutControlView and builds the
 * Default control through createView, which picks a view by control type, registers it by ID in
 * viewsById and binds it with applyControl; updateControl later rebinds those views or builds new
 * ones under the root. Colors pass through parseColor, which resolves theme preset names for the
 * current light or dark preference, and buildStyleFromColor derives Active and Focus shades by
 * cosine blending toward black or white.
 */
package com.dorronex.v3.frontend.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import app.core.AppPrefs;
import com.Calsanex.RemoteIR.R;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Theme;
import com.dorronex.v3.frontend.controls.ButtonControlView;
import com.dorronex.v3.frontend.controls.ControlButton;
import com.dorronex.v3.frontend.controls.ControlGroupLayout;
import com.dorronex.v3.frontend.controls.ImageControlView;
import com.dorronex.v3.frontend.controls.JoystickView;
import com.dorronex.v3.frontend.controls.LayoutControlView;
import com.dorronex.v3.frontend.controls.ListControlView;
import com.dorronex.v3.frontend.controls.ProgressSlider;
import com.dorronex.v3.frontend.controls.TapView;
import com.dorronex.v3.frontend.controls.TextControlView;
import com.dorronex.v3.frontend.controls.TextInput;
import com.dorronex.v3.frontend.controls.ToggleGroup;
import com.dorronex.v3.frontend.controls.ToggleView;
import com.dorronex.v3.frontend.controls.TouchControlView;
import com.dorronex.v3.frontend.gesture.MultiTouchFactory;
import com.dorronex.v3.frontend.gesture.TouchHandler;
import com.dorronex.v3.util.AppHelper;
import com.dorronex.v3.util.ThemePreset;

import java.util.ArrayList;
import java.util.HashMap;

public class UiBuilder
{
    /**
     * Static, so shared by every builder; the constructor sets 12 and 4, and buildLayoutUnspaced
     * and buildTransparentLayout zero them only while buildLayout runs and then restore them.
     */
    public static int margin;
    public static int spacing;
    /**
     * Row height in pixels; it starts at 60 and each constructor replaces it with 50 dp converted
     * to pixels.
     */
    public static int itemHeight = 60;

    /**
     * Parent for controls added after the first build; it stays null until buildLayout finds a
     * Default control.
     */
    LayoutControlView rootLayoutView;
    BuilderHost host;
    Context context;
    String pageId;
    /**
     * Every view createView has built, grouped by control ID; controls without an ID share the
     * empty-string key. Several views can share one ID, and updateControl rebinds all of them.
     */
    HashMap<String, ArrayList<View>> viewsById = new HashMap<>();
    /**
     * Reset to false at the start of each buildLayout and set when createView builds a
     * ListControlView, ProgressSlider, TextInput, TouchControlView or JoystickView, or when
     * wrapScroll wraps a view.
     */
    boolean scrollable;

    public BuilderHost getHost() {
        return host;
    }

    public boolean isScrollable() {
        return scrollable;
    }

    /**
     * Returns the first view registered under id, or null when the id is unknown or its list is
     * empty.
     */
    public View getViewById(String id)
    {
        if (viewsById.containsKey(id))
        {
            ArrayList<View> views = viewsById.get(id);

            if (views.size() > 0)
                return views.get(0);
        }

        return null;
    }

    public void showToast(Control ctl)
    {
        if (ctl.Text != null)
            AppHelper.showToast(context, ctl.Text, false);
    }

    /**
     * Keeps at most two type-3 children that have text; the first becomes the positive button and
     * the second the negative one. actions and choices grow together, so a button's position
     * matches its action pair in ChoiceClickListener. With no qualifying children the dialog shows
     * only title and message.
     */
    public void showButtonDialog(Control ctl)
    {
        ArrayList<Action[]> actions = new ArrayList<>();
        ArrayList<String> choices = new ArrayList<>();

        if (ctl.Children != null)
        {
            for (int i = 0; i < ctl.Children.size() && choices.size() < 2; i++)
            {
                Control control = ctl.Children.get(i);

                if (control.Type != null)
                {
                    if (control.Type == 3)
                    {
                        if (control.Text != null)
                        {
                            // Both OnTap and OnClick are stored; either may be null, and
                            // sendAction drops null actions.
                            actions.add(new Action[]{control.OnTap, control.OnClick});
                            choices.add(control.Text);
                        }
                    }
                }
            }
        }

        ChoiceClickListener onclick = new ChoiceClickListener(this, actions);
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(ctl.Title);
        builder.setMessage(ctl.Text);

        for(int i = 0; i < choices.size(); i++)
        {
            switch(i)
            {
                case 0:
                    builder.setPositiveButton(choices.get(i), onclick);
                    break;

                case 1:
                    builder.setNegativeButton(choices.get(i), onclick);
                    break;
            }
        }

        builder.show();
    }

    /**
     * Lists the text of type-6 children; a child without a type or text is left out, so the index
     * the listener gets counts only the listed items, not positions in Children. Nothing is shown
     * when no child qualifies.
     */
    public void showListDialog(Control ctl)
    {
        ArrayList<String> choices = new ArrayList<>();

        if (ctl.Children != null)
        {
            for (Control control : ctl.Children) {
                if (control.Type != null) {
                    if (control.Type == 6)
                    {
                        if (control.Text != null)
                        choices.add(control.Text);
                    }
                }
            }
        }

        if (choices.size() > 0)
        {
            CharSequence[] choicesArr = new CharSequence[choices.size()];
            choices.toArray(choicesArr);

            ItemClickListener onclick = new ItemClickListener(this, ctl);

            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(ctl.Title);
            alertDialog.setItems(choicesArr, onclick);
            alertDialog.show();
        }
    }

    /**
     * Builds with the style derived from the color name grey, keeping the current margin and
     * spacing.
     */
    public View buildGreyLayout(Layout lay)
    {
        return buildLayout(lay, buildStyleFromColor("grey"));
    }

    /**
     * Zeroes margin and spacing for the build with the transparent color style and restores the
     * previous values afterwards.
     */
    public View buildTransparentLayout(Layout lay)
    {
        int oldMargin = margin;
        int oldSpacing = spacing;

        margin = 0;
        spacing = 0;

        View view = buildLayout(lay, buildStyleFromColor("transparent"));

        margin = oldMargin;
        spacing = oldSpacing;

        return view;
    }

    /**
     * Resets scrollable, creates the root LayoutControlView and builds Default with isDefault
     * true, so the tab unwrapping in createView applies. Returns null when Default is missing
     * (logged) or when its type yields no view.
     */
    public View buildLayout(Layout layout, Style style)
    {
        View result = null;

        if (layout.Default != null) {
            scrollable = false;
            rootLayoutView = new LayoutControlView(this, layout, style);
            result = createView(layout.Default, rootLayoutView, true);

            if (result != null) {

                // NativeTabs keeps its own layout params; any other root gets a full-size
                // LinearLayout param with the static margin on all sides, e.g. 12 px after
                // construction or 0 inside buildLayoutUnspaced.
                if (!(result instanceof NativeTabs)) {

                    LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
                    p.setMargins(margin, margin, margin, margin);

                    result.setLayoutParams(p);
                }
            }

        } else {
            Log.e("UrBuilder", "No compatible layout available.");
        }

        return result;
    }

    /**
     * Passes each control to updateControl, so known IDs are rebound and the rest are built under
     * the root; types 9, 10 and 11 show their toast or dialog here.
     */
    public void addControls(Layout layout)
    {
        if (layout.Controls != null) {
            for (Control control : layout.Controls)
                updateControl(control);
        }
    }

    /**
     * Reads the Context from host once and resets the static margin, spacing and itemHeight, which
     * every other builder also reads.
     */
    public UiBuilder(BuilderHost host, String pageId)
    {
        this.host = host;
        this.context = host.getContext();
        this.pageId = pageId;
        scrollable = false;
        spacing = 4;
        margin = 12;
        itemHeight = AppHelper.dpToPx(context, 50);
    }

    /**
     * Wraps an EditText in a padded container; OK hands the typed text to TextInputClickListener,
     * while Cancel has no listener and only closes the dialog.
     */
    public void showTextInputDialog(Control ctl)
    {
        final EditText input = new EditText(context);

        LinearLayout container = new LinearLayout(context);
        container.setPadding(10,5,10,5);
        container.addView(input, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        TextInputClickListener onclick = new TextInputClickListener(this, ctl, input);

        AlertDialog.Builder alert = new AlertDialog.Builder(context);
        alert.setTitle(ctl.Title);
        alert.setMessage(ctl.Text);
        alert.setView(container);
        alert.setPositiveButton(R.string.button_ok, onclick);
        alert.setNegativeButton(R.string.button_cancel, null);
        alert.show();
    }

    /**
     * Builds with the given style and zero margin and spacing, then restores the previous static
     * values.
     */
    public View buildLayoutUnspaced(Layout lay, Style style)
    {
        int oldMargin = margin;
        int oldSpacing = spacing;

        margin = 0;
        spacing = 0;

        View view = buildLayout(lay, style);

        margin = oldMargin;
        spacing = oldSpacing;

        return view;
    }

    public View createView(Control ctl, ControlView parent)
    {
        return createView(ctl, parent, false);
    }

    /**
     * Returns null for a control without a type, for an unknown type and for types 9, 10 and 11,
     * which show a toast or dialog instead of making a view; such results are never registered in
     * viewsById.
     */
    public View createView(Control ctl, ControlView parent, boolean isDefault)
    {
        View result = null;

        if (ctl.Type == null) {
            Log.d("UrBuilder", "Control must have a type.");
            return null;
        }

        // Alternate event fields fill their counterparts only when those are empty, and ctl is
        // changed in place so later binds see them; when both OnClick and OnItem are set, OnClick
        // wins for OnTap.
        if (ctl.OnClick != null && ctl.OnTap == null)
            ctl.OnTap = ctl.OnClick;

        if (ctl.OnItem != null && ctl.OnTap == null)
            ctl.OnTap = ctl.OnItem;

        if (ctl.OnLong != null && ctl.OnHold == null)
            ctl.OnHold = ctl.OnLong;

        if (ctl.OnProgress != null && ctl.OnChange == null)
            ctl.OnChange = ctl.OnProgress;

        if (ctl.OnStart != null && ctl.OnDown == null)
            ctl.OnDown = ctl.OnStart;

        if (ctl.OnStop != null && ctl.OnUp == null)
            ctl.OnUp = ctl.OnStop;

        if (ctl.OnCancel != null && ctl.OnDone == null)
            ctl.OnDone = ctl.OnCancel;

        // At the root, a group holding only a tab control is replaced by that tab control
        if (ctl.Type == 0x14
                && ctl.Children != null
                && ctl.Children.size() == 1
                && ctl.Children.get(0).Type != null
                && ctl.Children.get(0).Type == 0x16)
        {
            if (isDefault) {
                ctl = ctl.Children.get(0);
            }
        }

        // Type 0x16 becomes NativeTabs only at the root; elsewhere the same value, 22, falls into
        // the switch and builds a ToggleGroup.
        if (ctl.Type == 0x16 && isDefault) {
            result = new NativeTabs(this, ctl, parent);
        } else {
            switch (ctl.Type) {
                case 3:
                case 12:
                    // A control with an Image gets ButtonControlView, otherwise ControlButton.
                    if (ctl.Image == null)
                        result = new ControlButton(this, ctl, parent);
                    else
                        result = new ButtonControlView(this, ctl, parent);
                    break;

                case 4:
                    result = new TextControlView(this, ctl, parent);
                    break;

                case 5:
                    result = new ListControlView(this, ctl, parent);
                    scrollable = true;
                    break;

                case 7:
                    result = new ProgressSlider(this, ctl, parent);
                    scrollable = true;
                    break;

                case 9:
                    showToast(ctl);
                    break;

                case 10:
                    showDialog(ctl);
                    break;

                case 11:
                    showTextInputDialog(ctl);
                    break;

                case 13:
                    result = new ImageControlView(this, ctl, parent);
                    break;

                case 14:
                    result = new TextInput(this, ctl, parent);
                    scrollable = true;
                    break;

                case 15:
                    result = new ToggleView(this, ctl, parent);
                    break;

                case 16:
                    result = new ToggleView(this, ctl, parent);
                    break;

                case 17:
                    result = new TouchControlView(this, ctl, parent);
                    scrollable = true;
                    break;

                case 20:
                    result = new ControlGroupLayout(this, ctl, parent);
                    break;

                case 22:
                    result = new ToggleGroup(this, ctl, parent);
                    break;

                case 23:
                    result = new TapView(this, ctl, parent);
                    break;

                case 25:
                    result = new JoystickView(this, ctl, parent);
                    scrollable = true;
                    break;

                default:
                    Log.e("UrBuilder", "Unknown control type: " + Byte.toString(ctl.Type));
                    break;
            }
        }

        if (result != null)
        {
            // Only type-20 controls honour Scroll; the wrapper, not the inner view, is what gets
            // registered and returned.
            if (ctl.Type == 20 && ctl.Scroll != null)
                result = wrapScroll(result, ctl.Scroll);

            // An absent ID maps to the empty-string key, so all such views collect in one list.
            String id = ctl.ID != null ? ctl.ID : "";
            if (!viewsById.containsKey(id))
                viewsById.put(id, new ArrayList<View>());

            viewsById.get(id).add(result);
            // Registration comes before binding, so the view can already be found by its ID when
            // bindControl runs.
            applyControl(result, ctl);
        }

        return result;
    }

    /**
     * A control with Text gets a button dialog that uses Text as its message; without Text the
     * children are offered as a list.
     */
    public void showDialog(Control ctl)
    {
        if (ctl.Text != null)
            showButtonDialog(ctl);
        else
            showListDialog(ctl);
    }

    /**
     * When AppPrefs.isMouseFast is on, the action goes straight to the host with the sync flag
     * true and a null action is dropped; otherwise it goes through sendAction with the flag false.
     */
    public void dispatchActionAsync(Action action)
    {
        if (AppPrefs.isMouseFast(context))
        {
            if (action != null)
                host.dispatchAction(pageId, action, true);
        }
        else
            sendAction(action);
    }

    /**
     * Normal is the given color; Active is blendColor at 70, a shade toward black, and Focus at
     * 30, a shade toward white, with white text. E.g. a channel of 200 gives 130 for Active and
     * 219 for Focus.
     */
    public Style buildStyleFromColor(String colorIn)
    {
        Theme theme = new Theme();
        theme.Normal = colorIn;
        theme.Active = blendColor(colorIn, 70);
        theme.Focus = blendColor(colorIn, 30);
        theme.Color = "#ffffff";

        return resolveStyle(theme);
    }

    /**
     * Scroll 1 wraps the view in a vertical ScrollView, 2 in a HorizontalScrollView and 3 in a
     * ScrollView with both scrollbars enabled, each marking the page scrollable; 0 and 4 return
     * the view unwrapped.
     */
    private View wrapScroll(View result, Byte scroll)
    {
        ScrollView scrollView = new ScrollView(context);

        switch (scroll){
            case 1:
                scrollable = true;
                scrollView.setHorizontalScrollBarEnabled(false);
                scrollView.setVerticalScrollBarEnabled(true);
                scrollView.addView(result);
                break;

            case 2:
                scrollable = true;
                HorizontalScrollView horizontalView = new HorizontalScrollView(context);
                horizontalView.setHorizontalScrollBarEnabled(true);
                horizontalView.setVerticalScrollBarEnabled(false);
                horizontalView.addView(result);
                return horizontalView;

            case 3:
                scrollable = true;
                scrollView.setHorizontalScrollBarEnabled(true);
                scrollView.setVerticalScrollBarEnabled(true);
                scrollView.addView(result);
                break;

            case 0:
            case 4:
                scrollView = null;
                break;
        }

        return scrollView != null ? scrollView : result;
    }

    public TouchHandler getViewState(View v)
    {
        return MultiTouchFactory.create(context, v);
    }

    /**
     * A known ID rebinds every view registered under it; an unknown or absent ID builds a new view
     * under rootLayoutView, which needs buildLayout to have run first. A control without an ID
     * always takes the build path, so sending it again builds another view.
     */
    public void updateControl(Control ctl)
    {
        if (ctl.ID != null && viewsById.containsKey(ctl.ID)) {
            ArrayList<View> views = viewsById.get(ctl.ID);

            for (View v : views) {
                if (v == null) {
                    try {
                        // Exceptions from this rebuild are swallowed, so the loop still reaches
                        // the remaining views.
                        createView(ctl, (ControlView)rootLayoutView);
                    } catch (Exception ex) { }
                }
                else
                    applyControl(v, ctl);
            }

        } else {
            createView(ctl, (ControlView)rootLayoutView);
        }
    }

    /**
     * A scroll wrapper passes the control to its only child so the wrapped view gets bound.
     */
    public void applyControl(View view, Control control)
    {
        if (control.Visibility != null)
            view.setVisibility(AppHelper.bitCount(control.Visibility));

        if (view instanceof ControlView) {
            ((ControlView)view).bindControl(control);

        } else if (view instanceof ScrollView || view instanceof HorizontalScrollView) {
            applyControl(((ViewGroup) view).getChildAt(0), control);
        }
    }

    /**
     * Null actions are dropped; the host receives this builder's page ID and the sync flag false.
     */
    public void sendAction(Action action)
    {
        if (action != null)
            host.dispatchAction(pageId, action, false);
    }

    public void renderControl(Control control, Style style)
    {
        host.renderControl(control, style);
    }

    /**
     * Maps each Theme field through parseColor: Normal to darkColor, Active to lightColor, Focus
     * to pressedColor and Color to textColor.
     */
    public Style resolveStyle(Theme theme)
    {
        Style result = new Style();
        result.darkColor = parseColor(theme.Normal);
        result.lightColor = parseColor(theme.Active);
        result.pressedColor = parseColor(theme.Focus);
        result.textColor = parseColor(theme.Color);
        return result;
    }

    public Style applyControlStyle(Style input, Control cfg)
    {
        return resolveTheme(input, cfg.Light, cfg.Dark, cfg.Color, cfg.LightColor, cfg.DarkColor);
    }

    public Style applyLayoutStyle(Style input, Layout cfg)
    {
        return resolveTheme(input, cfg.Light, cfg.Dark, cfg.Color, cfg.LightColor, cfg.DarkColor);
    }

    /**
     * Later steps override earlier ones: a base color replaces input, then the color for the
     * current light or dark preference replaces that, then that mode's Theme is merged field by
     * field. E.g. color red with the light preference and lightColor blue yields the blue style;
     * with any preference other than light or dark only color applies.
     */
    public Style resolveTheme(Style input, Theme lightTheme, Theme darkTheme, String color, String lightColor, String darkColor)
    {
        Style result = input;

        if (color != null)
            result = buildStyleFromColor(color);

        if (AppPrefs.getTheme(context).equalsIgnoreCase("light")) {
            if (lightColor != null)
                result = buildStyleFromColor(lightColor);

            if (lightTheme != null)
                result = mergeTheme(result, lightTheme);

        } else if (AppPrefs.getTheme(context).equalsIgnoreCase("dark")) {
            if (darkColor != null)
                result = buildStyleFromColor(darkColor);

            if (darkTheme != null)
                result = mergeTheme(result, darkTheme);
        }

        return result;
    }

    /**
     * Copies result into a new Style and overrides only the fields the overlay sets, so the input
     * Style is left unchanged.
     */
    public Style mergeTheme(Style result, Theme overlay)
    {
        Style tmpTheme = new Style();
        tmpTheme.lightColor = result.lightColor;
        tmpTheme.darkColor = result.darkColor;
        tmpTheme.textColor = result.textColor;
        tmpTheme.pressedColor = result.pressedColor;

        if (overlay.Active != null)
            tmpTheme.lightColor = parseColor(overlay.Active);
        if (overlay.Normal != null)
            tmpTheme.darkColor = parseColor(overlay.Normal);
        if (overlay.Color != null)
            tmpTheme.textColor = parseColor(overlay.Color);
        if (overlay.Focus != null)
            tmpTheme.pressedColor = parseColor(overlay.Focus);

        return tmpTheme;
    }

    /**
     * Copies each non-null styling field of update into source in place, creating source's Light
     * or Dark Theme when missing; null fields in update leave source's values as they were.
     */
    public void mergeControl(Control source, Control update)
    {
        if (update.Light != null)
        {
            if (source.Light == null)
                source.Light = new Theme();

            if (update.Light.Color != null)
                source.Light.Color = update.Light.Color;

            if (update.Light.Active != null)
                source.Light.Active = update.Light.Active;

            if (update.Light.Normal != null)
                source.Light.Normal = update.Light.Normal;

            if (update.Light.Focus != null)
                source.Light.Focus = update.Light.Focus;
        }

        if (update.Dark != null)
        {
            if (source.Dark == null)
                source.Dark = new Theme();

            if (update.Dark.Color != null)
                source.Dark.Color = update.Dark.Color;

            if (update.Dark.Active != null)
                source.Dark.Active = update.Dark.Active;

            if (update.Dark.Normal != null)
                source.Dark.Normal = update.Dark.Normal;

            if (update.Dark.Focus != null)
                source.Dark.Focus = update.Dark.Focus;
        }

        if (update.Color != null) source.Color = update.Color;
        if (update.LightColor != null) source.LightColor = update.LightColor;
        if (update.DarkColor != null) source.DarkColor = update.DarkColor;
    }

    /**
     * A name matching a ThemePreset, ignoring case, is replaced by the preset's lightColor under
     * the light preference and by its darkColor under any other; if several presets match, the
     * last one wins. Other strings go unchanged to AppHelper.parseColor.
     */
    public int parseColor(String color)
    {
        String theme = AppPrefs.getTheme(context);
        String resolved = color;

        for (ThemePreset preset : AppHelper.themes)
        {
            if (preset.name.equalsIgnoreCase(color)) {
                resolved = theme.equalsIgnoreCase("light") ? preset.lightColor : preset.darkColor;
            }
        }

        return AppHelper.parseColor(resolved);
    }

    /**
     * Plain channel holder used by interpolateColor, blendArgb and toHex.
     */
    class ArgbColor
    {
        public int alpha;
        public int red;
        public int blue;
        public int green;

        public ArgbColor(int alpha, int red, int green, int blue)
        {
            this.alpha = alpha;
            this.red = red;
            this.green = green;
            this.blue = blue;
        }
    }

    // Formats the RGB channels as six uppercase hex digits
    public String toHex(ArgbColor argb)
    {
        char[] table = {'0','1','2','3','4','5','6','7','8','9','A','B','C','D','E','F'};
        // Each channel splits into its high nibble (v>>4) and low nibble (v&15), e.g. 200 gives
        // C8.
        int[] ints = {argb.red, argb.green, argb.blue};
        char[] buf = new char[ints.length * 2];

        for (int j = 0; j < ints.length; j++) {
            int v = ints[j];
            buf[j * 2] = table[v>>4];
            buf[j * 2 + 1] = table[v&15];
        }

        return new String(buf);
    }

    /**
     * darkness is a percentage turned into mu from 0 to 1; below 50 the color moves toward white,
     * above 50 toward black, and 50 returns the color itself. The result is hex digits with no
     * leading # and no alpha.
     */
    public String blendColor(String colorString, int darkness)
    {
        double mu = darkness;
        int top = Color.argb(0xFF, 0xFF, 0xFF, 0xFF);
        int middle = parseColor(colorString);
        int bottom = Color.argb(0xFF, 0x00, 0x00, 0x00);

        mu /= 100.0;

        ArgbColor topArgb = interpolateColor(mu, top, middle, bottom);
        return toHex(topArgb);
    }

    // Cosine interpolation from top (mu 0) through middle (mu 0.5) to bottom (mu 1)
    public ArgbColor interpolateColor(double mu, int top, int middle, int bottom)
    {
        if (mu < 0.0)
            mu = 0.0;

        else if (mu > 1.0)
            mu = 1.0;

        // The cosine maps mu 0 and 1 to 0 and mu 0.5 to 1; e.g. mu 0.3 or 0.7 gives about 0.6545,
        // the weight given to the middle color.
        double interpolatedMu = (Math.cos((mu * 2 - 1) * Math.PI) + 1) / 2;

        ArgbColor topColor = new ArgbColor(Color.alpha(top), Color.red(top), Color.green(top), Color.blue(top));
        ArgbColor middleColor = new ArgbColor(Color.alpha(middle), Color.red(middle), Color.green(middle), Color.blue(middle));
        ArgbColor bottomColor = new ArgbColor(Color.alpha(bottom), Color.red(bottom), Color.green(bottom), Color.blue(bottom));


        // Below 0.5 the far end is top, otherwise bottom, so the result is top or bottom blended
        // toward middle by interpolatedMu.
        return blendArgb(interpolatedMu,
                (mu < 0.5 ? topColor : bottomColor),
                middleColor);
    }

    // Linear blend per channel: mu 0 gives color1, mu 1 gives color2
    public ArgbColor blendArgb(double mu, ArgbColor color1, ArgbColor color2)
    {
        // Minimum plus the weighted difference equals color1*(1-mu) + color2*mu whichever value is
        // larger; e.g. 0 and 200 at mu 0.6545 give 130.9, truncated to 130.
        double newAlpha = Math.min(color1.alpha, color2.alpha) + Math.abs(color1.alpha - color2.alpha) * (color1.alpha > color2.alpha ? (1 - mu) : mu);
        double newRed = Math.min(color1.red, color2.red) + Math.abs(color1.red - color2.red) * (color1.red > color2.red ? (1 - mu) : mu);
        double newGreen = Math.min(color1.green, color2.green) + Math.abs(color1.green - color2.green) * (color1.green > color2.green ? (1 - mu) : mu);
        double newBlue = Math.min(color1.blue, color2.blue) + Math.abs(color1.blue - color2.blue) * (color1.blue > color2.blue ? (1 - mu) : mu);

        return new ArgbColor((int)newAlpha, (int)newRed, (int)newGreen, (int)newBlue);
    }
}
