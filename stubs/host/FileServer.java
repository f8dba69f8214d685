/*
 * Stand-in for the remote hosts the app fetches from (stickers.example, models.example,
 * downloads.example, ...): a static file server on 127.0.0.1 over a folder laid out as
 * <host>/<path>. It is reached as the JVM's HTTP proxy (http.proxyHost/http.proxyPort), so the
 * URLs in the code stay as they are.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;

public final class FileServer {

    private static HttpServer server;

    private FileServer() {
    }

    /** Serves dir and points the JVM's HTTP proxy at it; a second call replaces the first. */
    public static synchronized int serve(File dir) throws IOException {
        stop();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> answer(dir, exchange));
        server.start();
        int port = server.getAddress().getPort();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        System.setProperty("http.nonProxyHosts", "");
        return port;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void answer(File dir, HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String host = uri.getHost() != null ? uri.getHost() : exchange.getRequestHeaders().getFirst("Host").replaceFirst(":\\d+$", "");
        File f = new File(new File(dir, host), uri.getPath());
        boolean found = f.isFile() && f.getCanonicalPath().startsWith(dir.getCanonicalPath() + File.separator);
        byte[] body = found ? Files.readAllBytes(f.toPath()) : ("Not found: " + uri).getBytes("UTF-8");
        String type = found ? Files.probeContentType(f.toPath()) : "text/plain";
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        boolean head = "HEAD".equals(exchange.getRequestMethod());
        exchange.sendResponseHeaders(found ? 200 : 404, head ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (!head) {
                out.write(body);
            }
        }
    }
}
