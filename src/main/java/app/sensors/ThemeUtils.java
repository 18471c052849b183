/*
 * Small helpers for the UI: one picks a two-value theme from the light-theme check, and two decode
 * raw image bytes into a Bitmap or into a drawable made by RemoteIcons.
 */
package app.sensors;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import com.dorronex.v3.util.RemoteIcons;
import com.dorronex.v3.frontend.views.preferences.PreferenceDialogs;

public class ThemeUtils
{
    public static Theme2 getTheme(Context context)
    {
        if (PreferenceDialogs.isLightTheme(context))
        {
            return Theme2.LIGHT;
        }

        return Theme2.DARK;
    }

    /**
     * Decodes the whole buffer and passes the resulting Bitmap to RemoteIcons.toDrawable.
     */
    public static BitmapDrawable decodeDrawable(Context context, byte[] buffer)
    {
        Bitmap icon = decodeBitmap(buffer);
        return RemoteIcons.toDrawable(context, icon);
    }

    /**
     * BitmapFactory.decodeByteArray returns null when the bytes are not a decodable image, and a
     * null buffer throws NullPointerException at buffer.length.
     */
    public static Bitmap decodeBitmap(byte[] buffer)
    {
        Bitmap icon = BitmapFactory.decodeByteArray(buffer, 0, buffer.length);
        return icon;
    }

    static public enum Theme2
    {
        LIGHT, DARK
    }
}
