package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stands in for the backend's endpoints that page views call: the image upload of the upload view
 * (/api/v2/files/upload: a base64 JPEG or PNG under "file", kept in memory and served back from
 * /files/<id>) and the web front's A/B breakers (/feapi/breakers: the experiments that an app
 * ("app") of a platform runs, each with the variant in force).
 */
class UploadEndpoints {
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1);
    private final Map<String, List<String>> breakers = new LinkedHashMap<>();

    static void install(CashServer server) {
        UploadEndpoints endpoints = new UploadEndpoints();
        endpoints.breakers.put("borrower", List.of(CashServer.object("key", "home_banner", "variant", "B")));
        endpoints.breakers.put("lender", List.of(CashServer.object("key", "invest_button", "variant", "A"),
                CashServer.object("key", "home_banner", "variant", "A")));
        server.route("/api/v2/files/upload", endpoints::upload);
        server.route("/feapi/breakers", (exchange, params) -> endpoints.breakers(params));
        server.http.createContext("/files/", endpoints::serve);
    }

    private String upload(HttpExchange exchange, Map<String, String> params) {
        byte[] bytes = Base64.getDecoder().decode(params.getOrDefault("file", ""));
        boolean jpeg = bytes.length > 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xd8;
        boolean png = bytes.length > 8 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
        if (!jpeg && !png) {
            throw new IllegalArgumentException("not an image");
        }
        String id = String.valueOf(nextId.getAndIncrement());
        files.put(id, bytes);
        String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/" + id;
        String file = CashServer.object("fileId", id, "docId", "doc" + id, "filename", params.get("fileName"),
                "imgUrl", url, "thumbImgUrl", url, "createdDate", String.valueOf(System.currentTimeMillis()));
        return CashServer.success(CashServer.object("files", new CashServer.Raw("[" + file + "]")));
    }

    private void serve(HttpExchange exchange) throws java.io.IOException {
        byte[] bytes = files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        exchange.sendResponseHeaders(bytes == null ? 404 : 200, bytes == null ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes != null) {
                out.write(bytes);
            }
        }
    }

    private String breakers(Map<String, String> params) {
        if (!"borrower".equals(params.get("platform"))) {
            throw new IllegalArgumentException("unknown platform");
        }
        List<String> list = breakers.getOrDefault(params.get("app"), new ArrayList<>());
        return CashServer.success(CashServer.object("list", new CashServer.Raw("[" + String.join(",", list) + "]")));
    }
}
