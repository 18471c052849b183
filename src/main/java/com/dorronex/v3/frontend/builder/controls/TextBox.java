/*
 * Wraps an EditText in a layout and reports text entry and focus changes as actions. The
 * constructor colors the field by the app theme and installs three listeners. A text watcher sends
 * OnChange with the full text after each edit. An editor action listener sends the same when the
 * keyboard action fires. A focus listener sends OnDown on gaining focus and OnUp on losing it.
 * bind updates the held Control, applies its background style and sets only the fields present in
 * the incoming Control.
 */
package com.dorronex.v3.frontend.builder.controls;

import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Calsanex.Remote2.AppSettings;
import com.Calsanex.Remote2.util.DisplayUtils;
import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.frontend.builder.BuilderHost;
import com.dorronex.v3.frontend.builder.ControlHost;
import com.dorronex.v3.frontend.builder.ControlStyle;

public class TextBox extends LinearLayout implements View.OnFocusChangeListener, ControlHost
{
    EditText editText;
    BuilderHost viewFactory;
    ControlHost parent;
    Control control;
    ControlStyle style;
    ControlStyle parentStyle;
    
    public TextBox(BuilderHost host, Control c, ControlHost parent)
    {
        super(host.listContext().getContext());
        
        viewFactory = host;
        control = c;
        this.parent = parent;
        
        editText = new EditText(viewFactory.listContext().getContext());
        if(AppSettings.getTheme(viewFactory.listContext().getContext()).equalsIgnoreCase("light"))
        {
            editText.setTextColor(Color.BLACK);
            editText.setBackgroundColor(Color.WHITE);
        }
        else
        {
            editText.setTextColor(Color.WHITE);
            editText.setBackgroundColor(Color.BLACK);
        }
        // textWatcher and editorActionListener are field initializers, which run before this
        // constructor body, so both are already set here even though they are declared further
        // down.
        editText.addTextChangedListener(textWatcher);
        editText.setOnEditorActionListener(editorActionListener);
        editText.setOnFocusChangeListener(this);
        // Keeps the entered text when the view's state is saved and restored.
        editText.setFreezesText(true);
        // Starts as a single line with a Done key; bind can switch this when MultiLine is set.
        setMultiLine(false);
        
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        params.setMargins(3,3,3,3);
        addView(editText, params);
    }
    
    private void setMultiLine(boolean multiLine)
    {
        // Multi-line mode uses no keyboard action, while single-line mode uses Done, which fires
        // the editor action listener.
        editText.setSingleLine(!multiLine);
        if(multiLine)
            editText.setImeOptions(EditorInfo.IME_ACTION_NONE);
        else
            editText.setImeOptions(EditorInfo.IME_ACTION_DONE);
    }
    
    @Override
    public void bind(Control c)
    {
        viewFactory.syncControl(control, c);
        
        loadStyle();
        setBackgroundColor(style.backgroundColor);
        
        if(c.MultiLine != null)
        {
            setMultiLine(c.MultiLine);
        }
        
        if(c.Hint != null)
            editText.setHint(c.Hint);
        
        // setText notifies the text watcher, so a bind that carries Text also sends OnChange when
        // OnChange is set.
        if(c.Text != null)
            editText.setText(c.Text);
        
        if(c.TextAlign != null)
            editText.setGravity(DisplayUtils.parseGravity(c.TextAlign));
    }

    @Override
    public ControlStyle loadStyle()
    {
        this.parentStyle = parent.loadStyle();
        this.style = viewFactory.resolveStyle(parentStyle, control);
        
        return style;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus)
    {
        if(hasFocus)
            viewFactory.runAction(control.OnDown);
        else
            viewFactory.runAction(control.OnUp);
    }
    
    TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener()
    {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
        {
            // While the watcher is detached, any edit to the field made during runAction does not
            // reach it and sends no second OnChange.
            editText.removeTextChangedListener(textWatcher);
            // OnChange is optional, so it is sent only when it is set.
            if(control.OnChange != null)
                viewFactory.runAction(control.OnChange.put("Text", editText.getText().toString()));
            editText.addTextChangedListener(textWatcher);
            // Returning false leaves the action unconsumed, so its default handling still runs.
            return false;
        }
    };

    private TextWatcher textWatcher = new TextWatcher()
    {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
            
        }
        
        @Override
        public void afterTextChanged(Editable s)
        {
            // Detaches and reattaches like the editor listener does, so text changes made while
            // the action runs cause no nested afterTextChanged.
            editText.removeTextChangedListener(textWatcher);
            if(control.OnChange != null)
                viewFactory.runAction(control.OnChange.put("Text", s.toString()));
            editText.addTextChangedListener(textWatcher);
        }
    };
}
