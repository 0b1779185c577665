/*
 * Stand-in for the app's backend (part of server.CashServer): third-party sign-in and bind. A QQ,
 * Weibo or WeChat account (its source and open id) signs in as the user it is bound to; one that
 * no user has gets the bind answer (NOT_BOUND), and a bind ties it to the user whose phone and
 * password are given, unless it is bound already (ALREADY_BOUND).
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

class LoginEndpoints {
    static final int NOT_BOUND = 1101;
    static final int ALREADY_BOUND = 1102;

    /** source + "/" + open id -> the phone of the account it is bound to. */
    private final Map<String, String> bindings = new ConcurrentHashMap<>();
    private final CashServer server;

    private LoginEndpoints(CashServer server) {
        this.server = server;
    }

    static void install(CashServer server) {
        LoginEndpoints endpoints = new LoginEndpoints(server);
        server.route("/api/v2/users/thirdlogin", endpoints::thirdLogin);
        server.route("/api/v2/users/thirdbind", endpoints::thirdBind);
    }

    private static String key(String source, Map<String, String> params) {
        String openId = params.get("openId");
        if (source == null || source.isEmpty() || openId == null || openId.isEmpty()) {
            throw new IllegalArgumentException("source and openId are required");
        }
        return source + "/" + openId;
    }

    private String thirdLogin(HttpExchange exchange, Map<String, String> params) {
        String phone = bindings.get(key(params.get("source"), params));
        CashServer.Account account = phone == null ? null : server.accounts.get(phone);
        if (account == null) {
            return CashServer.error(NOT_BOUND, "该账号还没有绑定");
        }
        server.startSession(exchange, account);
        return CashServer.success(null);
    }

    private String thirdBind(HttpExchange exchange, Map<String, String> params) {
        String key = key(params.get("sourceType"), params);
        CashServer.Account account = server.accounts.get(params.getOrDefault("emailOrCellphone", ""));
        if (account == null) {
            return CashServer.error(CashServer.NO_SUCH_USER, "no such user");
        }
        if (!account.password.equals(params.get("password"))) {
            return CashServer.error(CashServer.WRONG_PASSWORD, "wrong password");
        }
        if (bindings.putIfAbsent(key, account.phone) != null) {
            return CashServer.error(ALREADY_BOUND, "该账号已绑定其他用户");
        }
        server.startSession(exchange, account);
        return CashServer.success(null);
    }
}
