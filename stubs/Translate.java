// A plain stand-in for the retired Google translate service that TextEditor's translate form calls;
// no translator: it answers the decoded text behind its target language ("en|ru" gives "[ru] text")
// in the service's JSON shape. The editor's JVM reaches it as its HTTP proxy, with
// -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>.
// Run: java stubs/Translate.java [port]   (8089 when none is given)
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

import com.sun.net.httpserver.HttpServer;

public class Translate {

	static final String PATH = "/ajax/services/language/translate";

	public static void main(String[] args) throws Exception {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
	}

	static HttpServer start(int port) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext(PATH, ex -> {
			if (!ex.getRequestMethod().equals("GET") || !ex.getRequestURI().getPath().equals(PATH)) {
				ex.sendResponseHeaders(404, -1);
				ex.close();
				return;
			}
			String q = "", to = "";
			String query = ex.getRequestURI().getRawQuery();
			for (String pair : (query == null ? "" : query).split("&")) {
				int eq = pair.indexOf('=');
				String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				if (pair.startsWith("q="))
					q = value;
				else if (pair.startsWith("langpair="))
					to = value.substring(value.indexOf('|') + 1);
			}
			byte[] body = ("{\"responseData\": {\"translatedText\":\"" + json("[" + to + "] " + q)
					+ "\"}, \"responseDetails\": null, \"responseStatus\": 200}").getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
			ex.sendResponseHeaders(200, body.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		System.out.println("Translate stand-in on 127.0.0.1:" + server.getAddress().getPort());
		return server;
	}

	static String json(String s) {
		StringBuilder sb = new StringBuilder();
		for (char c : s.toCharArray()) {
			if (c == '"' || c == '\\')
				sb.append('\\').append(c);
			else if (c < 0x20)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
}
