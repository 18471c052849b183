package com.dorronex.v3.frontend.editor2.keys;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Names the PC server takes for keyboard keys and mouse buttons, as offered by the "key(s)" and
 * "button(s)" extras of a remote action. The key names are those the input screen sends
 * (RemoteInputView).
 */
public class KeyNames {
	public static final String[] BUTTONS = {"left", "middle", "right"};

	private static final String[] KEYS = {
			"escape", "tab", "return", "space", "back", "delete", "insert", "home", "end", "prior", "next",
			"left", "right", "up", "down", "shift", "control", "menu", "fn",
			"f1", "f2", "f3", "f4", "f5", "f6", "f7", "f8", "f9", "f10", "f11", "f12",
			"volume_up", "volume_down", "volume_mute", "media_play_pause", "media_stop",
			"media_next_track", "media_prev_track"
	};

	/**
	 * The key names for the platform the server reports; Windows and Mac servers also take the
	 * system key ("lwin", the Cmd key on a Mac), Windows the application key.
	 */
	public static String[] forPlatform(String platform) {
		ArrayList<String> keys = new ArrayList<>(Arrays.asList(KEYS));
		if (platform != null && platform.toLowerCase().startsWith("win")) {
			keys.add("lwin");
			keys.add("apps");
		} else if ("macosx".equalsIgnoreCase(platform)) {
			keys.add("lwin");
		}
		return keys.toArray(new String[keys.size()]);
	}
}
