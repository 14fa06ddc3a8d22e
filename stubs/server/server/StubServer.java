package server;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in, on 127.0.0.1 and a free port, for the servers the app talks to, run by the tests and
 * by the start: the YooKassa payments API (POST /v3/payments, GET /v3/payments/{id}) and the app's
 * own server (getprice.php, check.php, insertapp.php). Payments are answered "canceled", unpaid,
 * unless a test's own call to answer set another status; the licence check always answers false.
 */
public class StubServer {

    // name_package: prices for six months, one year and forever
    public final Map<String, String[]> prices = new ConcurrentHashMap<>(Map.of("lanvezo.mudras", new String[]{"199", "299", "990"}));
    // id: status, amount, payment method type
    public final Map<String, String[]> payments = new ConcurrentHashMap<>();
    // the bodies posted to insertapp.php
    public final List<String> inserted = new CopyOnWriteArrayList<>();
    public final String url;
    private final HttpServer http;
    private volatile String status = "canceled";
    private volatile String method = "bank_card";

    public StubServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/v3/payments", this::payments);
        http.createContext("/getprice.php", exchange -> {
            String[] price = prices.get(field(body(exchange), "name_package"));
            reply(exchange, 200, price == null ? "{\"connection\":\"filed\"}" : "{\"connection\":\"ok\",\"buyApp05year\":\""
                    + price[0] + "\",\"buyApp1year\":\"" + price[1] + "\",\"buyAppForever\":\"" + price[2] + "\"}");
        });
        http.createContext("/check.php", exchange -> reply(exchange, 200, "{\"fullVersion\":\"false\"}"));
        http.createContext("/insertapp.php", exchange -> {
            inserted.add(body(exchange));
            reply(exchange, 200, "{}");
        });
        http.start();
        url = "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** A test's own call: the status and payment method of new payments and of those made already. */
    public void answer(String status, String method) {
        this.status = status;
        this.method = method;
        payments.values().forEach(payment -> payment[0] = status);
    }

    /** Points the app's settings in MySettings at this server. */
    public void pointAt(Context context) {
        context.getSharedPreferences("MySettings", Context.MODE_PRIVATE).edit()
                .putString("url_yookassa", url + "/v3/payments")
                .putString("url_my_server", url)
                .putString("authorization_yookassa", "Basic c3R1YjpzdHVi")
                .commit();
    }

    public void stop() {
        http.stop(0);
    }

    private void payments(HttpExchange exchange) throws IOException {
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        if (auth == null || auth.isEmpty()) {
            reply(exchange, 401, "{\"type\":\"error\",\"code\":\"invalid_credentials\"}");
            return;
        }
        String id = exchange.getRequestURI().getPath().replaceFirst("^/v3/payments/?", "");
        if (exchange.getRequestMethod().equals("POST")) {
            id = UUID.randomUUID().toString();
            payments.put(id, new String[]{status, field(body(exchange), "value"), method});
        }
        String[] payment = payments.get(id);
        if (payment == null) {
            reply(exchange, 404, "{\"type\":\"error\",\"code\":\"not_found\"}");
            return;
        }
        reply(exchange, 200, "{\"id\":\"" + id + "\",\"status\":\"" + payment[0] + "\",\"amount\":{\"value\":\"" + payment[1]
                + "\",\"currency\":\"RUB\"},\"payment_method\":{\"type\":\"" + payment[2] + "\"},"
                + "\"confirmation\":{\"type\":\"redirect\",\"confirmation_url\":\"" + url + "/confirm/" + id + "\"}}");
    }

    private static String field(String json, String name) {
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(json);
        return matcher.find() ? matcher.group(1) : null;
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, int code, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
