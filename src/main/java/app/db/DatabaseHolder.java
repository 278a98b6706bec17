/*
 * Opens the Room database "app-database" for AppDatabase when it is constructed. The static
 * instance field is a slot for one shared holder, but the constructor never fills it.
 */
package app.db;

import android.content.Context;

import androidx.room.Room;

import io.obsavel.dao.AppDatabase;

public class DatabaseHolder
{
	public static DatabaseHolder instance;
	public AppDatabase database;
	
	public DatabaseHolder(Context context)
	{
		database = Room.databaseBuilder(context, AppDatabase.class, "app-database")
				.build();
	}
}
