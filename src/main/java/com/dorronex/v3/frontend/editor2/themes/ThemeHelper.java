package com.dorronex.v3.frontend.editor2.themes;

import com.dorronex.v3.backend.data.Control;
import com.dorronex.v3.backend.data.Theme;

/**
 * Sets one colour of a control, picked by the colour slot byte the config screen uses: 0 Color,
 * 1 LightColor, 2 DarkColor; in the Light/Dark themes 3/4 Normal, 5/6 Focus, 7/8 Active and
 * 9/10 Color (odd light, even dark). A null colour clears the slot.
 */
public class ThemeHelper {
	public static void applyTheme(byte type, Control control, String color) {
		switch (type) {
			case 0: control.Color = color; return;
			case 1: control.LightColor = color; return;
			case 2: control.DarkColor = color; return;
		}
		boolean light = type % 2 == 1;
		if (light && control.Light == null) {
			control.Light = new Theme();
		} else if (!light && control.Dark == null) {
			control.Dark = new Theme();
		}
		Theme theme = light ? control.Light : control.Dark;
		switch (type) {
			case 3: case 4: theme.Normal = color; break;
			case 5: case 6: theme.Focus = color; break;
			case 7: case 8: theme.Active = color; break;
			case 9: case 10: theme.Color = color; break;
		}
	}
}
