package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

/**
 * Stand-in for the ad server that GridAdsLoader and ListAdsLoader post to (the maker's, not had
 * here). On loopback it answers getad.php with the apps of stubs/server/apps.tsv, serves each app's
 * icon itself (a square of the app's colour), and records and prints the click and download counts
 * it is sent. Run: java stubs/server/adserver/AdServer.java [port]
 */
public class AdServer {
    private final HttpServer server;
    private final List<String[]> apps = new ArrayList<>();
    /** Every request as "script key=value&...", in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());

    public AdServer(int port) throws IOException {
        for (String line : Files.readAllLines(Path.of("stubs/server/apps.tsv"))) {
            if (!line.startsWith("#") && !line.isBlank())
                apps.add(line.split("\t"));
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        new AdServer(port);
        System.out.println("ad server stand-in on http://127.0.0.1:" + port + "/");
    }

    public void stop() {
        server.stop(0);
    }

    /** How many recorded requests went to script with all the given form fields. */
    public int count(String script, String... fields) {
        int n = 0;
        synchronized (requests) {
            for (String request : requests) {
                boolean match = request.startsWith(script + " ");
                for (String field : fields)
                    match &= ("&" + request.substring(request.indexOf(' ') + 1) + "&").contains("&" + field + "&");
                n += match ? 1 : 0;
            }
        }
        return n;
    }

    private void handle(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String script = uri.getPath().substring(uri.getPath().lastIndexOf('/') + 1);
        if (uri.getPath().startsWith("/icon/")) {
            reply(exchange, "image/png", icon(script.replace(".png", "")));
            return;
        }
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String form = URLDecoder.decode(body, StandardCharsets.UTF_8);
        requests.add(script + " " + form);
        System.out.println("ad server stand-in: " + script + " " + form);
        String json;
        if (script.equals("getad.php")) {
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            StringBuilder data = new StringBuilder();
            for (String[] app : apps) {
                data.append(data.length() == 0 ? "" : ",")
                        .append("{\"app_name\":\"").append(app[0])
                        .append("\",\"package_name\":\"").append(app[1])
                        .append("\",\"app_icon\":\"").append(base).append("icon/").append(app[1]).append(".png\"}");
            }
            json = "{\"success\":1,\"data\":[" + data + "]}";
        } else if (script.equals("updatecount.php") || script.equals("updatedownloadcount.php")) {
            json = "{\"success\":1,\"count\":" + count(script) + "}";
        } else {
            json = "{\"success\":0}";
        }
        reply(exchange, "application/json", json.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] icon(String packageName) throws IOException {
        Color color = Color.GRAY;
        for (String[] app : apps) {
            if (app[1].equals(packageName))
                color = Color.decode(app[2]);
        }
        BufferedImage image = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics g = image.getGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    private static void reply(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
