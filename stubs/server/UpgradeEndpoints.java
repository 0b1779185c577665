/*
 * Stand-in for the backend's app upgrade service, part of the server stand-in (CashServer): the
 * upgrade check and the APK download. The version on offer is a setting: the system properties
 * upgrade.version (name, default 1.0), upgrade.code (version code, default 1) and upgrade.force
 * (the offered version is the lowest one still allowed), or setOffer. The APK is bytes computed
 * from the version (upgrade.size of them), served with Content-Length and from a Range offset.
 */
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpgradeEndpoints {
    private static final Pattern USER_AGENT_VERSION = Pattern.compile(" \\S+/([0-9][0-9.]*) ClientType/");
    private static final Pattern APK = Pattern.compile("/download/app-([0-9.]+)\\.apk");
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-");

    private static volatile String versionName = System.getProperty("upgrade.version", "1.0");
    private static volatile int versionCode = Integer.getInteger("upgrade.code", 1);
    private static volatile boolean force = Boolean.getBoolean("upgrade.force");
    private static volatile int size = Integer.getInteger("upgrade.size", 256 * 1024);
    private static volatile long breakAfter = -1;

    /** The version on offer from now on. */
    public static void setOffer(String name, int code, boolean forced) {
        versionName = name;
        versionCode = code;
        force = forced;
    }

    /** The next download response ends after this many bytes, as a dropped connection would. */
    public static void breakNextDownload(long bytes) {
        breakAfter = bytes;
    }

    static void install(CashServer server) {
        server.route("/api/v2/app/upgrade", (exchange, params) -> check(server, exchange, params));
        server.http.createContext("/download/", UpgradeEndpoints::download);
    }

    /** No content when the app's version (from its User-Agent) is not older than the offer. */
    private static String check(CashServer server, HttpExchange exchange, Map<String, String> params) {
        String userAgent = String.valueOf(exchange.getRequestHeaders().getFirst("User-Agent"));
        Matcher matcher = USER_AGENT_VERSION.matcher(userAgent);
        String installed = matcher.find() ? matcher.group(1) : "0";
        String offered = versionName;
        if (compare(offered, installed) <= 0) {
            return CashServer.success(null);
        }
        return CashServer.success(CashServer.object(
                "currentVersion", offered,
                "upperVersion", versionCode,
                "lowerVersion", force ? versionCode : 0,
                "link", server.getUrl() + "/download/app-" + offered + ".apk",
                "recommendation", "版本 " + offered + " 已发布（" + params.getOrDefault("platform", "") + "），建议升级。",
                "forcing", "版本 " + installed + " 已停止服务，请升级到 " + offered + "。"));
    }

    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = Integer.compare(i < x.length ? Integer.parseInt(x[i]) : 0, i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }

    /** Byte i of the APK for a version. */
    public static byte apkByte(String version, long i) {
        return (byte) (i * 31 + version.hashCode());
    }

    private static void download(HttpExchange exchange) throws IOException {
        Matcher apk = APK.matcher(exchange.getRequestURI().getPath());
        if (!apk.matches()) {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String version = apk.group(1);
        long total = size;
        long from = 0;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher matcher = range == null ? null : RANGE.matcher(range);
        if (matcher != null && matcher.matches() && Long.parseLong(matcher.group(1)) < total) {
            from = Long.parseLong(matcher.group(1));
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (total - 1) + "/" + total);
        }
        long stopAt = breakAfter < 0 ? total : Math.min(total, from + breakAfter);
        breakAfter = -1;
        System.out.println("GET " + exchange.getRequestURI() + " range " + range + " -> bytes " + from + ".." + stopAt + " of " + total);
        exchange.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        exchange.sendResponseHeaders(from > 0 ? 206 : 200, total - from);
        OutputStream out = exchange.getResponseBody();
        byte[] buffer = new byte[8192];
        for (long i = from; i < stopAt; ) {
            int n = (int) Math.min(buffer.length, stopAt - i);
            for (int k = 0; k < n; k++) {
                buffer[k] = apkByte(version, i + k);
            }
            out.write(buffer, 0, n);
            i += n;
        }
        if (stopAt < total) {
            out.flush();
            // Thrown out of the handler, it makes the server drop the connection.
            throw new IOException("download cut after " + stopAt + " bytes");
        }
        out.close();
    }
}
