package dmm;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the DMM platform's OpenSocial server and the game's own server, on 127.0.0.1.
 * It serves one user's profile from a JSON file, relays makeRequest posts to the game's server,
 * and lets in only requests whose OAuth header carries the consumer key it was made with; it does
 * not check the OAuth signature. /game stands in for the game's server and echoes what it gets.
 */
public class DmmPlatform {

    private static final Pattern CONSUMER_KEY = Pattern.compile("oauth_consumer_key=\"([^\"]*)\"");

    private final String consumerKey;
    private final JsonObject profile;
    private HttpServer server;
    private ExecutorService executor;

    public DmmPlatform(String consumerKey, String profileFile) throws IOException {
        this.consumerKey = consumerKey;
        this.profile = JsonParser.parseString(new String(
                Files.readAllBytes(Paths.get(profileFile)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    /**
     * Returns the base address, such as http://127.0.0.1:40123.
     */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // makeRequest calls /game on this same server, so requests need more than one thread.
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.createContext("/social/rest/people/@me/@self", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (authorized(exchange)) {
                    JsonObject reply = new JsonObject();
                    reply.add("entry", profile);
                    send(exchange, 200, reply.toString());
                }
            }
        });
        server.createContext("/gadgets/makeRequest", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                if (authorized(exchange)) {
                    Map<String, String> form = parseForm(read(exchange.getRequestBody()));
                    String url = form.get("url");
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                    String postData = form.get("postData");
                    connection.getOutputStream().write(postData == null ? new byte[0]
                            : postData.getBytes(StandardCharsets.UTF_8));
                    int rc = connection.getResponseCode();
                    InputStream in = rc < 400 ? connection.getInputStream() : connection.getErrorStream();
                    JsonObject data = new JsonObject();
                    data.addProperty("rc", rc);
                    data.addProperty("body", in == null ? "" : read(in));
                    JsonObject reply = new JsonObject();
                    reply.add(url, data);
                    send(exchange, 200, "throw 1; < don't be evil' >" + reply);
                }
            }
        });
        server.createContext("/game", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                send(exchange, 200, read(exchange.getRequestBody()));
            }
        });
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private boolean authorized(HttpExchange exchange) throws IOException {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        Matcher matcher = CONSUMER_KEY.matcher(header == null ? "" : header);
        if (matcher.find() && URLDecoder.decode(matcher.group(1), "UTF-8").equals(consumerKey)) {
            return true;
        }
        send(exchange, 401, "{\"error\":\"unauthorized\"}");
        return false;
    }

    private static Map<String, String> parseForm(String body) throws IOException {
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
                        URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) != -1; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }
}
