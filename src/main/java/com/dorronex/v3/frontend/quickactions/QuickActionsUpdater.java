package com.dorronex.v3.frontend.quickactions;

import android.content.Context;

/**
 * Brings the notification in line with the saved settings: shown while enabled, hidden otherwise.
 */
public class QuickActionsUpdater {
	public static void update(Context context) {
		QuickActionsSettings settings = QuickActionsStore.load(context);
		if (settings != null && settings.enabled)
			QuickActionsNotifier.show(context);
		else
			QuickActionsNotifier.hide(context);
	}
}
