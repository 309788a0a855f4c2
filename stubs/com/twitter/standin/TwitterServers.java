// Stand-in for the two servers that the Twitter share talks to, which can't be had here: twitpic's
// upload (POST /1/uploadAndPost.json, multipart, as TwitterUpload sends it) and Twitter's status
// update (POST /1.1/statuses/update.json, form-encoded, as twitter4j sends it). It runs in-process on
// a free port of this machine, keeps what it is sent and answers as those servers do; any other
// path, an upload without media or an update without status gets an HTTP error with a plain text
// body. Point the app at it with the system properties twitpic.upload.url (address() +
// "/1/uploadAndPost.json") and twitter4j.restBaseURL (address() + "/1.1/").
package com.twitter.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class TwitterServers {

	/** One video that was uploaded: its message, the media file's bytes and the url answered. */
	public static final class Upload {
		public final String message;
		public final byte[] media;
		public final String url;

		Upload(String message, byte[] media, String url) {
			this.message = message;
			this.media = media;
			this.url = url;
		}
	}

	public final List<Upload> uploads = new CopyOnWriteArrayList<Upload>();
	/** The status texts posted, in order. */
	public final List<String> statuses = new CopyOnWriteArrayList<String>();

	private final HttpServer server;

	private TwitterServers() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			try {
				handle(exchange);
			} catch (Exception e) {
				answer(exchange, 500, "text/plain", String.valueOf(e));
			}
		});
	}

	/** Starts the servers on a free port of the loopback address. */
	public static TwitterServers start() throws IOException {
		TwitterServers servers = new TwitterServers();
		servers.server.start();
		return servers;
	}

	/** http://127.0.0.1:port, without a trailing slash. */
	public String address() {
		return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws Exception {
		String path = exchange.getRequestURI().getPath();
		String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
		byte[] body = readAll(exchange.getRequestBody());
		boolean post = "POST".equals(exchange.getRequestMethod());
		if (post && path.equals("/1/uploadAndPost.json") && type.startsWith("multipart/form-data")) {
			Map<String, byte[]> parts = multipart(body, type.replaceFirst(".*boundary=\"?([^\";]+)\"?.*", "$1"));
			if (parts.containsKey("media")) {
				String url = address() + "/" + (uploads.size() + 1);
				byte[] message = parts.get("message");
				uploads.add(new Upload(message == null ? "" : new String(message, StandardCharsets.UTF_8),
						parts.get("media"), url));
				answer(exchange, 200, "application/json", new JSONObject().put("url", url).toString());
				return;
			}
			answer(exchange, 400, "text/plain", "No media was uploaded.");
		} else if (post && path.equals("/1.1/statuses/update.json")) {
			String status = form(new String(body, StandardCharsets.UTF_8)).get("status");
			if (status == null) {
				answer(exchange, 400, "text/plain", "Missing required parameter: status.");
				return;
			}
			statuses.add(status);
			String token = token(exchange.getRequestHeaders().getFirst("Authorization"));
			SimpleDateFormat twitterDate = new SimpleDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.US);
			twitterDate.setTimeZone(TimeZone.getTimeZone("UTC"));
			JSONObject user = new JSONObject().put("id", token.hashCode() & 0x7fffffff).put("screen_name", token);
			answer(exchange, 200, "application/json", new JSONObject().put("id", statuses.size())
					.put("id_str", String.valueOf(statuses.size())).put("text", status)
					.put("created_at", twitterDate.format(new Date())).put("user", user).toString());
		} else {
			answer(exchange, 404, "text/plain", "Sorry, that page does not exist.");
		}
	}

	/** The parts of a multipart/form-data body by their names, each as its bytes. */
	private static Map<String, byte[]> multipart(byte[] body, String boundary) {
		// ISO-8859-1 maps each byte to one char and back, so binary parts keep their bytes.
		String text = new String(body, StandardCharsets.ISO_8859_1);
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		Pattern name = Pattern.compile("(?i)content-disposition:[^\r\n]*\\bname=\"([^\"]*)\"");
		for (String part : text.split("(?:\r\n)?--" + Pattern.quote(boundary))) {
			int headersEnd = part.indexOf("\r\n\r\n");
			Matcher matcher = name.matcher(headersEnd < 0 ? "" : part.substring(0, headersEnd));
			if (matcher.find()) {
				parts.put(matcher.group(1), part.substring(headersEnd + 4).getBytes(StandardCharsets.ISO_8859_1));
			}
		}
		return parts;
	}

	private static Map<String, String> form(String body) throws Exception {
		Map<String, String> fields = new HashMap<String, String>();
		for (String pair : body.split("&")) {
			int equals = pair.indexOf('=');
			if (equals > 0) {
				fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
						URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
			}
		}
		return fields;
	}

	/** The OAuth access token that signed the request: the user who posts. */
	private static String token(String authorization) throws Exception {
		Matcher matcher = Pattern.compile("oauth_token=\"([^\"]*)\"").matcher(String.valueOf(authorization));
		return matcher.find() ? URLDecoder.decode(matcher.group(1), "UTF-8") : "";
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) > 0; ) {
			bytes.write(buffer, 0, n);
		}
		return bytes.toByteArray();
	}

	private static void answer(HttpExchange exchange, int code, String type, String body) throws IOException {
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
		exchange.sendResponseHeaders(code, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
