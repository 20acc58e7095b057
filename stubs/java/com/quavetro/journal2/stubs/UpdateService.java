/*
 * Stand-in for the update service (POST https://app.update-service.example/version/, then a GET
 * of the download URL it answers). It compares the versionDev the app posts with the version it
 * holds (version.properties of its folder, read at each request) and offers the package file it
 * names only when that version is newer.
 */
package com.quavetro.journal2.stubs;

import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class UpdateService {

	private static final Pattern VERSION_DEV = Pattern.compile("\"versionDev\"\\s*:\\s*(\\d+)");

	private final File folder;

	UpdateService(String folder) {
		this.folder = new File(folder);
	}

	private Properties held() throws IOException {
		Properties held = new Properties();
		try (InputStream in = new FileInputStream(new File(folder, "version.properties"))) {
			held.load(in);
		}
		return held;
	}

	void version(HttpExchange exchange) throws IOException {
		String data = StandIns.form(StandIns.body(exchange)).get("data");
		Matcher versionDev = VERSION_DEV.matcher(data == null ? "" : data);
		if (!"POST".equals(exchange.getRequestMethod()) || !versionDev.find()) {
			StandIns.reply(exchange, 400, "text/plain", "no valid data".getBytes(StandardCharsets.UTF_8));
			return;
		}
		Properties held = held();
		String answer = "{\"result\":false}";
		if (Long.parseLong(held.getProperty("versionCode")) > Long.parseLong(versionDev.group(1)))
			answer = "{\"result\":true,\"downloadUrl\":" + StandIns.quote("http://app.update-service.example/download/"
					+ held.getProperty("package")) + ",\"versionUser\":" + StandIns.quote(held.getProperty("versionName")) + "}";
		StandIns.reply(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
	}

	void download(HttpExchange exchange) throws IOException {
		String name = exchange.getRequestURI().getPath().substring("/download/".length());
		File file = new File(folder, name);
		if (!name.equals(held().getProperty("package")) || !file.isFile()) {
			StandIns.reply(exchange, 404, "text/plain", new byte[0]);
			return;
		}
		StandIns.reply(exchange, 200, "application/vnd.android.package-archive", Files.readAllBytes(file.toPath()));
	}
}
