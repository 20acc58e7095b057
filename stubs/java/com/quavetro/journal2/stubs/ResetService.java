/*
 * Stand-in for the password reset service (POST https://app.diary-service.example/reset/). For a
 * plausible mail address it makes a new password and answers it; it mails nothing. A missing or
 * implausible address gets result false with the illegal-request error bit.
 */
package com.quavetro.journal2.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class ResetService implements HttpHandler {

	private static final int ERROR_ILLEGAL_REQUEST = 1 << 2;
	private static final Pattern EMAIL = Pattern.compile("\"email\"\\s*:\\s*\"([^\"]*)\"");
	private static final Pattern PLAUSIBLE = Pattern.compile("[^@\\s]+@[^@\\s]+\\.[A-Za-z]{2,}");
	private static final String LETTERS = "abcdefghijkmnpqrstuvwxyz23456789";

	private final SecureRandom random = new SecureRandom();

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		String data = StandIns.form(StandIns.body(exchange)).get("data");
		Matcher email = EMAIL.matcher(data == null ? "" : data);
		String answer;
		if (email.find() && PLAUSIBLE.matcher(email.group(1)).matches()) {
			StringBuilder password = new StringBuilder();
			for (int i = 0; i < 8; i++)
				password.append(LETTERS.charAt(random.nextInt(LETTERS.length())));
			answer = "{\"result\":true,\"password\":" + StandIns.quote(password.toString()) + ",\"error\":0}";
		} else {
			answer = "{\"result\":false,\"password\":\"\",\"error\":" + ERROR_ILLEGAL_REQUEST + "}";
		}
		StandIns.reply(exchange, 200, "application/json", answer.getBytes(StandardCharsets.UTF_8));
	}
}
