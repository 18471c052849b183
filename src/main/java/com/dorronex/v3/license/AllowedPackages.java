/*
 * Fixed list of remote identifiers that LicenseManager.isAllowed accepts while the license is not
 * unlocked. Matching there is exact but ignores case, so each entry must spell out the whole
 * identifier.
 */
package com.dorronex.v3.license;

/**
 * The array is public and not final, so code elsewhere can replace it or change entries, and
 * isAllowed sees the change on its next call. Entries follow two naming styles, one with spaces
 * and parentheses and one compact, plus a single package-style entry under exceptions.
 */
public class AllowedPackages {

    /**
     * Free Remotes.
     */
	public static String[] allowedPackages = {
    		"Calsanex.Basic Input",
    		"Calsanex.Basic Input Multitouch",
    		"Calsanex.File Manager",
    		
    		// Keyboards
    		"Calsanex.Keyboard",
    		"Calsanex.Keyboard (Function)",
    		"Calsanex.Keyboard (German)",
    		"Calsanex.Keyboard (Russian)",
    		"Calsanex.Keyboard (Swedish)",
    		
    		"Calsanex.Media",
    		"Calsanex.Navigation",
    		"Calsanex.Numpad",
    		"Calsanex.Power",
    		"Calsanex.Scroll Wheel",
    		"Calsanex.Slide Show",
    		"Calsanex.Spotify",
    		"Calsanex.Start",
    		"Calsanex.Task Manager",
    		"Calsanex.Windows Media Center",
    		"Calsanex.Windows Media Player",
    		"Calsanex.VLC (Keyboard)",
    		"Calsanex.YouTube",
            
            "Unified.BasicInput",
            "Unified.FileManager",
            "Unified.LauncherLinux",
            "Unified.LauncherMac",

            // Keyboards
            "Unified.Keyboard",
            "Unified.KeyboardFunction",
            "Unified.KeyboardGerman",
            "Unified.KeyboardRussian",
            "Unified.KeyboardSwedish",

            "Unified.Media",
            "Unified.Navigation",
            "Unified.Numpad",
            "Unified.Power",
            "Unified.ScrollWheel",
            "Unified.SlideShow",
            "Unified.Spotify",
            "Unified.Start",
            "Unified.TaskManager",
            "Unified.WindowsMediaCenter",
            "Unified.WindowsMediaPlayer",
            "Unified.VLC",
            "Unified.YouTube",
            
            // Exceptions
            "com.zvrs.z5remote"
    };
}
