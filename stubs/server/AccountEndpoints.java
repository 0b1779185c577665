/*
 * Stand-in for the app's backend (part of server.CashServer): the account calls of the cash
 * loan's own API (com.solmero.cash.draccount.api) that the other endpoints don't serve.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

class AccountEndpoints {
    static void install(CashServer server) {
        server.route("/api/v2/cashloan/material/baseinfo", (exchange, params) -> baseInfo(server, exchange, params));
    }

    /** The signed-in borrower's base information: who they are and how to reach them. */
    private static String baseInfo(CashServer server, HttpExchange exchange, Map<String, String> params) {
        CashServer.Account account = server.sessionAccount(exchange);
        return CashServer.success(CashServer.object("userId", Long.parseLong(account.aid),
                "userName", account.phone, "phone", account.phone));
    }
}
