/*
 * Serializes objects into files inside the app-private UrCache directory, each named UrCache_ plus
 * the key with certain special characters turned into underscores. writeObject and readObject are
 * the protected entry points for subclasses; failures become a skipped write or a null read rather
 * than an exception, with write errors and deserialization failures logged through ErrorLog. Size
 * queries sum the directory's top-level files, and clearing runs asynchronously through
 * CacheClearTask.
 */
package com.dorronex.v3.actions.cache;

import android.content.Context;

import com.dorronex.v3.serial.ObjectDeserializer;
import com.dorronex.v3.serial.ObjectSerializer;
import app.core.ErrorLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A simple convenience class for storing remote descriptions.
 */
public class FileCache
{
	protected Context context;

	public FileCache(Context context)
	{
		this.context = context;
	}

	/**
	 * Only direct children are counted; a missing directory or a listing that cannot be read gives
	 * 0.
	 */
	public long getCacheSize()
	{
		File dir = context.getDir("UrCache", Context.MODE_PRIVATE);
		long result = 0;
		if (dir != null)
		{
			File[] files = dir.listFiles();
			if (files != null)
			{
				for (File child : files)
					if (child != null)
						result += child.length();
			}
		}
		return result;
	}

	protected void writeObject(String fileName, Object object)
	{
		try
		{
			// A null from the serializer means the object could not be encoded; nothing is written
			// then and any older file under the name is kept.
			byte[] bytes = ObjectSerializer.serialize(object);
			if (bytes == null)
			{
				ErrorLog.logDetail(context, "Cache", "Could not serialize object.");
				return;
			}

			File file = getCacheFile(fileName);
			if (file == null)
			{
				ErrorLog.logDetail(context, "Cache", "Could not get cache file.");
				return;
			}

			FileOutputStream fos;

			// Opening the stream truncates any older file of the same name, and close runs in
			// finally so the handle is released even when write fails.
			fos = new FileOutputStream(file);
			try
			{
				fos.write(bytes);
			}
			finally
			{
				fos.close();
			}
		}
		catch (Exception e)
		{
			ErrorLog.logException(context, "Cache", e);
		}

	}

	private String sanitizeName(String name)
	{
		// Each listed character becomes an underscore, so a key like a/b:c becomes a_b_c.
		char[] chars = "|\\?*<\":>+[]/'".toCharArray();
		for (char c : chars)
		{
			name = name.replace(c, '_');
		}

		return name;
	}

	/**
	 * Returns null on any failure, including a missing file, without logging, and readObject
	 * treats that as a plain miss.
	 */
	private byte[] readBytes(String fileName)
	{
		try
		{
			FileInputStream fis = new FileInputStream(getCacheFile(fileName));
			byte[] result;
			try
			{
				result = readStream(fis);
			}
			finally
			{
				fis.close();
			}
			return result;
		}
		catch (Exception e)
		{
			return null;
		}
	}

	protected Object readObject(String fileName, Class<?> objectClass)
	{
		try
		{
			byte[] bytes = readBytes(fileName);
			if (bytes == null)
				return null;

			// objectClass tells the deserializer which type to build; a null result is logged and
			// returned as null.
			Object result = ObjectDeserializer.deserialize(bytes, objectClass);
			if (result == null)
			{
				ErrorLog.logDetail(context, "Cache", "Could not deserialize object.");
				return null;
			}

			return result;
		}
		catch (Exception e)
		{
			ErrorLog.logException(context, "Cache", e);
			return null;
		}
	}

	/**
	 * Copies the stream in 1024-byte chunks until read returns -1; the caller closes the input
	 * stream.
	 */
	private byte[] readStream(InputStream inputStream) throws IOException
	{
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buff = new byte[1024];
		for (;;)
		{
			int amt = inputStream.read(buff);
			if (amt == -1)
				break;
			bos.write(buff, 0, amt);
		}
		byte[] bx = bos.toByteArray();
		bos.close();

		return bx;
	}

	private File getCacheFile(String fileName)
	{
		try
		{
			File dir = context.getDir("UrCache", Context.MODE_PRIVATE);
			if (dir != null)
			{
				// mkdirs makes sure the directory exists before the file inside it is opened for
				// writing.
				dir.mkdirs();
			}

			return new File(dir, "UrCache_" + sanitizeName(fileName));
		}
		catch (Exception e)
		{
			return null;
		}
	}

	public void clearCache()
	{
		// Returns at once; the files are deleted later on a background thread, so a size read
		// right after may still count them.
		new CacheClearTask(this).execute();
	}

	public long getCacheSizeKb()
	{
		// The byte count is divided by 1024 and truncated, so 2047 bytes gives 1 and 1023 bytes
		// gives 0.
		return (long) (getCacheSize() / 1024d);
	}
}
