/*
 * Stand-in for the app's backend, which can't be had here: a small working server on the JDK's
 * HTTP server, on 127.0.0.1, with the endpoints that the app's Retrofit interfaces call and real
 * in-memory state (users, passwords, sessions, access tokens). Every response is the wrapper that
 * ContentWrapper reads: {"result": "success" or "error", "code", "message", "content"}.
 *
 * Each area's endpoints stand in a class of their own beside this one (XxxEndpoints with a
 * static install(CashServer) that calls route(...)); the constructor installs them.
 *
 * Start: java -cp target/classes server.CashServer [port] [phone:password ...]
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CashServer {
    public static final int WRONG_PASSWORD = 1001;
    public static final int SESSION_EXPIRED = 1002;
    public static final int BAD_PARAMETERS = 1003;
    public static final int NO_SUCH_USER = 1004;
    private static final String SESSION_COOKIE = "SLSESSION";
    private static final long TOKEN_TTL = 30L * 24 * 3600 * 1000;

    static class Account {
        final String aid;
        final String phone;
        final String password;
        String realName = "";

        Account(String aid, String phone, String password) {
            this.aid = aid;
            this.phone = phone;
            this.password = password;
        }
    }

    /** Who a session or an access token belongs to, on which device (X-SL-UUID), and until when. */
    static class Grant {
        final Account account;
        final String device;
        final long expiresAt;

        Grant(Account account, String device, long expiresAt) {
            this.account = account;
            this.device = device;
            this.expiresAt = expiresAt;
        }
    }

    interface Handler {
        String handle(HttpExchange exchange, Map<String, String> params) throws IOException;
    }

    final HttpServer http;
    private final long sessionTtl;
    private final long messagesModified = System.currentTimeMillis();
    private final SecureRandom random = new SecureRandom();
    private final AtomicInteger nextAid = new AtomicInteger(10001);
    final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Grant> sessions = new ConcurrentHashMap<>();
    private final Map<String, Grant> accessTokens = new ConcurrentHashMap<>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<>();
    private final Map<String, String> lastUris = new ConcurrentHashMap<>();
    private final Map<Integer, String[]> messages = new LinkedHashMap<>();

    /**
     * Port 0 takes a free one. A session lasts sessionTtlMillis from sign-in.
     */
    public CashServer(int port, long sessionTtlMillis) throws IOException {
        sessionTtl = sessionTtlMillis;
        messages.put(WRONG_PASSWORD, new String[] {"密码错误，请重新输入", "Wrong password, please try again"});
        messages.put(SESSION_EXPIRED, new String[] {"登录已过期，请重新登录", "Your session has expired, please sign in again"});
        messages.put(BAD_PARAMETERS, new String[] {"参数错误", "Invalid parameters"});
        messages.put(NO_SUCH_USER, new String[] {"用户不存在", "No such user"});
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        route("/api/v2/users/login", this::login);
        route("/api/v2/users/login/token", this::tokenLogin);
        route("/api/v2/users/signlogin", this::signLogin);
        route("/api/v2/users/signlogin/token", this::accessToken);
        route("/api/v2/user/profile/accesstoken", this::accessToken);
        route("/api/v2/user/profile", this::profile);
        route("/api/v2/i18n/errormessages", this::errorMessages);
        AccountEndpoints.install(this);
        SharePushQrEndpoints.install(this);
        UpgradeEndpoints.install(this);
        PageEndpoints.install(this);
        LoginEndpoints.install(this);
        PaymentEndpoints.install(this);
        RegisterEndpoints.install(this);
        UploadEndpoints.install(this);
        BankEndpoints.install(this);
    }

    public static void main(String[] args) throws IOException {
        CashServer server = new CashServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080,
                Long.getLong("session.ttl", 1800) * 1000);
        for (int i = 1; i < args.length; i++) {
            String[] user = args[i].split(":", 2);
            System.out.println("user " + user[0] + " aid " + server.addUser(user[0], user[1]));
        }
        server.start();
        System.out.println("serving " + server.getUrl());
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    /** Adds an account and returns its aid. */
    public String addUser(String phone, String password) {
        Account account = new Account(String.valueOf(nextAid.getAndIncrement()), phone, password);
        accounts.put(phone, account);
        return account.aid;
    }

    /** How many requests have reached the path. */
    public int hits(String path) {
        AtomicInteger count = hits.get(path);
        return count == null ? 0 : count.get();
    }

    /** The URI, with its query, of the last request that reached the path. */
    public String lastUri(String path) {
        return lastUris.get(path);
    }

    void route(String path, Handler handler) {
        http.createContext(path, exchange -> {
            String body;
            int status = 200;
            try {
                if (!exchange.getRequestURI().getPath().equals(path)) {
                    status = 404;
                    body = error(BAD_PARAMETERS, "no such endpoint");
                } else {
                    hits.computeIfAbsent(path, p -> new AtomicInteger()).incrementAndGet();
                    lastUris.put(path, exchange.getRequestURI().toString());
                    body = handler.handle(exchange, params(exchange));
                }
            } catch (SessionExpired e) {
                status = 401;
                body = error(SESSION_EXPIRED, "session expired");
            } catch (RuntimeException e) {
                status = 400;
                body = error(BAD_PARAMETERS, String.valueOf(e.getMessage()));
            }
            System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> " + status + " " + body);
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
    }

    static class SessionExpired extends RuntimeException {
    }

    // ---- endpoints ----

    private String login(HttpExchange exchange, Map<String, String> params) {
        Account account = accounts.get(params.getOrDefault("identity", ""));
        if (account == null) {
            return error(NO_SUCH_USER, "no such user");
        }
        if (!account.password.equals(params.get("password"))) {
            return error(WRONG_PASSWORD, "wrong password");
        }
        startSession(exchange, account);
        return success(null);
    }

    /** Signs in again with an access token (the device alias) that the user was given. */
    private String tokenLogin(HttpExchange exchange, Map<String, String> params) {
        Grant token = accessTokens.get(params.getOrDefault("deviceAlias", ""));
        String username = params.getOrDefault("username", "");
        if (token == null || token.expiresAt < System.currentTimeMillis()
                || !(username.isEmpty() || username.equals(token.account.aid))) {
            return error(SESSION_EXPIRED, "token login refused");
        }
        startSession(exchange, token.account);
        return success(null);
    }

    private String signLogin(HttpExchange exchange, Map<String, String> params) {
        Grant token = accessTokens.get(params.getOrDefault("accessToken", ""));
        String status = token == null ? "INVALID" : token.expiresAt < System.currentTimeMillis() ? "EXPIRED" : "CURRENT";
        if (token != null && status.equals("CURRENT")) {
            startSession(exchange, token.account);
        }
        return success(object("accessTokenStatus", status, "aid", token == null ? 0 : Integer.parseInt(token.account.aid)));
    }

    private String accessToken(HttpExchange exchange, Map<String, String> params) {
        Account account = sessionAccount(exchange);
        String token = newToken();
        long expires = System.currentTimeMillis() + TOKEN_TTL;
        accessTokens.put(token, new Grant(account, device(exchange), expires));
        return success(object("accessToken", token, "status", "CURRENT", "expiredTime", expires,
                "userId", Long.parseLong(account.aid), "userName", account.phone, "username", account.phone));
    }

    private String profile(HttpExchange exchange, Map<String, String> params) {
        Account account = sessionAccount(exchange);
        return success(object("aid", account.aid, "username", account.phone, "phone", account.phone,
                "realName", account.realName));
    }

    /** The messages changed after lastModifyDate; the first entry carries their date. */
    private String errorMessages(HttpExchange exchange, Map<String, String> params) {
        StringBuilder list = new StringBuilder("[");
        if (Long.parseLong(params.getOrDefault("lastModifyDate", "0")) < messagesModified) {
            list.append(object("code", 0, "modifyDate", messagesModified));
            for (Map.Entry<Integer, String[]> message : messages.entrySet()) {
                list.append(',').append(object("code", message.getKey(), "zh-CN", message.getValue()[0],
                        "en-US", message.getValue()[1]));
            }
        }
        return success(object("list", new Raw(list.append(']').toString())));
    }

    // ---- sessions ----

    void startSession(HttpExchange exchange, Account account) {
        String session = newToken();
        sessions.put(session, new Grant(account, device(exchange), System.currentTimeMillis() + sessionTtl));
        exchange.getResponseHeaders().add("Set-Cookie", SESSION_COOKIE + "=" + session + "; Path=/");
    }

    Account sessionAccount(HttpExchange exchange) {
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        if (cookies != null) {
            for (String cookie : cookies.split(";\\s*")) {
                if (cookie.startsWith(SESSION_COOKIE + "=")) {
                    Grant grant = sessions.get(cookie.substring(SESSION_COOKIE.length() + 1));
                    if (grant != null && grant.expiresAt >= System.currentTimeMillis()
                            && grant.device.equals(device(exchange))) {
                        return grant.account;
                    }
                }
            }
        }
        throw new SessionExpired();
    }

    /** A session is good only on the device that signed in. */
    private static String device(HttpExchange exchange) {
        return String.valueOf(exchange.getRequestHeaders().getFirst("X-SL-UUID"));
    }

    String newToken() {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b));
        }
        return token.toString();
    }

    // ---- wire format ----

    static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        for (String part : ((query == null ? "" : query) + "&" + body).split("&")) {
            if (!part.isEmpty()) {
                String[] pair = part.split("=", 2);
                params.put(URLDecoder.decode(pair[0], "UTF-8"), pair.length > 1 ? URLDecoder.decode(pair[1], "UTF-8") : "");
            }
        }
        return params;
    }

    /** JSON that is already written. */
    static class Raw {
        final String json;

        Raw(String json) {
            this.json = json;
        }
    }

    static String success(String content) {
        return "{\"result\":\"success\",\"code\":0" + (content == null ? "" : ",\"content\":" + content) + "}";
    }

    static String error(int code, String message) {
        return "{\"result\":\"error\",\"code\":" + code + ",\"message\":" + value(message) + "}";
    }

    /** An object from key, value pairs. */
    static String object(Object... pairs) {
        StringBuilder json = new StringBuilder("{");
        for (int i = 0; i < pairs.length; i += 2) {
            json.append(i == 0 ? "" : ",").append(value(pairs[i])).append(':').append(value(pairs[i + 1]));
        }
        return json.append('}').toString();
    }

    static String value(Object value) {
        if (value instanceof Raw) {
            return ((Raw) value).json;
        }
        if (value instanceof Number || value instanceof Boolean || value == null) {
            return String.valueOf(value);
        }
        StringBuilder json = new StringBuilder("\"");
        for (char c : value.toString().toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < 0x20) {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }
}
