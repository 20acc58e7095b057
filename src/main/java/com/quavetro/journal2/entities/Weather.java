/*
 * Holds one weather reading or forecast and maps condition names to drawable resources.
 * getDetailedWeatherIcon turns a condition name plus a timestamp into a specific day or night
 * icon. getAbstractWeatherIcon then runs that result through a coarser table of seven groups. The
 * two lookups must stay in step: a detail icon added to the first but not to the switch falls into
 * the unknown group. fromCToF converts temperatures for display.
 */
package com.quavetro.journal2.entities;

import android.text.TextUtils;

import com.quavetro.journal2.R;

import java.util.Calendar;

public final class Weather {
	public static final int WEATHER_CONDITION_TYPE_CURRENT = 0x1;
	public static final int WEATHER_CONDITION_TYPE_FORCAST = 0x2;
	
	/**
	 * Either WEATHER_CONDITION_TYPE_CURRENT or WEATHER_CONDITION_TYPE_FORCAST; the two values are
	 * distinct bits.
	 */
	public int type;
	
	public long date;
	
	public float temperature;
	public float temperatureHigh;
	public float temperatureLow;
	
	public float temperatureIndoor;
	
	public String condition;
	public String icon;
	public String humidity;
	public String windCondition;
	
	/**
	 * Far below any physical temperature, so a reading equal to it cannot be real.
	 */
	public static final float IMPOSSIBLE_TEMP = -999999;
	
	public static final String getUnknownWeatherIcon(){
		return "unknown";
	}
	
	public Weather(int type, long date){
		this.type = type;
		this.date = date;
	}
	
	/**
	 * Joins the three text fields with newlines; a field left null prints as the text null rather
	 * than being skipped.
	 */
	public String getDetails(){
		return condition + "\n" + humidity + "\n" + windCondition;
	}
	
	/**
	 * Standard Celsius to Fahrenheit; for example 20 gives 20 * 1.8 + 32 = 68.0, returned as a
	 * double even though the input is a float.
	 */
	public static double fromCToF(float c){
		return c * 1.8 + 32;
	}
	
	/**
	 * Collapses the day/night detail icon into a group icon; icy and both chance-of-thunderstorm
	 * icons join thunderstorm in the thunder group, and sleet joins snow. For example "fog" at
	 * 23:00 becomes foggy_night and then the abstract foggy icon.
	 */
	public static int getAbstractWeatherIcon(String dayIcon, long date){
		int icon = getDetailedWeatherIcon(dayIcon,date);
		
		switch(icon){
			case R.drawable.global_weather_detail_unknown:
				return R.drawable.global_weather_abstract_unknown;
			case R.drawable.global_weather_detail_sunny_day:
			case R.drawable.global_weather_detail_sunny_night:
				return R.drawable.global_weather_abstract_sunny;
			case R.drawable.global_weather_detail_part_cloudy_day:
			case R.drawable.global_weather_detail_part_cloudy_night:
			case R.drawable.global_weather_detail_cloudy:
				return R.drawable.global_weather_abstract_cloudy;
			case R.drawable.global_weather_detail_thunderstorm:
			case R.drawable.global_weather_detail_icy:
			case R.drawable.global_weather_detail_chance_tstorm_day:
			case R.drawable.global_weather_detail_chance_tstorm_night:
				return R.drawable.global_weather_abstract_thunder;
			case R.drawable.global_weather_detail_rainy:
			case R.drawable.global_weather_detail_chance_rain_day:
			case R.drawable.global_weather_detail_chance_rain_night:
				return R.drawable.global_weather_abstract_rainy;
			case R.drawable.global_weather_detail_chance_snow_day:
			case R.drawable.global_weather_detail_chance_snow_night:
			case R.drawable.global_weather_detail_sleet:
			case R.drawable.global_weather_detail_snow:
				return R.drawable.global_weather_abstract_snow;
			case R.drawable.global_weather_detail_foggy_day:
			case R.drawable.global_weather_detail_foggy_night:
				return R.drawable.global_weather_abstract_foggy;
				
			default:
				return R.drawable.global_weather_abstract_unknown;
		}
	}
	
	public static int getDetailedWeatherIcon(String iconName, long date){
		// Kept for the three cloud-mix names in daytime, which only override it at night.
		int detailedIcon = R.drawable.global_weather_detail_part_cloudy_day;
		
		// Uses the default time zone, so the same timestamp can be day on one device and night on
		// another.
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(date);
		boolean isDaytime = false;
		// Daytime is hours 7 through 17: 06:59 reads hour 6 and 18:00 reads hour 18, so both count
		// as night.
		if(c.get(Calendar.HOUR_OF_DAY) > 6 && c.get(Calendar.HOUR_OF_DAY) < 18){
			isDaytime = true;
		}
		
		// Names are matched exactly and case-sensitively; TextUtils.equals treats null as unequal
		// to each name, so a null or unrecognised name falls through to the unknown icon.
		if (TextUtils.equals(iconName, "sunny")) {
			detailedIcon = isDaytime?R.drawable.global_weather_detail_sunny_day:R.drawable.global_weather_detail_sunny_night;
		} else if (TextUtils.equals(iconName, "mostly_sunny")) {
			if(!isDaytime)detailedIcon = R.drawable.global_weather_detail_part_cloudy_night;
		} else if (TextUtils.equals(iconName, "chance_of_rain")) {
			detailedIcon = isDaytime?R.drawable.global_weather_detail_chance_rain_day:R.drawable.global_weather_detail_chance_rain_night;
		} else if (TextUtils.equals(iconName, "chance_of_storm")) {
			// chance_of_storm shares the chance-of-rain icons, and storm below shares the rainy
			// icon, rather than the thunderstorm ones.
			detailedIcon = isDaytime?R.drawable.global_weather_detail_chance_rain_day:R.drawable.global_weather_detail_chance_rain_night;
		} else if (TextUtils.equals(iconName, "chance_of_tstorm")) {
			detailedIcon = isDaytime?R.drawable.global_weather_detail_chance_tstorm_day:R.drawable.global_weather_detail_chance_tstorm_night;
		} else if (TextUtils.equals(iconName, "rain")) {
			detailedIcon = R.drawable.global_weather_detail_rainy;
		} else if (TextUtils.equals(iconName, "chance_of_snow")) {
			detailedIcon = isDaytime?R.drawable.global_weather_detail_chance_snow_day:R.drawable.global_weather_detail_chance_snow_night;
		} else if (TextUtils.equals(iconName, "flurries")) {
			detailedIcon = R.drawable.global_weather_detail_snow;
		} else if (TextUtils.equals(iconName, "icy")) {
			detailedIcon = R.drawable.global_weather_detail_icy;
		} else if (TextUtils.equals(iconName, "sleet")) {
			detailedIcon = R.drawable.global_weather_detail_sleet;
		} else if (TextUtils.equals(iconName, "snow")) {
			detailedIcon = R.drawable.global_weather_detail_snow;
		} else if (TextUtils.equals(iconName, "cloudy")) {
			detailedIcon = R.drawable.global_weather_detail_cloudy;
		} else if (TextUtils.equals(iconName, "mostly_cloudy")) {
			if(!isDaytime)detailedIcon = R.drawable.global_weather_detail_part_cloudy_night;
		} else if (TextUtils.equals(iconName, "partly_cloudy")) {
			if(!isDaytime)detailedIcon = R.drawable.global_weather_detail_part_cloudy_night;
		} else if (TextUtils.equals(iconName, "storm")) {
			detailedIcon = R.drawable.global_weather_detail_rainy;
		} else if (TextUtils.equals(iconName, "thunderstorm")) {
			detailedIcon = R.drawable.global_weather_detail_thunderstorm;
		} else if (TextUtils.equals(iconName, "dust")) {
			detailedIcon = isDaytime?R.drawable.global_weather_detail_foggy_day:R.drawable.global_weather_detail_foggy_night;
		} else if (TextUtils.equals(iconName, "fog")) {
			detailedIcon = isDaytime?R.drawable.global_weather_detail_foggy_day:R.drawable.global_weather_detail_foggy_night;
		} else if (TextUtils.equals(iconName, "haze")) {
			detailedIcon = isDaytime?R.drawable.global_weather_detail_foggy_day:R.drawable.global_weather_detail_foggy_night;
		} else if (TextUtils.equals(iconName, "mist")) {
			detailedIcon = isDaytime?R.drawable.global_weather_detail_foggy_day:R.drawable.global_weather_detail_foggy_night;
		} else if (TextUtils.equals(iconName, "smoke")) {
			detailedIcon = isDaytime?R.drawable.global_weather_detail_foggy_day:R.drawable.global_weather_detail_foggy_night;
		} else {
			detailedIcon = R.drawable.global_weather_detail_unknown;
		}
		return detailedIcon;
	}
}
