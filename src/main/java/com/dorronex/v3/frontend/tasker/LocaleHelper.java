package com.dorronex.v3.frontend.tasker;

import android.content.Intent;
import android.os.Bundle;

import java.util.Random;

/**
 * Helpers for the Locale/Tasker plugin intents.
 */
public class LocaleHelper
{
	public static class BundleExtrasReader
	{
		static final String EXTRA_PASS_THROUGH_DATA = "net.dinglisch.android.tasker.extras.PASS_THROUGH_DATA";
		static final String EXTRA_PASS_THROUGH_MESSAGE_ID = "net.dinglisch.android.tasker.extras.PASS_THROUGH_MESSAGE_ID";

		/**
		 * Marks a REQUEST_QUERY intent with a message ID, which Tasker passes back with its query.
		 */
		public static int putQueryHints(Intent intent)
		{
			int id = new Random().nextInt();
			intent.putExtra(EXTRA_PASS_THROUGH_MESSAGE_ID, id);
			return id;
		}

		/**
		 * Attaches the event data, which Tasker passes back to the plugin with its query.
		 */
		public static void putBundleExtras(Intent intent, Bundle extras)
		{
			intent.putExtra(EXTRA_PASS_THROUGH_DATA, extras);
		}
	}
}
