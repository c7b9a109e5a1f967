/*
 * Stand-in for the gallery's server, which is out of reach here. It answers GET /APK/ with a JSON
 * array of links to the image files of one folder and serves those files under /APK/<name>.
 * It also accepts proxy-form requests, so a JVM started with -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port> reaches it through the app's own gallery URL.
 *
 *   java -cp target/classes gallery.GalleryServer [port, default 8080] [folder, default stubs/gallery]
 */
package gallery;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public class GalleryServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        File folder = new File(args.length > 1 ? args[1] : "stubs/gallery");
        HttpServer server = start(port, folder);
        System.out.println("gallery server on port " + server.getAddress().getPort() + ", folder " + folder);
    }

    /** Starts serving folder on port (0 picks a free one) and returns the running server. */
    public static HttpServer start(int port, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/APK/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                String name = exchange.getRequestURI().getPath().substring("/APK/".length());
                if (name.isEmpty()) {
                    String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/APK/";
                    StringBuilder json = new StringBuilder("[");
                    for (String image : images(folder)) {
                        json.append(json.length() > 1 ? "," : "").append('"').append(base).append(image).append('"');
                    }
                    send(exchange, 200, "application/json", json.append(']').toString().getBytes(StandardCharsets.UTF_8));
                } else if (Arrays.asList(images(folder)).contains(name)) {
                    send(exchange, 200, "image/png", Files.readAllBytes(new File(folder, name).toPath()));
                } else {
                    send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            }
        });
        server.start();
        return server;
    }

    private static String[] images(File folder) {
        String[] names = folder.list((dir, name) -> name.endsWith(".png"));
        Arrays.sort(names);
        return names;
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
