// Stand-in for the content server (extras, gallery images, turntable frames, videos, the
// third-party list): a plain HTTP server on this machine serving the files of one folder
// (stubs/content by default) for GET and HEAD. The app's address settings (string resources
// tablet_video_path, phone_video_path, thirdpartys_url) point at its port, 47080.
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

	public static final int	PORT	= 47080;

	private final File		folder;
	private final int		port;
	private HttpServer		server;

	public ContentServer(File folder, int port) {
		this.folder = folder;
		this.port = port;
	}

	/** args: [folder] [port] */
	public static void main(String[] args) throws IOException {
		ContentServer server = new ContentServer(new File(args.length > 0 ? args[0] : "stubs/content"),
				args.length > 1 ? Integer.parseInt(args[1]) : PORT);
		server.start();
		System.out.println("ContentServer serving " + server.folder + " on port " + server.port);
	}

	public synchronized void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
		}
		server = null;
	}

	private void serve(HttpExchange exchange) throws IOException {
		try {
			File file = new File(folder, exchange.getRequestURI().getPath());
			if (!file.isFile()) {
				exchange.sendResponseHeaders(404, -1);
				return;
			}
			// untyped, so that URL.getContent() hands the app a stream, images included; a page for the browser
			exchange.getResponseHeaders().set("Content-Type", file.getName().endsWith(".html") ? "text/html" : "application/octet-stream");
			if ("HEAD".equals(exchange.getRequestMethod())) {
				exchange.getResponseHeaders().set("Content-Length", "" + file.length());
				exchange.sendResponseHeaders(200, -1);
				return;
			}
			exchange.sendResponseHeaders(200, file.length());
			try (OutputStream out = exchange.getResponseBody()) {
				Files.copy(file.toPath(), out);
			}
		} finally {
			exchange.close();
		}
	}
}
