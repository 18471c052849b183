package com.dorronex.v3.frontend.tasker;

import android.app.Activity;

/**
 * The Tasker/Locale event plugin: its class name is what CommandRunner's "@tasker" command hands
 * to Tasker in the REQUEST_QUERY broadcast, so that Tasker queries this plugin's event.
 */
public class EventPlugin extends Activity
{
}
