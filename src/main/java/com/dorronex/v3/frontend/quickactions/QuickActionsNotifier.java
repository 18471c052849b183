/*
 * Posts or cancels a single ongoing notification under a fixed id, so each show replaces the
 * previous one rather than adding another. show reloads the settings from QuickActionsStore every
 * time and builds the non-preview views, so the cells carry their tap intents.
 */
package com.dorronex.v3.frontend.quickactions;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.Calsanex.RemoteIR.R;

/**
 * The ongoing notification holding the saved quick-actions layout.
 */
public class QuickActionsNotifier {
	/**
	 * Shared by show and cancelNotification; both must use the same id for hide to remove what
	 * show posted.
	 */
	static final int NOTIFICATION_ID = 998;
	static final String CHANNEL_ID = "quick_actions";

	/**
	 * Shows the saved layout; without saved settings nothing is shown.
	 */
	public static void show(Context context) {
		QuickActionsSettings settings = QuickActionsStore.load(context);
		if (settings == null || settings.layout == null)
			return;

		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist only from API 26 on. Creating a channel that already exists again does
		// not add a second one.
		if (Build.VERSION.SDK_INT >= 26)
			manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
					context.getString(R.string.quick_actions_title), NotificationManager.IMPORTANCE_LOW));

		NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID);
		builder.setSmallIcon(R.drawable.status);
		builder.setContentTitle(context.getString(R.string.quick_actions_title));
		builder.setOngoing(true);
		builder.setCustomContentView(new QuickActionsViewBuilder(context, settings).build(false));
		// Public shows the whole notification on a locked screen; secret hides it there.
		builder.setVisibility(settings.lockscreen ? NotificationCompat.VISIBILITY_PUBLIC
				: NotificationCompat.VISIBILITY_SECRET);
		Notification notification = builder.build();
		manager.notify(NOTIFICATION_ID, notification);
	}

	public static void hide(Context context) {
		cancelNotification(context);
	}

	public static void cancelNotification(Context context) {
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.cancel(NOTIFICATION_ID);
	}
}
