// Stand-in for the menu host and the banner host (www.menuhost.example, www.banners.example): a
// static file server on loopback. start() points the JVM's http proxy at it, so the app's fixed
// http URLs reach it; a request's path is looked up under the folder it serves, whatever the host.
package webhost;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WebHost {
    public static HttpServer start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            File f = new File(folder, exchange.getRequestURI().getPath());
            boolean hay = f.isFile();
            byte[] body = hay ? Files.readAllBytes(f.toPath()) : new byte[0];
            exchange.sendResponseHeaders(hay ? 200 : 404, hay ? body.length : -1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        return server;
    }
}
