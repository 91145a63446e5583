/*
 * Lazily creates one shared instance with an SqliteHelper on the app context, returning null while
 * Utils has no context; getDatabase hands out the writable database.
 */
package com.zoho.zanalytics;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.concurrent.atomic.AtomicInteger;

class DataManager
{

	public AtomicInteger openCount = new AtomicInteger();

	public static SQLiteDatabase database;
	public static SqliteHelper dbHelper;
	public static DataManager instance;

	public static synchronized DataManager getInstance()
	{
		if (instance != null)
			return instance;
		else
		{
			if (Utils.getContext() != null)
			{
				Context context = Utils.getContext();
				synchronized (DataManager.class)
				{
					if (instance == null)
					{
						instance = new DataManager();
						dbHelper = new SqliteHelper(context);
					}
				}
				return instance;
			}
			else
			{
				return null;
			}
		}
	}

	public synchronized SQLiteDatabase getDatabase()
	{
		// Only the first call opens the database; later calls just count up and return the same
		// static handle.
		if (openCount.incrementAndGet() == 1)
		{
			database = dbHelper.getWritableDatabase();
		}
		return database;
	}
}
