/*
 * Stand-in for the weather service (GET http://www.google.com/ig/api?hl=..&weather=,,,LAT,LON with
 * the coordinates in micro-degrees). It works the weather out from the coordinates asked: warmer
 * near the equator, the condition from the place, and answers it in the XML the app reads, with
 * the condition in the language hl asks where it has the words (English otherwise).
 */
package com.quavetro.journal2.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

final class WeatherService implements HttpHandler {

	private static final String[] ICONS = { "sunny", "mostly_sunny", "partly_cloudy", "cloudy", "chance_of_rain",
			"rain", "fog", "thunderstorm" };
	private static final Map<String, String[]> WORDS = Map.of(
			"en", new String[] { "Clear", "Mostly Sunny", "Partly Cloudy", "Cloudy", "Chance of Rain", "Rain", "Fog",
					"Thunderstorm", "Snow" },
			"de", new String[] { "Klar", "Überwiegend sonnig", "Teilweise bewölkt", "Bewölkt", "Vereinzelt Regen",
					"Regen", "Nebel", "Gewitter", "Schnee" },
			"fr", new String[] { "Dégagé", "Plutôt ensoleillé", "Partiellement nuageux", "Nuageux",
					"Risque de pluie", "Pluie", "Brouillard", "Orage", "Neige" });
	private static final String[] DAYS = { "Mon", "Tue", "Wed", "Thu" };

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> query = StandIns.form(exchange.getRequestURI().getRawQuery());
		String[] place = query.getOrDefault("weather", "").split(",");
		double latitude, longitude;
		try {
			latitude = Long.parseLong(place[3]) / 1e6;
			longitude = Long.parseLong(place[4]) / 1e6;
		} catch (RuntimeException e) {
			StandIns.reply(exchange, 400, "text/plain", "no place asked".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String language = query.getOrDefault("hl", "en").split("_")[0];
		String[] words = WORDS.getOrDefault(language, WORDS.get("en"));

		int celsius = (int) Math.round(30 - 0.6 * Math.abs(latitude));
		int kind = (int) Math.floor(Math.abs(latitude) + Math.abs(longitude)) % ICONS.length;
		String icon = ICONS[kind];
		String condition = words[kind];
		if (celsius <= 0 && kind >= 4) {
			icon = "snow";
			condition = words[8];
		}
		int humidity = 30 + (int) Math.abs(longitude) % 60;

		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\"?><xml_api_reply version=\"1\"><weather>");
		xml.append("<forecast_information>").append(data("latitude_e6", place[3])).append(data("longitude_e6", place[4]))
				.append(data("unit_system", "SI")).append("</forecast_information>");
		xml.append("<current_conditions>").append(data("condition", condition))
				.append(data("temp_f", String.valueOf(Math.round(celsius * 1.8 + 32))))
				.append(data("temp_c", String.valueOf(celsius))).append(data("humidity", "Humidity: " + humidity + "%"))
				.append(data("icon", "/ig/images/weather/" + icon + ".gif"))
				.append(data("wind_condition", "Wind: " + (longitude < 0 ? "W" : "E") + " at "
						+ (int) (Math.abs(latitude) % 20) + " km/h"))
				.append("</current_conditions>");
		for (int day = 0; day < DAYS.length; day++) {
			xml.append("<forecast_conditions>").append(data("day_of_week", DAYS[day]))
					.append(data("low", String.valueOf(celsius - 4 - day))).append(data("high", String.valueOf(celsius + 3 + day)))
					.append(data("icon", "/ig/images/weather/" + icon + ".gif")).append(data("condition", condition))
					.append("</forecast_conditions>");
		}
		xml.append("</weather></xml_api_reply>");
		StandIns.reply(exchange, 200, "text/xml; charset=utf-8", xml.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static String data(String element, String value) {
		return "<" + element + " data=\"" + value.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;") + "\"/>";
	}
}
