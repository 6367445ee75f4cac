/* Stand-in for the project's ad server (not the real one): loopback HTTP for the example and tests. */
package com.weltaria.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Answers an ad request (path {@link #API_PATH}) with the response file it was given, "{server}" in
 * it standing for this server's base URL, answers tracking pings (paths under {@link #TRACK_PATH})
 * with an empty 200, and serves the other files of that file's folder by name (404 when absent).
 * Every request it gets is kept in {@link #requests()}.
 */
public class AdServer {

	public static final String API_PATH = "/api";
	public static final String TRACK_PATH = "/track/";

	private final File response;
	private final HttpServer server;
	private final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

	public AdServer(File response) throws IOException {
		this.response = response;
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	/** "http://127.0.0.1:PORT" */
	public String baseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public String apiUrl() {
		return baseUrl() + API_PATH;
	}

	public List<String> requests() {
		synchronized (requests) {
			return new ArrayList<String>(requests);
		}
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		requests.add(exchange.getRequestURI().toString());
		byte[] body = path.startsWith(TRACK_PATH) ? new byte[0] : null;
		if (API_PATH.equals(path)) {
			body = new String(Files.readAllBytes(response.toPath()), StandardCharsets.UTF_8)
					.replace("{server}", baseUrl()).getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		} else {
			File file = new File(response.getParentFile(), path.substring(1));
			if (!path.contains("..") && file.isFile()) {
				body = Files.readAllBytes(file.toPath());
			}
		}
		exchange.sendResponseHeaders(body == null ? 404 : 200, body == null || body.length == 0 ? -1 : body.length);
		if (body != null && body.length > 0) {
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		}
		exchange.close();
	}
}
