/*
 * Stand-in for the backend's payment service, part of the server stand-in (CashServer): each user's
 * cash balance, bound bank card and its amount limits, the pay channel (HF pay, with its certify
 * and SMS steps, or LL pay), recharge orders and their status, WeChat prepay orders, and the trade
 * password. A completed order raises the balance by its amount.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class PaymentEndpoints {
    /** One user's payment state. */
    static class Wallet {
        double cashBalance;
        String cardBank = "招商银行";
        String cardNumber = "6225880212345678";
        String cardProvince = "广东省";
        String cardCity = "深圳市";
        String cardBranch = "招商银行深圳分行营业部";
        int withdrawals;
        int tradeKeyFailures;
        String reservedPhone;
        boolean certified;
        String tradeKey;
        final long accountId;

        Wallet(long accountId) {
            this.accountId = accountId;
        }
    }

    /** A recharge order: PENDING until paid, then EXECUTED or FAILED. */
    static class Order {
        final String transId;
        final String aid;
        final double amount;
        final String channel;
        final String sms;
        String status = "PENDING";
        String errorMsg = "";
        final long created = System.currentTimeMillis();

        Order(String transId, String aid, double amount, String channel, String sms) {
            this.transId = transId;
            this.aid = aid;
            this.amount = amount;
            this.channel = channel;
            this.sms = sms;
        }
    }

    /** Single and daily limits (yuan) of the banks the channel takes. */
    static final String[][] LIMITS = {{"招商银行", "50000", "200000"}, {"工商银行", "20000", "50000"}, {"建设银行", "5000", "10000"},
            {"广发银行", "50000", "100000"}, {"浦发银行", "20000", "50000"}};

    static final Map<String, Wallet> wallets = new ConcurrentHashMap<>();
    static final Map<String, Order> orders = new ConcurrentHashMap<>();
    private static final AtomicLong nextId = new AtomicLong(20001);

    static Wallet wallet(CashServer.Account account) {
        return wallets.computeIfAbsent(account.aid, aid -> {
            Wallet w = new Wallet(nextId.getAndIncrement());
            w.reservedPhone = account.phone;
            return w;
        });
    }

    /** The user's trade password (null: none set). */
    public static void setTradeKey(String aid, String key) {
        wallets.computeIfAbsent(aid, a -> new Wallet(nextId.getAndIncrement())).tradeKey = key;
    }

    /** Sets a user's cash balance (for a run or a test that starts with money in the account). */
    public static void setBalance(String aid, double amount) {
        wallets.computeIfAbsent(aid, a -> new Wallet(nextId.getAndIncrement())).cashBalance = amount;
    }

    /** The SMS code "sent" for the HF pay order transId. */
    public static String smsCode(String transId) {
        return smsCode(orders.get(transId));
    }

    /** The user's bound card: bank name and number (null: no wallet yet). */
    public static String[] card(String aid) {
        Wallet w = wallets.get(aid);
        return w == null ? null : new String[]{w.cardBank, w.cardNumber};
    }

    public static double balance(String aid) {
        Wallet w = wallets.get(aid);
        return w == null ? 0 : w.cashBalance;
    }

    static double limit(String bank) {
        for (String[] l : LIMITS) {
            if (l[0].equals(bank)) {
                return Double.parseDouble(l[1]);
            }
        }
        return Double.MAX_VALUE;
    }

    static void complete(Order order) {
        if ("PENDING".equals(order.status)) {
            order.status = "EXECUTED";
            Wallet w = wallets.get(order.aid);
            synchronized (w) {
                w.cashBalance += order.amount;
            }
        }
    }

    static CashServer.Account account(CashServer server, HttpExchange ex) {
        return server.sessionAccount(ex);
    }

    static String status(CashServer server, HttpExchange ex, Map<String, String> p) {
        CashServer.Account account = server.sessionAccount(ex);
        Order order = orders.get(String.valueOf(p.get("transId")));
        if (order == null || !order.aid.equals(account.aid)) {
            return CashServer.error(CashServer.BAD_PARAMETERS, "没有这笔交易");
        }
        Wallet w = wallet(account);
        return CashServer.success(CashServer.object("type", order.channel, "data", new CashServer.Raw(CashServer.object(
                "bankName", w.cardBank, "status", order.status, "thirdPartyStatus", order.status,
                "tranAmount", order.amount, "tranDate", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date(order.created)),
                "tranId", order.transId, "errorMsg", order.errorMsg, "actorBalance", w.cashBalance))));
    }

    static Order newOrder(CashServer.Account account, double amount, String channel, String sms) {
        String id = "T" + nextId.getAndIncrement();
        Order order = new Order(id, account.aid, amount, channel, sms);
        orders.put(id, order);
        return order;
    }

    static double amount(Map<String, String> p) {
        try {
            return Double.parseDouble(p.get("amount"));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static void install(CashServer server) {
        server.route("/api/v2/user/assetprofile/cashbalance", (ex, p) ->
                CashServer.success(CashServer.object("cashBalance", wallet(server.sessionAccount(ex)).cashBalance)));
        server.route("/api/v2/payment/fastpay/getAccountDetail", (ex, p) -> {
            Wallet w = wallet(server.sessionAccount(ex));
            return CashServer.success(CashServer.object("data", new CashServer.Raw(CashServer.object("accountId", w.accountId,
                    "cardNum", "**** " + w.cardNumber.substring(w.cardNumber.length() - 4), "cardBankNm", w.cardBank,
                    "unMaskCardNum", w.cardNumber, "mobilePhone", w.reservedPhone))));
        });
        server.route("/api/v2/payment/fastpay/getAccount", (ex, p) ->
                CashServer.success(CashServer.object("data", new CashServer.Raw(CashServer.object("accountId",
                        String.valueOf(wallet(server.sessionAccount(ex)).accountId))))));
        server.route("/api/v2/payment/gateway/getSavingBank", (ex, p) -> {
            Wallet w = wallet(server.sessionAccount(ex));
            return CashServer.success(CashServer.object("accountId", String.valueOf(w.accountId), "bankName", w.cardBank,
                    "bankMaskedNum", "**** " + w.cardNumber.substring(w.cardNumber.length() - 4), "status", 1,
                    "bankProvince", w.cardProvince, "bankCity", w.cardCity, "bankBranch", w.cardBranch,
                    "bankType", BankEndpoints.bankCode(w.cardBank), "holderName", account(server, ex).phone));
        });
        server.route("/api/v2/payment/fastpay/getAmountMaxLimit", (ex, p) -> {
            server.sessionAccount(ex);
            StringBuilder list = new StringBuilder("[");
            for (String[] l : LIMITS) {
                list.append(list.length() > 1 ? "," : "").append(CashServer.object("bankName", l[0],
                        "maxSingleAmount", Integer.parseInt(l[1]), "maxDayAmount", Integer.parseInt(l[2]), "status", "NORMAL"));
            }
            return CashServer.success(CashServer.object("data", new CashServer.Raw(list + "]")));
        });
        // HF pay for a card bank with a reserved phone that was certified; LL pay otherwise.
        server.route("/api/v2/payment/fastpay/getAddFundChannel", (ex, p) -> {
            Wallet w = wallet(server.sessionAccount(ex));
            return CashServer.success(CashServer.object("data", new CashServer.Raw(CashServer.object(
                    "channel", "招商银行".equals(w.cardBank) ? "HFPAY" : "LLPAY", "certified", w.certified))));
        });
        server.route("/api/v2/payment/hfbank/certify", (ex, p) -> {
            Wallet w = wallet(server.sessionAccount(ex));
            String phone = p.get("reservedPhone");
            boolean ok = phone != null && phone.matches("1\\d{10}") && String.valueOf(w.accountId).equals(p.get("accountId"));
            if (ok) {
                w.certified = true;
                w.reservedPhone = phone;
            }
            return CashServer.success(CashServer.object("data", new CashServer.Raw(CashServer.object(
                    "channelResult", ok ? "SUCCESS" : "FAIL", "channelRespMsg", ok ? "" : "预留手机号不正确"))));
        });
        // Opens an order and "sends" its SMS code: the last six digits of the transaction id.
        server.route("/api/v2/payment/hfbank/preAddFund", (ex, p) -> {
            CashServer.Account account = server.sessionAccount(ex);
            Wallet w = wallet(account);
            double amount = amount(p);
            if (amount <= 0 || amount > limit(w.cardBank)) {
                return CashServer.success(CashServer.object("data", new CashServer.Raw(CashServer.object(
                        "channelResult", "FAIL", "channelRespMsg", "金额超出银行卡限额", "transId", ""))));
            }
            Order order = newOrder(account, amount, "HF_PAY", null);
            return CashServer.success(CashServer.object("data", new CashServer.Raw(CashServer.object(
                    "channelResult", "SUCCESS", "channelRespMsg", "", "transId", order.transId))));
        });
        server.route("/api/v2/payment/hfbank/addFund", (ex, p) -> {
            server.sessionAccount(ex);
            Order order = orders.get(String.valueOf(p.get("transId")));
            if (order == null) {
                return CashServer.error(CashServer.BAD_PARAMETERS, "没有这笔交易");
            }
            if (smsCode(order).equals(p.get("sms"))) {
                complete(order);
            } else {
                order.status = "FAILED";
                order.errorMsg = "短信验证码错误";
            }
            return CashServer.success("{}");
        });
        server.route("/api/v2/payment/fastpay/query", (ex, p) -> status(server, ex, p));
        server.route("/api/v2/payment/llpay/query", (ex, p) -> status(server, ex, p));
        // LL pay: the order's web page posts back to url_return, which pays the order.
        server.route("/api/v2/payment/llpay/addFund", (ex, p) -> {
            CashServer.Account account = server.sessionAccount(ex);
            double amount = amount(p);
            if (amount <= 0) {
                return CashServer.error(CashServer.BAD_PARAMETERS, "金额不正确");
            }
            Order order = newOrder(account, amount, "LL_PAY", null);
            String back = server.getUrl() + "/llpay/return?transId=" + order.transId;
            return CashServer.success(CashServer.object("transId", order.transId, "address", server.getUrl() + "/llpay/page",
                    "data", new CashServer.Raw(CashServer.object("url_return", back, "risk_item", "{\"user_info_mercht_userno\":\"" + account.aid + "\"}",
                            "money_order", amount, "no_order", order.transId))));
        });
        // The pay page hands its form data to the app's DRJS bridge, then returns to url_return.
        server.route("/llpay/page", (ex, p) -> {
            String data = String.valueOf(p.get("req_data"));
            return "<html><body><form id=\"f\"><input name=\"req_data\" value=\"\"/></form><script>"
                    + "if(window.DRJS){DRJS.receiveFormData(" + CashServer.value(data) + ");}</script></body></html>";
        });
        server.route("/llpay/return", (ex, p) -> {
            Order order = orders.get(String.valueOf(p.get("transId")));
            if (order != null) {
                complete(order);
            }
            return "<html><body>ok</body></html>";
        });
        server.route("/api/v2/payment/wechatpay/prepay", (ex, p) -> {
            CashServer.Account account = server.sessionAccount(ex);
            double amount = amount(p);
            if (amount <= 0) {
                return CashServer.error(CashServer.BAD_PARAMETERS, "金额不正确");
            }
            Order order = newOrder(account, amount, "WECHAT_PAY", null);
            return CashServer.success(CashServer.object("data", new CashServer.Raw(CashServer.object(
                    "prepay", new CashServer.Raw(CashServer.object("partnerid", "1900000109", "prepayid", "wx" + order.transId,
                            "noncestr", Long.toHexString(order.created), "timestamp", String.valueOf(order.created / 1000),
                            "package", "Sign=WXPay", "sign", Integer.toHexString((order.transId + amount).hashCode()))),
                    "txInfo", new CashServer.Raw(CashServer.object("transId", order.transId))))));
        });
        server.route("/api/v2/user/tradekey/checkexisting", (ex, p) -> {
            Wallet w = wallet(server.sessionAccount(ex));
            return CashServer.success(CashServer.object("hasTradeKey", w.tradeKey != null, "hasTipped", w.tradeKey != null));
        });
    }

    /** The SMS code the stand-in "sends" for an HF pay order. */
    public static String smsCode(Order order) {
        return order.transId.substring(order.transId.length() - 5) + "0";
    }

    /** A WeChat payment that the absent WeChat app made. */
    public static void payWeChat(String transId) {
        Order order = orders.get(transId);
        if (order != null) {
            complete(order);
        }
    }
}
