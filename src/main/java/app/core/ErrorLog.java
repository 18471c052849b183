/*
 * Keeps a short in-memory history of error messages and also sends each one to Logcat under a
 * single tag. logMessage, lastMessage and getHistory are synchronized on the class, so the shared
 * list is never read while another thread is changing it. The other methods only build a message
 * string and pass it to logMessage.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

public class ErrorLog
{
    public static final String TAG = "a";

    private static ArrayList<String> messages;

    public static void logResource(Context context, int message)
    {
        logMessage(context, context.getString(message));
    }

    /**
     * Returns "<Unknown>" while no message has been stored.
     */
    public static synchronized String lastMessage()
    {
        if (messages != null && messages.size() > 0)
        {
            return messages.get(messages.size() - 1);
        }

        return "<Unknown>";
    }

    /**
     * Creates the list on first use and does not store null messages. At most 101 entries are
     * kept: once the list holds 101, the oldest is removed before the new one is added.
     */
    public static synchronized void logMessage(Context context, String message)
    {
        if (messages == null)
        {
            messages = new ArrayList<String>();
        }

        // Drop the oldest message once the list grows past 100.
        if (messages.size() > 100)
        {
            messages.remove(0);
        }

        if (message != null)
        {
            messages.add(message);
        }

        Log.e(TAG, message);
    }

    /**
     * The exception and its stack trace reach Logcat only when the exception has a message;
     * otherwise just "<Null Exception>" is recorded as the detail.
     */
    public static void logException(Context context, String message, Exception ex)
    {
        if (ex != null && ex.getMessage() != null)
        {
            logDetail(context, message, ex.getMessage());
            Log.e(TAG, message, ex);
        }
        else
        {
            logDetail(context, message, "<Null Exception>");
        }
    }

    /**
     * Stores "message: detail" and drops the entry if either part is null.
     */
    public static void logDetail(Context context, String message, String detail)
    {
        if (message != null && detail != null)
        {
            logMessage(context, message + ": " + detail);
        }
    }

    /**
     * Returns the messages oldest first, each followed by a newline, or an empty string when
     * nothing has been logged.
     */
    public static synchronized String getHistory()
    {
        String output = "";

        if (messages != null)
        {
            for (int i = 0; i < messages.size(); i++)
            {
                output += messages.get(i) + "\n";
            }
        }

        return output;
    }
}
