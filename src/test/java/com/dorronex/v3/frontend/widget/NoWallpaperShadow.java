package com.dorronex.v3.frontend.widget;

import android.app.WallpaperManager;
import android.content.Context;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric 4.18.1's own WallpaperManager shadow names a class that SDK 35 lacks, so the
 * config screens' wallpaper lookup gets no manager here, as on a device without wallpaper access.
 * robolectric.properties registers it for every run.
 */
@Implements(WallpaperManager.class)
public class NoWallpaperShadow {
	@Implementation
	protected static WallpaperManager getInstance(Context context) {
		return null;
	}
}
