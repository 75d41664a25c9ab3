/*
 * Serves canned JSON from a local HttpServer bound to localhost only. Everything in the query
 * after "scense=" must be word characters, so an extra parameter or any other character gives 404.
 */
package share;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;

/**
 * Stand-in for the vendor's share server, which TeaPotSceneEditActivity.GetShareDataFromWeb asks
 * for a tea scene's share data (strings share_qp_tea_url_get / share_qp_tea_url_get_defualt).
 * GET /get?scense=<scene id, or "default" for DIY scenes> answers the file data/<scense>.json
 * beside this class, or 404 when there is none. Only "picture" is read by the app (its presence
 * lets the page offer sharing); the image itself is never fetched.
 * Run: java -cp target/classes share.ShareServer [port]   (port 8765 by default, as the strings expect)
 */
public class ShareServer {

	public static final int PORT = 8765;

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/get", new HttpHandler() {
			@Override
			public void handle(HttpExchange exchange) throws IOException {
				String query = exchange.getRequestURI().getQuery();
				String scene = query != null && query.startsWith("scense=") ? query.substring(7) : "";
				InputStream in = scene.matches("\\w+") ? ShareServer.class.getResourceAsStream("data/" + scene + ".json") : null;
				if (in == null) {
					exchange.sendResponseHeaders(404, -1);
				} else {
					byte[] body = in.readAllBytes();
					in.close();
					exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
					exchange.sendResponseHeaders(200, body.length);
					exchange.getResponseBody().write(body);
				}
				exchange.close();
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
		start(port);
		System.out.println("share server stand-in on http://localhost:" + port + "/get?scense=<scene id>");
	}
}
