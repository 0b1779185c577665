package server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The web front's notification feed that the notifications view fetches (/feapi/items): each
 * feed type ("type", e.g. borrower-notifications) holds its own items, newest first.
 */
class SharePushQrEndpoints {
    private final Map<String, List<String>> feeds = new LinkedHashMap<>();

    static void install(CashServer server) {
        SharePushQrEndpoints endpoints = new SharePushQrEndpoints();
        endpoints.add("borrower-notifications", "还款提醒", "您的借款将于3日后到期");
        endpoints.add("borrower-notifications", "放款成功", "借款已到账，请查收");
        endpoints.add("lender-notifications", "回款到账", "本期回款已到账");
        server.route("/feapi/items", (exchange, params) -> endpoints.items(params));
    }

    synchronized void add(String type, String title, String content) {
        List<String> feed = feeds.computeIfAbsent(type, t -> new ArrayList<>());
        feed.add(0, CashServer.object("id", type + "-" + (feed.size() + 1), "title", title,
                "content", content));
    }

    private synchronized String items(Map<String, String> params) {
        String type = params.get("type");
        if (type == null || type.isEmpty()) {
            throw new IllegalArgumentException("type missing");
        }
        List<String> feed = feeds.getOrDefault(type, new ArrayList<>());
        return CashServer.success(CashServer.object("type", type,
                "list", new CashServer.Raw("[" + String.join(",", feed) + "]")));
    }
}
