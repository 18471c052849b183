// Stand-in for the accounts service the app posts to (analytics/providers/AccountsWrapper): an HTTP
// server on 127.0.0.1 answering POST /accounts/update. The JSON body names an "email" and may carry
// flags (been_ir, been_paid, been_free, connected, activated, ...); each account is kept in memory,
// created on first sight with trial_start = trial_end = now (Unix seconds): like a licence
// server stand-in it grants no trial, so the app's licence check stays in force. Every flag
// received is kept. The reply is {"account": {"email", "trial_start", "trial_end", "trialing" (now < trial_end), flags...}}.
// The app reaches it with -Dremoteir.accounts.url=http://127.0.0.1:PORT/accounts/update.
// Run: java standin.accounts.AccountsStandIn [port] — prints each request.
package standin.accounts;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountsStandIn implements AutoCloseable {
    private static final Pattern FIELD = Pattern.compile("\"([A-Za-z_]+)\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|true|false)");

    static class Account {
        final String email;
        final long trialStart, trialEnd;
        final Map<String, Boolean> flags = new LinkedHashMap<>();

        Account(String email, long trialStart, long trialEnd) {
            this.email = email;
            this.trialStart = trialStart;
            this.trialEnd = trialEnd;
        }
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private volatile boolean printing;

    public AccountsStandIn(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/accounts/update", this::update);
        server.start();
    }

    public String getUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/accounts/update";
    }

    /** The flags received for an email so far, or null for an unknown email. */
    public Map<String, Boolean> flags(String email) {
        Account account = accounts.get(email);
        return account == null ? null : account.flags;
    }

    private void update(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        if (printing)
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + body);
        String email = null;
        Map<String, Boolean> flags = new LinkedHashMap<>();
        Matcher m = FIELD.matcher(body);
        while (m.find()) {
            if (m.group(1).equals("email") && m.group(3) != null)
                email = m.group(3);
            else if (m.group(3) == null)
                flags.put(m.group(1), Boolean.valueOf(m.group(2)));
        }
        if (!"POST".equals(exchange.getRequestMethod()) || email == null || email.isEmpty()) {
            send(exchange, 400, "{\"error\":\"an email is required\"}");
            return;
        }
        long now = System.currentTimeMillis() / 1000;
        Account account = accounts.computeIfAbsent(email, e -> new Account(e, now, now));
        synchronized (account) {
            account.flags.putAll(flags);
            StringBuilder json = new StringBuilder("{\"account\":{\"email\":\"").append(email.replace("\"", "\\\""))
                    .append("\",\"trial_start\":").append(account.trialStart)
                    .append(",\"trial_end\":").append(account.trialEnd)
                    .append(",\"trialing\":").append(now < account.trialEnd);
            for (Map.Entry<String, Boolean> flag : account.flags.entrySet())
                json.append(",\"").append(flag.getKey()).append("\":").append(flag.getValue());
            send(exchange, 200, json.append("}}").toString());
        }
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        AccountsStandIn accounts = new AccountsStandIn(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        accounts.printing = true;
        System.out.println("accounts stand-in at " + accounts.getUrl());
        Thread.currentThread().join();
    }
}
