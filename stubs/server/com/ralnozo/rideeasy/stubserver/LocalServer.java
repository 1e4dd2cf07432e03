/*
 * The local replacement of the app's servers (ccy, che, IM, station, update, WiFi, weather, ad
 * router, statistics, uploads and the web pages the WebViews load) and the chat socket server
 * (ChatSocketServer), for runs and tests on this machine. Plain JDK HTTP on a free localhost
 * port; city data come from stubs/citydata.json, and what the app sends is kept in memory for the
 * run. Starting it points the app's one server setting (system property rideeasy.server) at it.
 */
package com.ralnozo.rideeasy.stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.Executors;

public class LocalServer {

	/** One endpoint: takes the request, answers a String, JSON or bytes, or a URI to redirect to; null answers 404. */
	public interface Route {
		Object handle(Request request) throws Exception;
	}

	private static LocalServer running;

	private final HttpServer http;
	private final Map<String, Route> routes = new LinkedHashMap<String, Route>();
	/** The city data of stubs/citydata.json. */
	public final JSONObject data;
	/** The chat socket server whose address Home/GetSocketSetModel answers. */
	public final ChatSocketServer chatSocket;
	/** When false, every request is answered with an empty 500, as a server that is down. */
	public volatile boolean answering = true;

	private LocalServer() throws Exception {
		data = new JSONObject(new String(Files.readAllBytes(stubsFile("citydata.json").toPath()), "UTF-8"));
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::dispatch);
		http.setExecutor(Executors.newCachedThreadPool());
		WeatherApi.register(this);
		// accounts
		AccountApi.register(this);

		// bus
		BaiduApi.register(this);
		BusApi.register(this);

		// cards
		CardApi.register(this);

		// social
		SocialApi.register(this);

		// calls
		CallsApi.register(this);

		// chat
		chatSocket = new ChatSocketServer();
		ChatApi.register(this);

		// shell
		ShellApi.register(this);

		// other version: personal centre, orders, wallet, help, franchise and merchant screens
		PersonalCentreApi.register(this);

		// other version: mall, cart, checkout, orders to pay, mall home
		MallApi.register(this);

		// other version: old main page, card and bus views
		OldMainApi.register(this);

		// other version: data plans, lottery, yellow pages, charter
		YytApi.register(this);

		http.start();
	}

	/** Starts the server once for this JVM's class loader and points the app at it. */
	public static synchronized LocalServer start() throws Exception {
		if (running == null) {
			running = new LocalServer();
		}
		System.setProperty("rideeasy.server", running.url());
		return running;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	/** Adds an endpoint at the exact path, e.g. "/ccy/DoLogin". */
	public void route(String path, Route route) {
		routes.put(path, route);
	}

	/** The endpoint at the exact path, or null (an area may answer more of a path than another). */
	public Route routeAt(String path) {
		return routes.get(path);
	}

	public static File stubsFile(String name) {
		File dir = new File("stubs");
		if (!dir.isDirectory()) {
			dir = new File(System.getProperty("rideeasy.stubs", "."), "stubs");
		}
		return new File(dir, name);
	}

	public static void log(String line) {
		System.out.println("[local server] " + line);
	}

	private void dispatch(HttpExchange exchange) {
		try {
			Request request = new Request(exchange);
			Object answer = null;
			if (answering) {
				Route route = routes.get(request.path);
				if (route != null) {
					answer = route.handle(request);
				} else if (request.path.startsWith("/ccyweb/")) {
					answer = staticFile(request.path.substring("/ccyweb/".length()));
				}
			}
			byte[] body;
			int status = 200;
			if (!answering) {
				status = 500;
				body = new byte[0];
			} else if (answer == null) {
				status = 404;
				body = new byte[0];
				log("404 " + request.path);
			} else if (answer instanceof java.net.URI) {
				status = 302;
				exchange.getResponseHeaders().set("Location", answer.toString());
				body = new byte[0];
			} else if (answer instanceof byte[]) {
				body = (byte[]) answer;
			} else {
				body = answer.toString().getBytes("UTF-8");
			}
			if (isHtml(body)) {
				// pages (jsoup, like a browser, reads only what says it is text)
				exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
			}
			exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			try {
				exchange.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			exchange.close();
		}
	}

	private static boolean isHtml(byte[] body) {
		String start = new String(body, 0, Math.min(body.length, 15), java.nio.charset.StandardCharsets.UTF_8).toLowerCase();
		return start.startsWith("<!doctype html") || start.startsWith("<html");
	}

	/** A file of stubs/web, or null. */
	static byte[] staticFile(String name) throws Exception {
		File file = new File(stubsFile("web"), name);
		return file.isFile() && !name.contains("..") ? Files.readAllBytes(file.toPath()) : null;
	}

	/** A request's path, query and form fields (a form's fields win), and its raw body. */
	public static class Request {
		public final String method;
		public final String path;
		public final Map<String, String> params = new LinkedHashMap<String, String>();
		public final byte[] body;
		/** The address the request came from (the device's, for the Wi-Fi portal). */
		public final String client;

		Request(HttpExchange exchange) throws Exception {
			method = exchange.getRequestMethod();
			client = exchange.getRemoteAddress().getAddress().getHostAddress();
			path = exchange.getRequestURI().getPath();
			parse(exchange.getRequestURI().getRawQuery());
			InputStream in = exchange.getRequestBody();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			body = out.toByteArray();
			String type = exchange.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				parse(new String(body, "UTF-8"));
			}
		}

		private void parse(String query) throws Exception {
			if (query == null || query.isEmpty()) {
				return;
			}
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
				params.put(name, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}

		public String get(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}
	}

	/** Finds the objects of a data list whose field equals the value. */
	public JSONArray select(String list, String field, String value) {
		JSONArray all = data.optJSONArray(list);
		JSONArray found = new JSONArray();
		for (int i = 0; all != null && i < all.length(); i++) {
			JSONObject item = all.optJSONObject(i);
			if (item != null && value.equals(item.optString(field))) {
				found.put(item);
			}
		}
		return found;
	}

	/** Runs the server alone until the process is stopped. */
	public static void main(String[] args) throws Exception {
		log("listening at " + start().url());
	}
}
