/*
 * Retrofit interface whose one call fetches the remote configuration as a ConfigurationDto.
 */
package io.obsavel.api;

import io.obsavel.api.dto.ConfigurationDto;

import retrofit2.Call;
import retrofit2.http.GET;

public interface RandomWallpapersApi {

	@GET("configuration")
	Call<ConfigurationDto> getConfiguration();

}
