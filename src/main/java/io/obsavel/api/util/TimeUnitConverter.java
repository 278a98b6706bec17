/*
 * Lets Jackson turn a JSON string into an IntervalUnit by delegating to IntervalUnit.fromKey.
 */
package io.obsavel.api.util;

import com.fasterxml.jackson.databind.util.StdConverter;

import app.schedule.IntervalUnit;

public class TimeUnitConverter extends StdConverter<String, IntervalUnit> {

	@Override
	public IntervalUnit convert(String value) {
		return IntervalUnit.fromKey(value);
	}

}
