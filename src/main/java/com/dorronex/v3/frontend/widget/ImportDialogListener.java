/*
 * Handles OK in the import dialog. It reads the pasted text and first tries it as a Base64-encoded
 * serialized layout. If that fails it parses the text as XML, then redraws the preview with
 * whichever layout it got.
 */
package com.dorronex.v3.frontend.widget;

import android.content.DialogInterface;
import android.util.Base64;
import android.widget.EditText;

import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.serial.ObjectDeserializer;

class ImportDialogListener implements DialogInterface.OnClickListener {
    final WidgetConfigActivity activity;
    final EditText editText;

    ImportDialogListener(WidgetConfigActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        final String text = editText.getText().toString();

        try {
            // Uses the same Base64 flag as the activity's export, so text exported from another
            // widget decodes here.
            final byte[] bytes = Base64.decode(text, Base64.NO_WRAP);
            activity.widgetData.layout = (Layout) ObjectDeserializer.deserialize(bytes, Layout.class);
            // The deserializer reports failure as null, and Base64 skips the characters it cannot
            // read, so legacy XML arrives here as a null layout.
            if (activity.widgetData.layout == null)
                throw new IllegalArgumentException("not a serialized layout");
        } catch (Exception e) {
            // A decode failure, a cast failure or the null check above all lead here. If the XML
            // parse also yields null, the preview shows the error screen.
            activity.widgetData.layout = WidgetConverter.createLayoutFromXml(text, activity);
        }

        activity.refreshPreview();
    }
}
