package app.db;

import android.content.Context;

import b.b.k.s;

import io.obsavel.dao.AppDatabase;

public class DatabaseHolder
{
	public static DatabaseHolder instance;
	public AppDatabase database;
	
	public DatabaseHolder(Context context)
	{
		// Construction does not assign the static instance field.
		database = (AppDatabase) s.a(context, AppDatabase.class, "app-database")
				.a();
	}
}
