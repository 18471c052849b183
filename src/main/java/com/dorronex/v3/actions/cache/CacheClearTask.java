/*
 * Deletes each top-level entry of the owner's private UrCache directory on a background thread
 * once FileCache.clearCache starts it, ignoring failed deletions.
 */
package com.dorronex.v3.actions.cache;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

class CacheClearTask extends AsyncTask<Void, Void, Void>
{
	final FileCache owner;
	CacheClearTask(FileCache owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	protected Void doInBackground(Void... arg0)
	{
		File dir = owner.context.getDir("UrCache", Context.MODE_PRIVATE);
		if (dir != null)
		{
			File[] files = dir.listFiles();
			if (files != null)
			{
				for (File child : files)
					if (child != null)
						child.delete();
			}
		}

		return null;
	}
}
