package unnamed;

import com.hero.HeroApplication;

/**
 * The endpoint that the network layer's requests go to (UrlUtils' base URL). The app's server
 * is the default; a sign-in or unlock sets the endpoints, and refresh puts the kept one back
 * after another module (DRUpgrade) pointed UrlUtils elsewhere.
 */
public class NetworkConfig {
    private static String apiEndpoint;

    /**
     * Back to the app's own server, as at start and on sign-out.
     */
    public static void init() {
        apiEndpoint = HeroApplication.f().b() + "/";
        refresh();
    }

    /**
     * The web endpoint is not kept: the pages take their URL from Hero.
     */
    public static void setEndpoints(String api, String web) {
        apiEndpoint = api;
        refresh();
    }

    public static void refresh() {
        UrlUtils.setBaseUrl(apiEndpoint);
    }
}
