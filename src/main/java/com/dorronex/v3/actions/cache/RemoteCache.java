/*
 * Keeps Remotes and Layout objects in memory maps in front of the file cache, with each file name
 * prefixed by its kind so both share one directory. Reads fill a map from disk on first use, and
 * writes go to disk and memory together. All methods except getDefaultRemotes are synchronized on
 * the instance.
 */
package com.dorronex.v3.actions.cache;

import android.content.Context;

import com.dorronex.v3.backend.data.Layout;
import com.dorronex.v3.backend.data.Remotes;

import java.util.HashMap;

public class RemoteCache extends FileCache
{
	final String remotesKey = "RemotesBase";
	final String remotesPrefix = "Remotes_";
	final String layoutPrefix = "Layout_";

	private Remotes defaultRemotes;
	private HashMap<String, Remotes> remotesCache = new HashMap<String, Remotes>();
	private HashMap<String, Layout> layoutCache = new HashMap<String, Layout>();

	public RemoteCache(Context context)
	{
		super(context);
	}

	@Override
	public synchronized void clearCache()
	{
		// The memory side is cleared at once, while the files are deleted later in the background.
		remotesCache.clear();
		layoutCache.clear();
		defaultRemotes = null;
		super.clearCache();
	}

	public synchronized Remotes getRemotes(String fileName)
	{
		// containsKey, not a null check, decides here: a failed read stores null, and that null is
		// returned without reading the disk again until putRemotes or clearCache.
		if (remotesCache.containsKey(fileName) == false)
		{
			remotesCache.put(fileName, (Remotes) readObject(remotesPrefix + fileName, Remotes.class));
		}

		return remotesCache.get(fileName);
	}

	public Remotes getDefaultRemotes()
	{
		// A missing default is not remembered, so every call retries the file until one read
		// succeeds.
		if (defaultRemotes == null)
			defaultRemotes = (Remotes) readObject(remotesKey, Remotes.class);
		return defaultRemotes;
	}

	public synchronized void putRemotes(String fileName, Remotes remotes)
	{
		writeObject(remotesPrefix + fileName, remotes);
		remotesCache.put(fileName, remotes);
	}

	public synchronized Layout getLayout(String idWithServer)
	{
		if (layoutCache.containsKey(idWithServer) == false)
		{
			layoutCache.put(idWithServer,
					(Layout) readObject(layoutPrefix + idWithServer, Layout.class));
		}

		return layoutCache.get(idWithServer);
	}

	public synchronized void putLayout(String idWithServer, Layout layout)
	{
		writeObject(layoutPrefix + idWithServer, layout);
		layoutCache.put(idWithServer, layout);
	}
}
