/*
 * Turns a URL's query into a key-to-value map. Every failure is swallowed, so callers always get a
 * map, possibly empty or only partly filled.
 */
package unnamed;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class UrlQueryParser {

    public static Map<String, String> parseQuery(String url) {
        Map<String, String> map = new HashMap<>();
        try {
            String queryStr = extractQuery(url);
            if (queryStr != null) {
                String[] pairs = queryStr.split("[&]");
                if (pairs != null) {
                    for (String pair : pairs) {
                        // Only the first "=" separates: "a=b=c" yields a→"b". Keys stay encoded
                        // while values are UTF-8 decoded. A later duplicate key wins, "a" or "a="
                        // give an empty value, and an escape such as "%zz" ends parsing.
                        String[] keyvalues = pair.split("[=]");
                        if (keyvalues != null) {
                            if (keyvalues.length > 1) {
                                String value = URLDecoder.decode(keyvalues[1], "utf-8");
                                map.put(keyvalues[0], value);
                            } else if (!keyvalues[0].equals("")) {
                                map.put(keyvalues[0], "");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
        }
        return map;
    }

    private static String extractQuery(String url) {
        String queryStr = null;
        try {
            String[] groups = url.split("#", 2)[0].split("[?]", 2);
            if (url.length() > 1 && groups.length > 1) {
                String params = groups[1];
                if (params != null) {
                    queryStr = params;
                }
            }
        } catch (Exception e) {
        }
        return queryStr;
    }
}
