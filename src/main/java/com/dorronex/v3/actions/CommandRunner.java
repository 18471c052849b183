/*
 * Dispatches a named command string to one device-side action: wake-on-LAN, showing the keyboard
 * or mouse, switching to a remote by id, vibrating, toasts, infrared codes, choosing the active
 * server, or firing broadcasts, apps, activities and URIs. Matching ignores case and the first
 * matching branch runs, so an unknown command does nothing. The mouse, keyboard and switch paths
 * all funnel into launchInputMethod and then startIntentWithFlags, where fromNotification decides
 * the activity flags. The intent-based branches read their argument from extras position 0, do
 * nothing when it is null, and report other failures with a long toast instead of throwing.
 */
package com.dorronex.v3.actions;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.backend.data.Extras;
import com.dorronex.v3.frontend.IntentFactory;
import com.dorronex.v3.frontend.ir.IrControllerHolder;
import com.dorronex.v3.frontend.tasker.EventPlugin;
import com.dorronex.v3.frontend.tasker.LocaleHelper;
import com.dorronex.v3.util.AppHelper;

import app.core.AppPrefs;
import app.sensors.ServerManager;

import java.util.List;

public class CommandRunner
{
	/**
	 * command must not be null, since every test calls equalsIgnoreCase on it.
	 */
	public static void runCommand(Context context, String command, Extras extras, boolean fromNotification)
	{
		if (command.equalsIgnoreCase("wol") || command.equalsIgnoreCase("@wol") || command.equalsIgnoreCase("@wake on lan"))
		{
			AppHelper.sendWakeOnLan(context, extras);
		}
		else if (command.equalsIgnoreCase("@keyboard"))
			showKeyboard(context, fromNotification);
		else if (command.equalsIgnoreCase("@mouse"))
			showMouse(context, fromNotification);
		else if (command.equalsIgnoreCase("@switch"))
			launchInputMethod(context, extras.getStr("id"), fromNotification);
		else if (command.equalsIgnoreCase("@vibrate"))
			AppHelper.vibrateIfEnabled(context);
		else if (command.equalsIgnoreCase("@toast"))
			AppHelper.showToastWithFlag(context, extras.getStr("text"), false);
		else if (command.equalsIgnoreCase("@irsend") || command.equalsIgnoreCase("@ir"))
			IrControllerHolder.getInstance(context).sendCode(extras.getStr(0), extras.getStr(1));
		else if (command.equalsIgnoreCase("@server"))
		{
			// The lookup uses the name at extras position 0; when nothing matches, the active
			// server stays as it was and a toast names the missing server.
			RemoteEntry e = ServerManager.findServerByName(context, extras.getStr(0));
			if (e != null)
				ServerManager.setActiveServer(context, e);
			else
				AppHelper.showToast(context, "Could not find server: " + extras.getStr(0), false);
		}
		else if (command.equalsIgnoreCase("@tasker"))
		{
			if (extras.getStr(0) != null)
			{
				try
				{
					// Ask Tasker to query the event plugin with the given event string.
					Intent intent = new Intent(
							"com.twofortyfouram.locale.intent.action.REQUEST_QUERY").putExtra(
							"com.twofortyfouram.locale.intent.extra.ACTIVITY",
							EventPlugin.class.getName());
					LocaleHelper.BundleExtrasReader.putQueryHints(intent);

					// The event string travels inside its own Bundle under a fixed key, which is
					// then attached to the intent, not as a direct intent extra.
					Bundle extrasTasker = new Bundle();
					extrasTasker.putString(
							"com.ui.extra.EVENT.STRING",
							extras.getStr(0));
					LocaleHelper.BundleExtrasReader.putBundleExtras(intent, extrasTasker);

					context.sendBroadcast(intent);
				}
				catch (Exception e)
				{
					Toast.makeText(context,
							"Could not run Tasker task:" + extras.getStr(0),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (command.equalsIgnoreCase("@broadcast"))
		{
			if (extras.getStr(0) != null)
			{
				try
				{
					// The string is parsed as a full intent URI, so it can carry action, data and
					// extras; a malformed URI throws and ends in the toast below.
					Intent intent = Intent.parseUri(extras.getStr(0), 0);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.sendBroadcast(intent);
				}
				catch (Exception e)
				{
					Toast.makeText(context,
							"Could not send broadcast:" + extras.getStr(0),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (command.equalsIgnoreCase("@openapp"))
		{
			if (extras.getStr(0) != null)
			{
				try
				{
					// getLaunchIntentForPackage yields null for a package that is not installed or
					// has no launcher entry, and that case is skipped with no toast.
					Intent intentApp = context.getPackageManager()
							.getLaunchIntentForPackage(extras.getStr(0));
					if (intentApp != null)
					{
						intentApp.addCategory(Intent.CATEGORY_LAUNCHER);
						context.startActivity(intentApp);
					}
				}
				catch (Exception e)
				{
					Toast.makeText(context, "Could not open:" + extras.getStr(0),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		else if (command.equalsIgnoreCase("@activity"))
		{
			if (extras.getStr(0) != null)
			{
				try
				{
					// The argument is used as an intent action, not as a class name.
					Intent intent = new Intent(extras.getStr(0));
					List<ResolveInfo> act = context.getPackageManager()
							.queryIntentActivities(intent, 0);
					// Checking for at least one resolving activity first turns a missing target
					// into a toast rather than an ActivityNotFoundException.
					boolean isIntentSafe = act.size() > 0;
					// setFlags replaces any existing flags; NEW_TASK lets the start work when
					// context is not an Activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

					if (isIntentSafe)
						context.startActivity(intent);
					else
						Toast.makeText(context, "Could not start activty",
								Toast.LENGTH_LONG).show();
				}
				catch (Exception e)
				{
					Toast.makeText(context,
							"Could not open activity:" + extras.getStr(0),
							Toast.LENGTH_LONG).show();
				}
			}
		}
		else if ((command.equalsIgnoreCase("@uri") || command.equalsIgnoreCase("@url")))
		{
			if (extras.getStr(0) != null)
			{
				try
				{
					// Uri.parse does not validate its input, so a bad URI usually fails only at
					// startActivity, where the exception is caught.
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(extras.getStr(0)));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
				catch (Exception e)
				{
					Toast.makeText(context,
							"Could not open uri/url:" + extras.getStr(0),
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	/**
	 * Picks one of the two basic-input ids from the multitouch preference and hands it to
	 * launchInputMethod, which reads that preference again itself.
	 */
	public static void showMouse(Context context, boolean fromNotification)
	{

		if (!AppPrefs.isMouseMultitouch(context))
		{
			launchInputMethod(context, "Calsanex.Basic Input", fromNotification);
		}
		else
		{
			launchInputMethod(context, "Calsanex.Basic Input Multitouch", fromNotification);
		}
	}

	/**
	 * With the keyboard preference on, the system soft keyboard is toggled, shown if hidden and
	 * hidden if shown; otherwise the keyboard remote is launched instead.
	 */
	public static void showKeyboard(Context context, boolean fromNotification)
	{
		if (AppPrefs.isKeyboardEnabled(context))
		{
			InputMethodManager imm = (InputMethodManager) context
					.getSystemService(Context.INPUT_METHOD_SERVICE);
			if (imm != null)
				imm.toggleSoftInput(0, 0);
		}
		else
		{
			launchInputMethod(context, "Calsanex.Keyboard", fromNotification);
		}
	}

	public static void showInputMethod(Context context, String id)
	{
		launchInputMethod(context, id, false);
	}

	public static void launchInputMethod(Context context, String id, boolean fromNotification)
	{
		// id must not be null. Both basic-input ids land here, and the intent built depends only
		// on the multitouch preference, not on which id was passed: off gives the remote basic
		// input intent, on gives the plain one.
		if (id.equalsIgnoreCase("Calsanex.Basic Input")
				|| id.equalsIgnoreCase("Calsanex.Basic Input Multitouch"))
		{
			if (!AppPrefs.isMouseMultitouch(context))
				startIntentWithFlags(context, IntentFactory.remoteBasicInputIntent(context), fromNotification);
			else
				startIntentWithFlags(context, IntentFactory.basicInputIntent(context), fromNotification);
		}
		else
		{
			startIntentWithFlags(context, IntentFactory.remoteIntent(context, id), fromNotification);
		}
	}

	/**
	 * From a notification the flags are replaced with CLEAR_TOP and NEW_TASK, clearing activities
	 * above an existing instance and allowing a start outside an Activity; otherwise the intent
	 * keeps whatever flags IntentFactory set.
	 */
	private static void startIntentWithFlags(Context context, Intent intent, boolean fromNotification) {
		if (fromNotification)
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
