/*
 * Holds the configured limits for free use: a minimum refresh interval given as a value plus a
 * unit, and caps on custom categories and on wallpapers per category. Jackson fills it through the
 * no-argument constructor.
 */
package io.obsavel.api.dto;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;

import app.schedule.IntervalUnit;

import io.obsavel.api.util.TimeUnitConverter;

public class ConfigurationDto {

	/**
	 * Preset values: a 2-day minimum refresh, 1 custom category and 10 wallpapers per custom
	 * category.
	 */
	public static final ConfigurationDto DEFAULT_CONFIGURATION =
			new ConfigurationDto(2, IntervalUnit.days, 1, 10);

	public int minFreeRefreshTimeValue;

	@JsonDeserialize(converter = TimeUnitConverter.class)
	public IntervalUnit minFreeRefreshTimeUnit;

	public int maxFreeCustomCategory;

	public int maxFreeWallpaperPerCustomCategory;

	public ConfigurationDto() {
		// Used for deserialization
	}

	public ConfigurationDto(int minFreeRefreshTimeValue, IntervalUnit minFreeRefreshTimeUnit, int maxFreeCustomCategory, int maxFreeWallpaperPerCustomCategory) {
		this.minFreeRefreshTimeValue = minFreeRefreshTimeValue;
		this.minFreeRefreshTimeUnit = minFreeRefreshTimeUnit;
		this.maxFreeCustomCategory = maxFreeCustomCategory;
		this.maxFreeWallpaperPerCustomCategory = maxFreeWallpaperPerCustomCategory;
	}

}
