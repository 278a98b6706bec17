package app.viewmodel;

import android.content.Context;

import androidx.lifecycle.LiveData;

import app.billing.SettingsManager;
import app.network.model.CurrentWallpaper;

public class CurrentWallpaperLiveData extends LiveData<CurrentWallpaper>
{
	public static CurrentWallpaperLiveData instance;
	
	public SettingsManager preferences;
	
	public CurrentWallpaperLiveData(Context context)
	{
		preferences = SettingsManager.getInstance(context);
		CurrentWallpaper wallpaper = preferences.getCurrentWallpaper();
		// Only a non-null stored wallpaper is passed on. Otherwise the constructor sets no value.
		if (wallpaper != null)
			setValue(wallpaper);
	}
	
	public void update(CurrentWallpaper wallpaper)
	{
		setValue(wallpaper);
	}
	
}
