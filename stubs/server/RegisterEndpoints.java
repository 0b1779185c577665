/*
 * Stand-in for the app's backend (part of server.CashServer): registration and forgotten
 * passwords. The captcha mode (image, or GeeTest checked through the com.geetest stand-in), image
 * captchas drawn as real PNGs whose code is kept per device, SMS codes ("sent" by printing them in
 * the log; tests read them with smsCode), registration (the new user is signed in and can sign in
 * through /api/v2/users/login), the forgotten-password SMS and the password reset.
 */
package server;

import com.geetest.GeeTest;
import com.sun.net.httpserver.HttpExchange;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.SecureRandom;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.ImageIO;

public class RegisterEndpoints {
    public static final int PHONE_REGISTERED = 1201;
    public static final int WRONG_CAPTCHA = 1202;
    public static final int WRONG_SMS_CODE = 1203;
    public static final int SMS_CODE_EXPIRED = 1204;
    public static final int PASSWORDS_DIFFER = 1205;
    public static final String GT = "cashloan-gt";
    private static final Map<CashServer, RegisterEndpoints> INSTALLED = new ConcurrentHashMap<>();
    /** Which segments of a seven-segment digit are lit (a b c d e f g). */
    private static final int[] SEGMENTS = {0x7E, 0x30, 0x6D, 0x79, 0x33, 0x5B, 0x5F, 0x70, 0x7F, 0x7B};

    static class Sms {
        final String code;
        final String purpose;
        final long expiresAt;

        Sms(String code, String purpose, long expiresAt) {
            this.code = code;
            this.purpose = purpose;
            this.expiresAt = expiresAt;
        }
    }

    private final CashServer server;
    private final SecureRandom random = new SecureRandom();
    /** device -> the code of the last image captcha it was shown (good until it draws another). */
    private final Map<String, String> imageCaptchas = new ConcurrentHashMap<>();
    private final Set<String> challenges = ConcurrentHashMap.newKeySet();
    /** phone -> the last SMS code sent to it. */
    private final Map<String, Sms> smsCodes = new ConcurrentHashMap<>();
    private volatile String captchaMode = "IMAGE";
    private volatile long smsTtl = 5 * 60 * 1000;

    private RegisterEndpoints(CashServer server) {
        this.server = server;
    }

    static void install(CashServer server) {
        RegisterEndpoints endpoints = new RegisterEndpoints(server);
        INSTALLED.put(server, endpoints);
        server.route("/api/v2/captcha/init", endpoints::captchaInit);
        server.http.createContext("/api/v2/captcha/image", endpoints::captchaImage);
        server.route("/api/v2/users/fetchverifycode4register", endpoints::registerSms);
        server.route("/api/v2/users/fetchverifycode", endpoints::forgetPasswordSms);
        server.route("/api/v2/borrower/create", endpoints::register);
        server.route("/api/v2/users/password/reset/verify", endpoints::verifySms);
        server.route("/api/v2/users/password/reset/submit", endpoints::resetPassword);
    }

    public static RegisterEndpoints of(CashServer server) {
        return INSTALLED.get(server);
    }

    /** IMAGE or GEETEST: what the SMS requests must pass. */
    public void setCaptchaMode(String mode) {
        captchaMode = mode;
    }

    public void setSmsTtl(long millis) {
        smsTtl = millis;
    }

    /** The last SMS code sent to the phone, as the log shows it. */
    public String smsCode(String phone) {
        Sms sms = smsCodes.get(phone);
        return sms == null ? null : sms.code;
    }

    /** The code of the image captcha that the device was shown last. */
    public String imageCaptcha(String device) {
        return imageCaptchas.get(device);
    }

    private String captchaInit(HttpExchange exchange, Map<String, String> params) {
        String challenge = server.newToken();
        challenges.add(challenge);
        return CashServer.success(CashServer.object("captchaMode", captchaMode,
                "geetest", new CashServer.Raw(CashServer.object("challenge", challenge, "gt", GT, "success", 1))));
    }

    private void captchaImage(HttpExchange exchange) throws IOException {
        StringBuilder code = new StringBuilder();
        for (int i = 0; i < 4; i++) {
            code.append(random.nextInt(10));
        }
        imageCaptchas.put(String.valueOf(exchange.getRequestHeaders().getFirst("X-SL-UUID")), code.toString());
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(draw(code.toString()), "png", png);
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " -> 200 captcha image");
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.getResponseHeaders().set("Cache-Control", "no-store");
        exchange.sendResponseHeaders(200, png.size());
        try (OutputStream out = exchange.getResponseBody()) {
            png.writeTo(out);
        }
    }

    /** The digits as seven-segment figures on a light ground, with a little noise. */
    private BufferedImage draw(String code) {
        BufferedImage image = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 100; x++) {
            for (int y = 0; y < 40; y++) {
                image.setRGB(x, y, random.nextInt(12) == 0 ? 0xB0B0C0 : 0xE8EEF8);
            }
        }
        for (int i = 0; i < code.length(); i++) {
            int lit = SEGMENTS[code.charAt(i) - '0'];
            int left = 8 + i * 23;
            int top = 6 + random.nextInt(4);
            int[][] bars = {{left, top, 14, 3}, {left + 12, top, 3, 14}, {left + 12, top + 13, 3, 14},
                    {left, top + 25, 14, 3}, {left, top + 13, 3, 14}, {left, top, 3, 14}, {left, top + 12, 14, 3}};
            for (int s = 0; s < 7; s++) {
                if ((lit & (0x40 >> s)) != 0) {
                    for (int x = bars[s][0]; x < bars[s][0] + bars[s][2]; x++) {
                        for (int y = bars[s][1]; y < bars[s][1] + bars[s][3]; y++) {
                            image.setRGB(x, y, 0x2F3B7E);
                        }
                    }
                }
            }
        }
        return image;
    }

    /** The image captcha the device was shown last, or (in GEETEST mode) a solved challenge, used up. */
    private boolean passesCaptcha(HttpExchange exchange, Map<String, String> params) {
        String device = String.valueOf(exchange.getRequestHeaders().getFirst("X-SL-UUID"));
        String captcha = params.get("captcha");
        if (captcha != null && !captcha.isEmpty()) {
            return captcha.equalsIgnoreCase(imageCaptchas.get(device));
        }
        String challenge = params.getOrDefault("geetestChallenge", "");
        String validate = GeeTest.validate(GT, challenge);
        return "GEETEST".equals(captchaMode) && challenges.remove(challenge)
                && validate.equals(params.get("geetestValidate"))
                && GeeTest.seccode(validate).equals(params.get("geetestSeccode"));
    }

    private String sendSms(String phone, String purpose) {
        boolean resent = smsCodes.containsKey(phone);
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, new Sms(code, purpose, System.currentTimeMillis() + smsTtl));
        System.out.println("SMS to " + phone + " (" + purpose + "): your code is " + code);
        // After a resend, the client asks the user for a new image captcha before the next one.
        return CashServer.success(CashServer.object("needCaptcha", resent));
    }

    private String registerSms(HttpExchange exchange, Map<String, String> params) {
        String phone = params.getOrDefault("cellphone", "");
        if (!passesCaptcha(exchange, params)) {
            return CashServer.error(WRONG_CAPTCHA, "验证码错误");
        }
        if (server.accounts.containsKey(phone)) {
            return CashServer.error(PHONE_REGISTERED, "该手机号已注册");
        }
        return sendSms(phone, "register");
    }

    private String forgetPasswordSms(HttpExchange exchange, Map<String, String> params) {
        String phone = params.getOrDefault("emailOrPhone", "");
        if (!passesCaptcha(exchange, params)) {
            return CashServer.error(WRONG_CAPTCHA, "验证码错误");
        }
        if (!server.accounts.containsKey(phone)) {
            return CashServer.error(CashServer.NO_SUCH_USER, "no such user");
        }
        return sendSms(phone, "resetpwd");
    }

    /** Null when the code is the one last sent to the phone for the purpose and still good. */
    private String checkSms(String phone, String purpose, String code) {
        Sms sms = smsCodes.get(phone);
        if (sms == null || !sms.purpose.equals(purpose) || !sms.code.equals(code)) {
            return CashServer.error(WRONG_SMS_CODE, "短信验证码错误");
        }
        if (sms.expiresAt < System.currentTimeMillis()) {
            return CashServer.error(SMS_CODE_EXPIRED, "短信验证码已过期");
        }
        return null;
    }

    private String register(HttpExchange exchange, Map<String, String> params) {
        String phone = params.getOrDefault("regPhone", "");
        if (server.accounts.containsKey(phone)) {
            return CashServer.error(PHONE_REGISTERED, "该手机号已注册");
        }
        String refused = checkSms(phone, "register", params.get("regPhoneResponseCode"));
        if (refused != null) {
            return refused;
        }
        smsCodes.remove(phone);
        String aid = server.addUser(phone, params.getOrDefault("password", ""));
        server.startSession(exchange, server.accounts.get(phone));
        return CashServer.success(CashServer.object("userId", Long.parseLong(aid), "solmeroSignature", server.newToken()));
    }

    private String verifySms(HttpExchange exchange, Map<String, String> params) {
        String refused = checkSms(params.getOrDefault("emailOrPhone", ""), "resetpwd", params.get("confCode"));
        return refused != null ? refused : CashServer.success(null);
    }

    private String resetPassword(HttpExchange exchange, Map<String, String> params) {
        String phone = params.getOrDefault("emailOrPhone", "");
        CashServer.Account account = server.accounts.get(phone);
        if (account == null) {
            return CashServer.error(CashServer.NO_SUCH_USER, "no such user");
        }
        String password = params.getOrDefault("password", "");
        if (!password.equals(params.get("passwordConfirmation"))) {
            return CashServer.error(PASSWORDS_DIFFER, "两次输入的密码不一致");
        }
        String refused = checkSms(phone, "resetpwd", params.get("confCode"));
        if (refused != null) {
            return refused;
        }
        smsCodes.remove(phone);
        CashServer.Account changed = new CashServer.Account(account.aid, phone, password);
        changed.realName = account.realName;
        server.accounts.put(phone, changed);
        return CashServer.success(null);
    }
}
