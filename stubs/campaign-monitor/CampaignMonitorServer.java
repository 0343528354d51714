/*
 * Stand-in for Campaign Monitor's subscriber API, which can't be had here. It answers
 * POST /api/v3.1/subscribers/{listId}.json on the port of campaign_monitor_url, knowing the list id
 * and API key that src/main/res/values/strings.xml names: 401 for another API key (the Basic user),
 * 404 for another list, 400 when the body's emailAddress is not an address, and otherwise 201 with
 * the subscriber kept. Run it from the project root: java stubs/campaign-monitor/CampaignMonitorServer.java
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Keeps subscribers in memory only, so they are lost when the process exits, unlike the real
 * service; checks run in the order key, list, address, so a request failing more than one check
 * gets the first code.
 */
public class CampaignMonitorServer {
    private static final Set<String> subscribers = new LinkedHashSet<>();

    public static void main(String[] args) throws IOException {
        String strings = new String(Files.readAllBytes(Paths.get("src/main/res/values/strings.xml")), StandardCharsets.UTF_8);
        URI url = URI.create(string(strings, "campaign_monitor_url"));
        String listId = string(strings, "campaign_monitor_list_id");
        String apiKey = string(strings, "campaign_monitor_api_key");
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getHost(), url.getPort()), 0);
        server.createContext("/api/v3.1/subscribers/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String authorization = exchange.getRequestHeaders().getFirst("Authorization");
            String user = authorization == null || !authorization.startsWith("Basic ") ? ""
                    : new String(Base64.getDecoder().decode(authorization.substring(6)), StandardCharsets.UTF_8).split(":")[0];
            // Finds the address by pattern instead of parsing the JSON, so a value such as a@b (no
            // dot after the @) gets 400.
            Matcher email = Pattern.compile("\"emailAddress\"\\s*:\\s*\"([^\"@\\s]+@[^\"@\\s]+\\.[^\"@\\s]+)\"").matcher(body);
            if (!user.equals(apiKey)) {
                answer(exchange, 401, "{\"Code\":50,\"Message\":\"Must supply a valid HTTP Basic Authorization header\"}");
            } else if (!exchange.getRequestURI().getPath().equals("/api/v3.1/subscribers/" + listId + ".json")) {
                answer(exchange, 404, "{\"Code\":101,\"Message\":\"Invalid ListID\"}");
            } else if (!email.find()) {
                answer(exchange, 400, "{\"Code\":1,\"Message\":\"Please provide a valid email address.\"}");
            } else {
                synchronized (subscribers) {
                    subscribers.add(email.group(1));
                }
                System.out.println("Subscribed " + email.group(1));
                answer(exchange, 201, "\"" + email.group(1) + "\"");
            }
        });
        server.start();
        System.out.println("Campaign Monitor stand-in at " + url);
    }

    private static String string(String strings, String name) {
        Matcher matcher = Pattern.compile("<string name=\"" + name + "\">([^<]*)</string>").matcher(strings);
        if (!matcher.find()) {
            throw new IllegalStateException("strings.xml has no " + name);
        }
        return matcher.group(1);
    }

    private static void answer(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
