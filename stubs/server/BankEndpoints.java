/*
 * Stand-in for the backend's bank-card and withdrawal service, part of the server stand-in
 * (CashServer): the bank of a card number or BIN, the branches of a bank in a city, the banks' limits,
 * binding a card (submit account, add bank card), the free withdrawals left and the fee, and the
 * withdrawal itself, checked against the trade password and the balance, which it lowers.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.util.Map;

public class BankEndpoints {
    /** Card BIN, bank name, bank code. */
    static final String[][] BINS = {{"622588", "招商银行", "CMB"}, {"622202", "工商银行", "ICBC"}, {"621700", "建设银行", "CCB"},
            {"622568", "广发银行", "GDB"}, {"622521", "浦发银行", "SPDB"}};
    static final String[] BRANCH_NAMES = {"分行营业部", "中山路支行", "人民路支行", "高新区支行"};
    /** Free withdrawals a month, and the fee of one beyond them. */
    static final int FREE_WITHDRAWALS = 3;
    static final double WITHDRAW_FEE = 2;
    static final int TRADE_KEY_TRIES = 5;

    static String[] bank(String cardNumber) {
        if (cardNumber == null || cardNumber.length() < 6) {
            return null;
        }
        for (String[] bin : BINS) {
            if (cardNumber.startsWith(bin[0])) {
                return bin;
            }
        }
        return null;
    }

    static String bankCode(String bankName) {
        for (String[] bin : BINS) {
            if (bin[1].equals(bankName)) {
                return bin[2];
            }
        }
        return "";
    }

    static void bind(PaymentEndpoints.Wallet w, String bankName, String cardNumber) {
        w.cardBank = bankName;
        w.cardNumber = cardNumber;
        w.cardProvince = null;
        w.cardCity = null;
        w.cardBranch = null;
    }

    /** The private half of the app's assets/rsa_public_key (PKCS#8, Base64). */
    static final String PRIVATE_KEY = "MIICdgIBADANBgkqhkiG9w0BAQEFAASCAmAwggJcAgEAAoGBAKeXCJzFWh6RA27w7igU9AtXsgXwaYhxWtQP3Fu9B66eCHexP4jIo3Nbz5vEQXY0BHCxYj0Xv+wgOF2hAsK+YHBoNlfmzbe81nFL3pJuqJl8gQmfU2B+IH8RBqTZFx5WRjhKYq6KDtpJIqUIj7Zu2HdQ7E2skDKPhyYGtOAlga9/AgMBAAECgYAYxXtRaN5cPEUMpfId3JMCBjFbLWD7+P1a8Qk6SiOTjOplfr6MYlO+nmh+drDSXvf1DFMgAp2sskqClGULEgbA+WO4+kF4A5wJi4vgNRZPPjjiG0P+nprkCFwjIAU31LV8wMkU5lr7+Oz/hkX6LkKxrjMerrqWZASL8uydgf1RkQJBANqv8AoMSBXM3HTlTMMNVGCko5EO4XjVl1EqxNpOO3m9gKaEBtWcVZMGfZydhBm/ydJnPpSUKEEBmEiHgHTd6ucCQQDELzZ4c+RGBZz9hRQRSNx+/GStdlB+NbhipVEFJQPluOiF7qAb1V+wdJFBW9BjFGXn4+H8i8ZEZtigAkk8wtupAkAaHGGrwXWl7LTx3CMDMwc9FstU2ZMAS3hqv5GLg0XErmS6/Q6X2Le6+05qMcCBFo4xahRlxx7bTCZzmoIy8gBHAkEAlJHon1mssvaHSFrisqBKE4TSPacPGDVYmKP3cnzwsaTRurPW3p09ZSUx55w/ePk2n2EtgBLeKGj2fl6c1f3/WQJAQz4VTctZVWJcZsb3g3WfABIFL4SjwUZgeYfkKgBQWT/wn05OWI1HzLJZIjbMD5/iVXprH/vwznq+tNbjTfSgxw==";

    static String decrypt(String hex) {
        try {
            byte[] data = new byte[hex.length() / 2];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
            }
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, java.security.KeyFactory.getInstance("RSA").generatePrivate(
                    new java.security.spec.PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(PRIVATE_KEY))));
            return new String(cipher.doFinal(data), java.nio.charset.StandardCharsets.UTF_8);
        } catch (Exception | Error e) {
            return hex;
        }
    }

    static double number(Map<String, String> p, String name) {
        try {
            return Double.parseDouble(p.get(name));
        } catch (RuntimeException e) {
            return -1;
        }
    }

    static void install(CashServer server) {
        server.route("/api/v2/payment/fastpay/getBankNameByCard", (ex, p) -> {
            server.sessionAccount(ex);
            String card = String.valueOf(p.get("cardNumber"));
            String[] bank = card.matches("\\d{15,19}") ? bank(card) : null;
            if (bank == null) {
                return CashServer.error(CashServer.BAD_PARAMETERS, "无法识别的银行卡号");
            }
            return CashServer.success(CashServer.object("code", bank[2], "bankName", bank[1], "cardType", "DEBIT", "cardTp", 0));
        });
        server.route("/api/v2/payment/fastpay/getBankNameByCardBin", (ex, p) -> {
            server.sessionAccount(ex);
            String[] bank = bank(p.get("cardBin"));
            if (bank == null) {
                return CashServer.error(CashServer.BAD_PARAMETERS, "无法识别的银行卡号");
            }
            return CashServer.success(CashServer.object("cardKind", "DEBIT", "cardNm", bank[1] + "借记卡", "cardTp", 0,
                    "bankNm", bank[1], "financialInstitution", bank[2], "financialNm", bank[1]));
        });
        server.route("/api/v2/payment/gateway/getBranchNames", (ex, p) -> {
            server.sessionAccount(ex);
            String bankName = p.getOrDefault("bankName", "");
            // The branch screen sends its bank type, a code, under this name.
            for (String[] bin : BINS) {
                bankName = bin[2].equals(bankName) ? bin[1] : bankName;
            }
            String city = p.getOrDefault("city", "");
            String keyword = p.getOrDefault("keyword", "");
            StringBuilder list = new StringBuilder("[");
            for (String name : BRANCH_NAMES) {
                String branch = bankName + city + name;
                if (branch.contains(keyword)) {
                    list.append(list.length() > 1 ? "," : "").append(CashServer.value(branch));
                }
            }
            return CashServer.success(CashServer.object("data", new CashServer.Raw(list + "]")));
        });
        server.route("/api/v2/payment/fastpay/getAmountLimit", (ex, p) -> {
            server.sessionAccount(ex);
            int page = (int) Math.max(0, number(p, "page"));
            int size = (int) Math.max(1, number(p, "pageSize"));
            StringBuilder list = new StringBuilder("[");
            for (int i = page * size; i < Math.min(PaymentEndpoints.LIMITS.length, (page + 1) * size); i++) {
                String[] l = PaymentEndpoints.LIMITS[i];
                list.append(list.length() > 1 ? "," : "").append(CashServer.object("bankName", l[0],
                        "maxSingleAmount", Integer.parseInt(l[1]), "maxDayAmount", Integer.parseInt(l[2]),
                        "maxMonthAmount", Integer.parseInt(l[2]) * 10, "status", "NORMAL"));
            }
            return CashServer.success(CashServer.object("data", new CashServer.Raw(list + "]")));
        });
        // The app sends the bank name and card number RSA-encrypted with the key in its assets
        // (rsa_public_key), hex-encoded; a value that isn't such is taken as sent.
        server.route("/api/v2/payment/fastpay/submitAccount", (ex, p) -> {
            PaymentEndpoints.Wallet w = PaymentEndpoints.wallet(server.sessionAccount(ex));
            String card = decrypt(p.get("bankAccount"));
            String[] bank = bank(card);
            if (bank == null || !bank[1].equals(decrypt(p.get("bankName")))) {
                return CashServer.error(CashServer.BAD_PARAMETERS, "银行卡号与银行不符");
            }
            bind(w, bank[1], card);
            return CashServer.success(CashServer.object("data", new CashServer.Raw(CashServer.object("accountId", String.valueOf(w.accountId)))));
        });
        server.route("/api/v2/payment/gateway/addBankCard", (ex, p) -> {
            PaymentEndpoints.Wallet w = PaymentEndpoints.wallet(server.sessionAccount(ex));
            String card = String.valueOf(p.get("cardNumber"));
            String[] bank = bank(card);
            if (bank == null || !bank[1].equals(p.get("bankName"))) {
                return CashServer.error(CashServer.BAD_PARAMETERS, "银行卡号与银行不符");
            }
            bind(w, bank[1], card);
            return CashServer.success("{}");
        });
        server.route("/api/v2/user/assetprofile", (ex, p) -> {
            PaymentEndpoints.Wallet w = PaymentEndpoints.wallet(server.sessionAccount(ex));
            return CashServer.success(CashServer.object("userAsset", new CashServer.Raw(CashServer.object(
                    "availableCash", w.cashBalance, "availableWithdrawCash", w.cashBalance, "totalAssets", w.cashBalance))));
        });
        server.route("/api/v2/payment/gateway/allowWithdrawNum", (ex, p) -> {
            PaymentEndpoints.Wallet w = PaymentEndpoints.wallet(server.sessionAccount(ex));
            return CashServer.success(CashServer.object("data", new CashServer.Raw(CashServer.object(
                    "balanceNum", Math.max(0, FREE_WITHDRAWALS - w.withdrawals), "withdrawFee", WITHDRAW_FEE,
                    "withdrawLimitAmount", w.cashBalance, "visible", true))));
        });
        // Wrong trade passwords answer 604 down to 601 (tries left), then 605 (locked).
        server.route("/api/v2/payment/gateway/confirmWithdraw", (ex, p) -> {
            PaymentEndpoints.Wallet w = PaymentEndpoints.wallet(server.sessionAccount(ex));
            synchronized (w) {
                if (w.tradeKey == null || w.tradeKeyFailures >= TRADE_KEY_TRIES) {
                    return CashServer.error(605, "交易密码已锁定");
                }
                if (!w.tradeKey.equals(p.get("tradeKey"))) {
                    int left = TRADE_KEY_TRIES - ++w.tradeKeyFailures;
                    return CashServer.error(left == 0 ? 605 : 600 + left, "交易密码错误");
                }
                w.tradeKeyFailures = 0;
                double amount = number(p, "amount");
                double fee = w.withdrawals >= FREE_WITHDRAWALS ? WITHDRAW_FEE : 0;
                if (amount <= 0 || amount + fee > w.cashBalance) {
                    return CashServer.error(CashServer.BAD_PARAMETERS, "提现金额超出可提现余额");
                }
                if (!String.valueOf(p.get("bankName")).equals(w.cardBank)) {
                    return CashServer.error(CashServer.BAD_PARAMETERS, "不是绑定的银行卡");
                }
                if (w.cardBranch == null) {
                    w.cardProvince = p.get("state");
                    w.cardCity = p.get("city");
                    w.cardBranch = p.get("cardBranchName");
                }
                w.cashBalance -= amount + fee;
                w.withdrawals++;
            }
            return CashServer.success("{}");
        });
    }
}
