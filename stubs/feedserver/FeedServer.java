// Stand-in for the web feed hosts and YouTube's feed endpoint: a loopback HTTP server serving the files of a folder.
package feedserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class FeedServer {
    private final HttpServer server;
    private final File root;

    public FeedServer(int port, File root) {
        try {
            this.root = root.getCanonicalFile();
            // Binds only to the loopback address and serves plain HTTP, so unlike the public feed
            // hosts it answers only requests from this machine.
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this::serve);
    }

    public void start() { server.start(); }
    public void stop() { server.stop(0); }
    public int getPort() { return server.getAddress().getPort(); }
    public String url(String path) { return "http://127.0.0.1:" + getPort() + "/" + path; }

    private void serve(HttpExchange exchange) throws IOException {
        try (exchange) {
            File file = new File(root, exchange.getRequestURI().getPath()).getCanonicalFile();
            if (!file.toPath().startsWith(root.toPath()) || !file.isFile()) {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            String name = file.getName();
            // Only .xml and .json files get a specific content type here, and every other file
            // goes out as application/octet-stream.
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".xml") ? "application/xml"
                    : name.endsWith(".json") ? "application/json" : "application/octet-stream");
            byte[] body = Files.readAllBytes(file.toPath());
            boolean head = "HEAD".equals(exchange.getRequestMethod());
            exchange.sendResponseHeaders(200, head ? -1 : body.length);
            if (!head) exchange.getResponseBody().write(body);
        }
    }

    // args: [port, 0 = any] [folder, default stubs/feeds]; runs until killed
    public static void main(String[] args) {
        FeedServer feedServer = new FeedServer(args.length > 0 ? Integer.parseInt(args[0]) : 0, new File(args.length > 1 ? args[1] : "stubs/feeds"));
        feedServer.start();
        System.out.println("Serving " + feedServer.root + " at " + feedServer.url(""));
    }
}
