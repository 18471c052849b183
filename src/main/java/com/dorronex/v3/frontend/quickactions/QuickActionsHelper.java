package com.dorronex.v3.frontend.quickactions;

import android.content.Context;

/**
 * Called on exit from the menu: takes the quick-actions notification away.
 */
public class QuickActionsHelper {
	public static void stop(Context context) {
		QuickActionsNotifier.hide(context);
	}
}
