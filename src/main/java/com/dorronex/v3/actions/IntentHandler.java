package com.dorronex.v3.actions;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import app.sensors.ServerManager;

import com.dorronex.v3.backend.core.BackendConnection;
import com.dorronex.v3.backend.core.RemoteEntry;
import com.dorronex.v3.backend.data.Action;
import com.dorronex.v3.backend.data.Extra;
import com.dorronex.v3.backend.data.Extras;
import com.dorronex.v3.backend.data.Remote;
import com.dorronex.v3.frontend.IntentFactory;
import com.dorronex.v3.frontend.quickactions.QuickActionsNotifier;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class IntentHandler
{
	/**
	 * Looks up remotes and sends remote actions. Its getSource() is what handle() compares with a
	 * requested destination before sending.
	 */
	private BackendConnection serverRepository;

	/**
	 * ConnectToast is posted here, so the toast is shown on this handler's thread rather than the
	 * caller's.
	 */
	private Handler handler;

	// the context used to start activities
	Context context;

	/**
	 * NotReady means the caller said it cannot send requests yet. ChangingServer means the
	 * destination differs from the repository's current source.
	 */
	public enum IntentResult
	{
		Success, NotReady, ChangingServer, Error
	}

	public IntentHandler(Context context, Handler handler, BackendConnection serverRepository)
	{

		this.context = context;
		this.handler = handler;
		this.serverRepository = serverRepository;
	}

	/**
	 * Returns false and launches nothing when the repository finds no remote for the parameter.
	 */
	public boolean selectRemote(String parameter)
	{

		Remote remote = serverRepository.findRemote(parameter);

		if(remote != null)
		{
			String ID = remote.ID;
			CommandRunner.launchInputMethod(context, ID, true);

			return true;
		}

		return false;
	}


	/**
	 * Accepts these names in any case: home, pref/prefs/preferences, status/diag/diagnostics,
	 * servers and remotes. Any other name returns false and starts nothing.
	 */
	public boolean navigate(String entryName)
	{
		Intent intent = null;
		boolean homeNav = entryName.equalsIgnoreCase("home");
		boolean prefsNav = entryName.equalsIgnoreCase("pref") || entryName.equalsIgnoreCase("prefs") || entryName.equalsIgnoreCase("preferences");
		boolean statusNav = entryName.equalsIgnoreCase("status") || entryName.equalsIgnoreCase("diag") || entryName.equalsIgnoreCase("diagnostics");
		boolean serversNav = entryName.equalsIgnoreCase("servers");
		boolean remotesNav = entryName.equalsIgnoreCase("remotes");

		if(homeNav)
		{
			intent = IntentFactory.mainIntent(context);
		}
		else if(statusNav)
		{
			intent = IntentFactory.fragment4Intent(context);
		}
		else if(prefsNav)
		{
			intent = IntentFactory.fragment2Intent(context);
		}
		else if(serversNav)
		{
			intent = IntentFactory.fragment1Intent(context);
		}
		else if(remotesNav)
		{
			intent = IntentFactory.fragment0Intent(context);
		}

		// intent is non-null only when one of these flags matched, so this guard keeps null away
		// from setFlags. NEW_TASK allows starting from a non-Activity context.
		if(homeNav || statusNav || prefsNav || serversNav || remotesNav)
		{
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);

			return true;
		}

		return false;
	}


	/**
	 * Any exception while parsing yields an empty ParsedIntent. handle() finds no keys in it and
	 * returns Success.
	 */
	public static ParsedIntent parse(String url)
	{
		try
		{
			return parse(Uri.parse(url));
		}
		catch(Exception e)
		{
			return new ParsedIntent();
		}
	}


	public static ParsedIntent parseHostUri(Uri uri)
	{
		UriBuilder builder = new UriBuilder();
		List<String> pathElements;
		String authority;
		String host;

		authority = uri.getUserInfo();

		if(authority != null)
		{
			builder.setServer(authority);
		}

		host = uri.getHost();

		if(host == null)
		{
			return new ParsedIntent();
		}

		pathElements = uri.getPathSegments();

		// Only these five spellings become show here, although navigate() accepts more names.
		if(host.equalsIgnoreCase("home") || host.equalsIgnoreCase("diag") || host.equalsIgnoreCase("pref") || host.equalsIgnoreCase("servers") || host.equalsIgnoreCase("remotes"))
		{
			builder.setShow(host);
		}
		else if(host.equalsIgnoreCase("server"))
		{
			if(pathElements.size() == 0)
			{
				return new ParsedIntent();
			}

			if(pathElements.size() >= 1)
			{
				builder.setServer(pathElements.get(0));
			}
		}
		else if(host.equalsIgnoreCase("remote"))
		{
			if(pathElements.size() == 0)
			{
				return new ParsedIntent();
			}

			if(pathElements.size() >= 1)
			{
				builder.setRemote(pathElements.get(0));
			}

			if(pathElements.size() >= 2)
			{
				builder.setAction(pathElements.get(1));
			}

			// Only query values are kept, as extras, and parameter names are dropped. For a
			// repeated name only its first value is used.
			Set<String> params = uri.getQueryParameterNames();

			for(String param : params)
			{
				String value = uri.getQueryParameter(param);
				builder.addExtra(value);
			}
		}
		else if(host.equalsIgnoreCase("device"))
		{
			if(pathElements.size() == 0)
			{
				return new ParsedIntent();
			}

			if(pathElements.size() >= 1)
			{
				builder.setDevice(pathElements.get(0));
			}

			Set<String> params = uri.getQueryParameterNames();

			for(String param : params)
			{
				String value = uri.getQueryParameter(param);
				builder.addExtra(value);
			}
		}
		else
		{
			return new ParsedIntent();
		}

		// The built URI has the intent authority, so parse(Uri) handles it directly instead of
		// coming back here.
		return parse(builder.build());
	}


	public static ParsedIntent parse(Uri uri)
	{
		ParsedIntent intent = new ParsedIntent();

		if(uri == null)
		{
			return intent;
		}

		String scheme = uri.getScheme();

		// check that we have the correct scheme
		if(scheme == null || !scheme.equalsIgnoreCase("ur"))
		{
			return intent;
		}

		// get the type of command
		String type = uri.getHost();

		if(type == null)
		{
			return intent;
		}
		else if(type.equalsIgnoreCase("intent") == false)
		{
			// alternative ur syntax with the command as host
			return parseHostUri(uri);
		}

		// expand all the params
		HashMap<String, String> params = intent.getParams();
		List<String> extras = intent.getExtras();

		List<String> path = uri.getPathSegments();

		for(String element : path)
		{

			// ignore empty elements
			if(element.equals(""))
			{
				continue;
			}

			int colon = element.indexOf(':');

			if(colon > -1)
			{
				String key = element.substring(0, colon);

				// ignore invalid element
				if(key.equals(""))
				{
					continue;
				}

				String value = element.substring(colon + 1);

				if(key.equalsIgnoreCase("extra"))
				{
					// multiple extras
					extras.add(value);
				}
				else
				{
					// replaces previous values
					params.put(key, value);
				}
			}
			else
			{
				// a bare element is stored as its own key and value
				params.put(element, element);
			}
		}

		return intent;
	}


	public IntentResult handle(Uri uri, boolean canSendRequests)
	{
		ParsedIntent parsed = parse(uri);

		return handle(parsed, canSendRequests);
	}


	public IntentResult handle(String uri, boolean canSendRequests)
	{
		ParsedIntent intent = parse(uri);
		return handle(intent, canSendRequests);
	}


	/**
	 * The order of checks sets priority: server switch, then show, then qa, then device, then
	 * remote. When show or qa is present, every later key is ignored.
	 */
	public IntentResult handle(ParsedIntent parsed, boolean canSendRequests)
	{
		// extract the correct value, if any
		HashMap<String, String> params = parsed.getParams();
		List<String> extras = parsed.getExtras();

		// server wins over destination when both are given.
		String destination = params.containsKey("server") ? params.get("server") : params.get("destination");

		if(destination != null)
		{
			RemoteEntry currentServer = ServerManager.getActiveServer(context);
			RemoteEntry requestedServer = ServerManager.findServerByName(context, destination);

			// The switch happens only when the name resolves and differs from the active server.
			if(requestedServer != null && !currentServer.equals(requestedServer))
			{
				this.handler.post(new ConnectToast(this, requestedServer));
				ServerManager.setActiveServer(context, requestedServer);
			}
		}

		if(params.containsKey("show"))
		{
			String show = params.get("show");

			if(navigate(show))
			{
				return IntentResult.Success;
			}
			else
			{
				return IntentResult.Error;
			}
		}
		else if(params.containsKey("qa"))
		{
			String action = params.get("qa");

			if(handleService(action))
			{
				return IntentResult.Success;
			}
			else
			{
				return IntentResult.Error;
			}
		}
		else if(params.containsKey("action"))
		{
			// an action starting with "@" is a device action
			String action = params.get("action");

			// Example: action:@tv becomes device=tv. This writes into the ParsedIntent's own map,
			// and the device branch below runs it as command @tv.
			if(action.startsWith("@"))
			{
				params.put("device", action.substring(1));
			}
		}

		if(params.containsKey("device"))
		{
			String device = params.get("device");

			// sendDeviceAction always returns true, so this branch only yields Success.
			if(sendDeviceAction(device, extras))
			{
				return IntentResult.Success;
			}
			else
			{
				return IntentResult.Error;
			}
		}
		else if(params.containsKey("target"))
		{
			// remote targets are not handled
		}

		// An intent without a remote, such as a bare server switch, counts as Success.
		if(params.containsKey("remote") == false)
		{
			return IntentResult.Success;
		}

		String remoteName = params.get("remote");

		if(params.containsKey("action") == false)
		{
			if(selectRemote(remoteName))
			{
				return IntentResult.Success;
			}
			else
			{
				return IntentResult.Error;
			}
		}
		else
		{
			// This compares against the repository's source, not the ServerManager switch above.
			// It applies even when no server of that name was found.
			if(destination != null && destination.equalsIgnoreCase(serverRepository.getSource()) == false)
			{
				return IntentResult.ChangingServer;
			}

			if(canSendRequests == false)
			{
				// we're too early to send requests right now
				return IntentResult.NotReady;
			}

			// we can use the remote to try send our request
			String actionName = params.get("action");

			if(sendAction(remoteName, actionName, extras))
			{
				return IntentResult.Success;
			}
			else
			{
				return IntentResult.Error;
			}
		}
	}


	/**
	 * start shows the quick actions notification and stop hides it, in any case. Any other word
	 * returns false.
	 */
	public boolean handleService(String action)
	{
		if(action.equalsIgnoreCase("start"))
		{
			QuickActionsNotifier.show(this.context);
		}
		else if(action.equalsIgnoreCase("stop"))
		{
			QuickActionsNotifier.hide(context);
		}
		else
		{
			return false;
		}

		return true;
	}


	/**
	 * Each extra is added with a null key, in list order, and the reassignment keeps the Action
	 * that put returns. The method returns false only when no remote matches target.
	 */
	public boolean sendAction(String target, String action, List<String> extras)
	{
		Remote remote = this.serverRepository.findRemote(target);

		if(remote != null)
		{
			Action outgoingAction = new Action(action, remote.ID);

			// add any extras
			if(extras != null)
			{
				for(String extra : extras)
				{
					outgoingAction = outgoingAction.put(null, extra);
				}
			}

			this.serverRepository.sendAction(null, outgoingAction, null);

			return true;
		}

		return false;
	}


	/**
	 * Prefixes @ to the name to form the device command and passes the collected extras along.
	 */
	public boolean sendDeviceAction(String target, List<String> extras)
	{
		String deviceName = target;

		// add any extras
		Action action = new Action(deviceName, null);

		if(extras != null)
		{
			for(String extra : extras)
			{
				action = action.put(null, extra);
			}
		}

		String deviceCommand = "@" + action.Name;

		CommandRunner.runCommand(this.context, deviceCommand, action.Extras, true);

		return true;
	}

	// helper classes for constructing or parsing the internal ur://intent uri format

	public static class UriBuilder
	{
		Uri.Builder builder;


		public UriBuilder()
		{
			initBuilder();
		}


		/**
		 * A null value appends nothing, so optional fields can be passed straight through.
		 */
		public UriBuilder appendParam(String param, String value)
		{
			if(value == null)
			{
				return this;
			}

			builder.appendPath(param + ":" + value);

			return this;
		}


		public UriBuilder setDestination(String server)
		{
			return appendParam("destination", server);
		}


		public UriBuilder setDevice(String device)
		{
			return appendParam("device", device);
		}


		public UriBuilder addExtra(String value)
		{
			return appendParam("extra", value);
		}


		public UriBuilder setQuickAction(String action)
		{
			return appendParam("qa", action);
		}


		public UriBuilder setRemote(String remote)
		{
			return appendParam("remote", remote);
		}


		public UriBuilder setServer(String server)
		{
			return appendParam("server", server);
		}


		public UriBuilder setShow(String show)
		{
			return appendParam("show", show);
		}


		@Override
		public String toString()
		{
			return builder.build().toString().replace("%3A", ":");
		}


		public UriBuilder setAction(String action)
		{
			return appendParam("action", action);
		}


		public Uri build()
		{
			return builder.build();
		}


		/**
		 * action.Target wins over defaultRemote. A null Destination or null Extras appends
		 * nothing.
		 */
		public UriBuilder setFromAction(String defaultRemote, Action action)
		{
			String remote = action.Target == null ? defaultRemote : action.Target;

			setRemote(remote);
			setAction(action.Name);
			setDestination(action.Destination);
			addExtras(action.Extras);

			return this;
		}


		/**
		 * Only each Extra's Value is written, matching how parse() collects extras as bare values.
		 */
		public UriBuilder addExtras(Extras extras)
		{
			if(extras == null)
			{
				return this;
			}

			if(extras.Values == null)
			{
				return this;
			}

			for(Extra extra : extras.Values)
			{
				appendParam("extra", extra.Value);
			}

			return this;
		}


		public void initBuilder()
		{
			builder = new Uri.Builder();
			builder.scheme("ur").authority("intent");
		}
	}

	/**
	 * Getters return the live collections, so edits made by handle() land in this object.
	 */
	public static class ParsedIntent
	{
		private HashMap<String, String> params;

		private List<String> extras;


		public ParsedIntent()
		{
			this.params = new HashMap<String, String>();

			this.extras = new ArrayList<String>();
		}


		public String getAction()
		{
			return params.get("action");
		}


		public List<String> getExtras()
		{
			return this.extras;
		}


		public HashMap<String, String> getParams()
		{
			return this.params;
		}
	}
}
