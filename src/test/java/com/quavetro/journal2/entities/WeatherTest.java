/*
 * Checks Weather's icon lookup. getDetailedWeatherIcon picks a day or night drawable from the
 * condition and the hour of the given time. getAbstractWeatherIcon maps a condition to a coarse
 * group whatever the hour. A null or unrecognised condition gives an unknown drawable. fromCToF is
 * checked once at the end.
 */
package com.quavetro.journal2.entities;

import static org.junit.Assert.assertEquals;

import com.quavetro.journal2.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import com.quavetro.journal2.JournalTestRunner;

@RunWith(JournalTestRunner.class)
public class WeatherTest {

	/**
	 * Builds a time on one fixed day from an hour and minute, so only these vary between checks.
	 * Milliseconds keep the current instant's value, which does not affect the hour.
	 */
	private static long at(int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, 3, hour, minute, 0);
		return c.getTimeInMillis();
	}

	@Test
	public void dayRunsFromSevenToBeforeSix() {
		// Day icons are used from 7:00 up to but not including 18:00: 6:59 and 18:00 give night,
		// 7:00 and 17:59 give day.
		assertEquals(R.drawable.global_weather_detail_sunny_night, Weather.getDetailedWeatherIcon("sunny", at(6, 59)));
		assertEquals(R.drawable.global_weather_detail_sunny_day, Weather.getDetailedWeatherIcon("sunny", at(7, 0)));
		assertEquals(R.drawable.global_weather_detail_sunny_day, Weather.getDetailedWeatherIcon("sunny", at(17, 59)));
		assertEquals(R.drawable.global_weather_detail_sunny_night, Weather.getDetailedWeatherIcon("sunny", at(18, 0)));
		// mostly_sunny and partly_cloudy both map to the part-cloudy icons, in their day or night
		// form.
		assertEquals(R.drawable.global_weather_detail_part_cloudy_day, Weather.getDetailedWeatherIcon("mostly_sunny", at(12, 0)));
		assertEquals(R.drawable.global_weather_detail_part_cloudy_night, Weather.getDetailedWeatherIcon("partly_cloudy", at(23, 0)));
		assertEquals(R.drawable.global_weather_detail_unknown, Weather.getDetailedWeatherIcon(null, at(12, 0)));
	}

	@Test
	public void eachDetailedIconHasItsGroup() {
		long noon = at(12, 0);
		// sunny at 22:00 still gives the abstract sunny icon, so the hour plays no part in the
		// grouping.
		assertEquals(R.drawable.global_weather_abstract_sunny, Weather.getAbstractWeatherIcon("sunny", at(22, 0)));
		assertEquals(R.drawable.global_weather_abstract_cloudy, Weather.getAbstractWeatherIcon("mostly_cloudy", noon));
		assertEquals(R.drawable.global_weather_abstract_cloudy, Weather.getAbstractWeatherIcon("cloudy", noon));
		assertEquals(R.drawable.global_weather_abstract_rainy, Weather.getAbstractWeatherIcon("chance_of_storm", noon));
		assertEquals(R.drawable.global_weather_abstract_rainy, Weather.getAbstractWeatherIcon("storm", noon));
		// icy falls in the thunder group and chance_of_storm in the rainy group. An unrecognised
		// name such as volcano gives the unknown icon.
		assertEquals(R.drawable.global_weather_abstract_thunder, Weather.getAbstractWeatherIcon("icy", noon));
		assertEquals(R.drawable.global_weather_abstract_thunder, Weather.getAbstractWeatherIcon("chance_of_tstorm", at(3, 0)));
		assertEquals(R.drawable.global_weather_abstract_snow, Weather.getAbstractWeatherIcon("sleet", noon));
		assertEquals(R.drawable.global_weather_abstract_snow, Weather.getAbstractWeatherIcon("flurries", noon));
		assertEquals(R.drawable.global_weather_abstract_foggy, Weather.getAbstractWeatherIcon("haze", noon));
		assertEquals(R.drawable.global_weather_abstract_unknown, Weather.getAbstractWeatherIcon("volcano", noon));
		// 25 × 9 / 5 + 32 = 77.
		assertEquals(77.0, Weather.fromCToF(25), 0.001);
	}
}
