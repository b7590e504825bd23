// Stand-in for the Ralbetia ad server (an ad service, not rebuilt), on the test classpath only.
// GET /adpick/media.json?src=S answers {"status":"available","url":<its ad page>} for the sources it was started with
// and {"status":"unavailable"} for the others; the ad page carries the reward and close links of RalbetiaActivity.
package com.ralbetia.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

public class AdServer {
	private final HttpServer server;
	/** The query of the last ad pick, as the client sent it. */
	public volatile String lastQuery;

	public AdServer(String... sources) throws IOException {
		final List<String> available = Arrays.asList(sources);
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/adpick/media.json", exchange -> {
			lastQuery = URLDecoder.decode(exchange.getRequestURI().getRawQuery(), StandardCharsets.UTF_8);
			String src = null;
			for (String param : lastQuery.split("&")) {
				if (param.startsWith("src=")) {
					src = param.substring(4);
				}
			}
			answer(exchange, "application/json", available.contains(src)
					? "{\"status\":\"available\",\"url\":\"" + url() + "/ad.html\"}"
					: "{\"status\":\"unavailable\"}");
		});
		server.createContext("/ad.html", exchange -> answer(exchange, "text/html",
				"<html><body><a href=\"ralbetia://reward?amount=10\">Reward</a> <a href=\"ralbetia://close\">Close</a></body></html>"));
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private static void answer(HttpExchange exchange, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
