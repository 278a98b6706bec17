/*
 * Exposes the app configuration as LiveData. It starts with a built-in default and replaces it
 * once the configuration request returns a body. getInstance lazily builds the shared ApiClient
 * and ApiHolder before creating the single instance.
 */
package app.viewmodel;

import android.os.AsyncTask;

import androidx.lifecycle.LiveData;

import app.billing.ApiHolder;

import io.obsavel.api.ApiClient;
import io.obsavel.api.RandomWallpapersApi;
import io.obsavel.api.dto.ConfigurationDto;

import java.io.IOException;

public class ConfigLiveData extends LiveData<ConfigurationDto>
{
	public static ConfigLiveData instance;
	
	public ApiHolder repository;
	
	/**
	 * The chain only creates what is still null, so an existing ApiClient or ApiHolder is reused.
	 */
	public static ConfigLiveData getInstance()
	{
		if (instance == null)
		{
			if (ApiHolder.instance == null)
			{
				if (ApiClient.sInstance == null)
					ApiClient.sInstance = new ApiClient();
				RandomWallpapersApi randomWallpapersApi = ApiClient.sInstance.randomWallpapersApi;
				ApiHolder.instance = new ApiHolder(randomWallpapersApi);
			}
			instance = new ConfigLiveData(ApiHolder.instance);
		}
		return instance;
	}
	
	public ConfigLiveData(ApiHolder repository)
	{
		this.repository = repository;
		// setValue must run on the main thread, so the first getInstance call has to happen there.
		// Observers get the default configuration at once.
		setValue(ConfigurationDto.DEFAULT_CONFIGURATION);
		AsyncTask.execute(() ->
		{
			ConfigurationDto configuration;
			try
			{
				// execute() is a blocking call, which is why it runs on AsyncTask's executor
				// rather than in the constructor's thread.
				configuration = this.repository.api.getConfiguration().execute().body();
			} catch (IOException e)
			{
				// A failed request keeps the default configuration.
				return;
			}
			// An error response has no body and also keeps the default.
			if (configuration != null)
				postValue(configuration);
		});
	}
}
