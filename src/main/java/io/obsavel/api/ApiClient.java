/*
 * Builds a Retrofit client for the backend base URL with Jackson JSON conversion and exposes the
 * RandomWallpapersApi proxy created from it.
 */
package io.obsavel.api;

import retrofit2.Retrofit;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class ApiClient {

	public static ApiClient sInstance;

	public RandomWallpapersApi randomWallpapersApi;

	public ApiClient() {
		Retrofit retrofit = new Retrofit.Builder()
				.baseUrl("https://api.backend.example")
				.addConverterFactory(JacksonConverterFactory.create())
				.build();

		randomWallpapersApi = retrofit.create(RandomWallpapersApi.class);
	}

}
