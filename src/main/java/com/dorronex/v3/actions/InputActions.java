/*
 * Turns touch-pad gestures and key input into Core.Input actions sent for one remote and source
 * through a BackendConnection. Preferences for speed, sensitivity, button swap and pinch zoom are
 * read once in the constructor, so later changes need a new instance. Pointer, scroll and zoom
 * actions go through send, which chooses the fast path, while key, text and stroke input always
 * use the normal sendAction.
 */
package com.dorronex.v3.actions;

import android.content.Context;

import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.util.AppHelper;

import app.core.AppPrefs;

import java.util.ArrayList;

public class InputActions
{
	private Context context;
	private BackendConnection sender;

	private final boolean highPriority;

	private final boolean swapButtons;
	private final boolean zoomEnabled;
	private final int mouseSensitivity;
	private final int scrollSensitivity;

	private String remoteId;
	private String sourceId;
	/**
	 * Reused by every method except sendStroke; each use starts with reset so no value from the
	 * previous action carries over.
	 */
	private Action action = new Action();

	public InputActions(Context context, BackendConnection sender, String id, String sourceId)
	{
		this.context = context;
		this.sender = sender;
		remoteId = id;
		this.sourceId = sourceId;

		highPriority = AppPrefs.isMouseFast(context);
		mouseSensitivity = AppPrefs.getMouseSensitivity(context);
		swapButtons = AppPrefs.isMouseSwitch(context);
		scrollSensitivity = AppPrefs.getMouseScrollSensitivity(context);
		zoomEnabled = AppPrefs.isPinchZoomEnabled(context);
	}

	private void send(Action act)
	{
		// With the fast-mouse preference on, actions go through sendActionSilently with its final
		// flag set to true instead of sendAction.
		if (highPriority)
			sender.sendActionSilently(remoteId, act, sourceId, true);
		else
			sender.sendAction(remoteId, act, sourceId);
	}

	/**
	 * Levels 7 and 8 double the value, 9 and 10 triple it, and any other level leaves it as is;
	 * the cast truncates toward zero, so level 9 with -2.6 gives -7.8 and then -7, and level 3
	 * with 0.9 gives 0.
	 */
	public int applySensitivity(int level, float value)
	{
		float factor = 1f;
		switch (level)
		{
			case 7:
			case 8:
				factor = 2f;
				break;

			case 9:
			case 10:
				factor = 3f;
				break;
		}

		return (int) (value * factor);
	}

	public void pressKey(String keyCode)
	{
		action.reset();
		action.set("Press", "Core.Input");
		// Key codes are upper-cased before sending, so enter and ENTER produce the same action.
		action.put("KeyCode", keyCode.toUpperCase(), false);
		sender.sendAction(remoteId, action, sourceId);
	}

	public void typeText(String text)
	{
		action.reset();
		action.set("Text", "Core.Input");
		action.put("Text", text, false);
		sender.sendAction(remoteId, action, sourceId);
	}

	public void moveBy(double x, double y)
	{
		// Each axis is scaled and truncated on its own, so a move of 0.6 on one axis is sent as 0
		// at levels below 7.
		int xi = applySensitivity(mouseSensitivity, (float) x);
		int yi = applySensitivity(mouseSensitivity, (float) y);

		action.reset();
		action.set("MoveBy", "Core.Input");
		action.put("X", xi, false);
		action.put("Y", yi, false);
		send(action);
	}

	public void scrollVertical(int v)
	{
		int scrollVert = applySensitivity(scrollSensitivity, v);
		action.reset();
		action.set("Vert", "Core.Input");
		action.put("V", scrollVert, false);
		send(action);
	}

	public void zoomIn()
	{
		// With pinch zoom off in preferences the call sends nothing.
		if (zoomEnabled)
		{
			action.reset();
			action.set("ZoomIn", "Core.Input");
			send(action);
		}
	}

	public void zoomOut()
	{
		if (zoomEnabled)
		{
			action.reset();
			action.set("ZoomOut", "Core.Input");
			send(action);
		}
	}

	public void scrollHorizontal(int v)
	{
		int scrollHorz = applySensitivity(scrollSensitivity, v);
		action.reset();
		action.set("Horz", "Core.Input");
		action.put("H", scrollHorz, false);
		send(action);
	}

	public void moveTo(int x, int y)
	{
		action.reset();
		action.set("MoveTo", "Core.Input");
		action.put("X", x, false);
		action.put("Y", y, false);
		send(action);
	}

	public void mouseUp()
	{
		// Vibration comes before sending, on press and release but not on a click.
		AppHelper.vibrateIfEnabled(context);
		action.reset();
		action.set("MouseUp", "Core.Input");
		// The primary button is Left, or Right when the swap preference is on; clickOtherButton
		// always uses the opposite one.
		action.put("Button", swapButtons ? "Right" : "Left", false);
		send(action);
	}

	public void clickOtherButton()
	{
		action.reset();
		action.set("Click", "Core.Input");
		action.put("Button", swapButtons ? "Left" : "Right", false);
		send(action);
	}

	public void click()
	{
		action.reset();
		action.set("Click", "Core.Input");
		action.put("Button", swapButtons ? "Right" : "Left", false);
		send(action);
	}

	public void mouseDown()
	{
		AppHelper.vibrateIfEnabled(context);
		action.reset();
		action.set("MouseDown", "Core.Input");
		action.put("Button", swapButtons ? "Right" : "Left", false);
		send(action);
	}

	public void sendStroke(ArrayList<String> keyCodes)
	{
		// A new Action is built here, leaving the shared field untouched; each key code is added
		// upper-cased under an empty key and the value put returns is kept, and an empty list
		// sends a stroke with no keys.
		Action action = new Action("Stroke", "Core.Input");
		for (String s : keyCodes)
		{
			action = action.put("", s.toUpperCase());
		}
		sender.sendAction(remoteId, action, sourceId);
	}
}
