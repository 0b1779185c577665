/*
 * Holds the process-wide OkHttp client and Retrofit instance, both created lazily on first use.
 * The client stacks a header interceptor, a general interceptor chain and a network interceptor
 * chain. It uses a 4 MiB disk cache under the app cache directory and shares cookies through
 * PageTracker. Retrofit is built on that client with Jackson conversion and RxJava call adapters.
 * Headers given to addHeader are kept in the single HeaderInterceptor and applied to every later
 * request.
 */
package unnamed;

import com.solmero.android.common.AppContext;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.jackson.JacksonConverterFactory;

public class NetworkManager {
    /**
     * Volatile so that the unsynchronized null checks in the getters see a client published by
     * initClient.
     */
    private static volatile OkHttpClient client;
    private static Retrofit retrofit;
    private static HeaderInterceptor headerInterceptor;
    private static InterceptorChain interceptorChain;
    private static InterceptorChain networkInterceptorChain;

    public static final OkHttpClient getClient() {
        if (client == null) {
            initClient();
        }
        return client;
    }

    /**
     * Null values are dropped, and a repeated key replaces the earlier value.
     */
    public static void addHeader(String key, String value) {
        if (value != null) {
            getHeaderInterceptor().addHeader(key, value);
        }
    }

    private static final byte[] lock = new byte[0];

    /**
     * The client is created first because initRetrofit builds on it. The lock keeps two threads
     * from both building Retrofit.
     */
    public static Retrofit getRetrofit() {
        if (client == null) {
            initClient();
        }
        synchronized (lock) {
            if (retrofit == null) {
                initRetrofit();
            }
        }

        return retrofit;
    }

    /**
     * Returns the same instance that initClient installs as a network interceptor, whether it is
     * created here or during initClient.
     */
    public static InterceptorChain getNetworkInterceptorChain() {
        if (networkInterceptorChain == null) {
            networkInterceptorChain = new InterceptorChain();
        }
        return networkInterceptorChain;
    }

    /**
     * Synchronized, with a second null check, so that concurrent first callers build only one
     * client. Timeouts are 10 s for connect, 10 s for read and 30 s for write, and the cache is
     * 1024*1024*4 = 4194304 bytes.
     */
    private static synchronized void initClient() {
        if (client != null) {
            return;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        File cacheFile = new File(AppContext.getContext().getCacheDir().getAbsolutePath(), "okhttp");
        Cache cache = new Cache(cacheFile, 1024 * 1024 * 4);
        builder.cache(cache);
        // Headers are added before the interceptor chain runs, so interceptors in that chain see
        // the final headers.
        builder.addInterceptor(getHeaderInterceptor());
        builder.cookieJar(PageTracker.getCookieJar());
        builder.connectTimeout(10000, TimeUnit.MILLISECONDS);
        builder.readTimeout(10000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(30000, TimeUnit.MILLISECONDS);
        builder.addInterceptor(getInterceptorChain());
        builder.addNetworkInterceptor(getNetworkInterceptorChain());
        client = builder.build();
    }

    private static void initRetrofit() {
        Retrofit.Builder builder = new Retrofit.Builder();
        // Endpoint
        builder.baseUrl(UrlUtils.getBaseUrl());
        // Converter
        builder.addConverterFactory(JacksonConverterFactory.create());
        // Call Adapter
        builder.addCallAdapterFactory(RxJavaCallAdapterFactory.create());
        builder.client(NetworkManager.getClient());
        retrofit = builder.build();
    }

    private static HeaderInterceptor getHeaderInterceptor() {
        if (headerInterceptor == null) {
            headerInterceptor = new HeaderInterceptor();
        }
        return headerInterceptor;
    }

    private static InterceptorChain getInterceptorChain() {
        if (interceptorChain == null) {
            interceptorChain = new InterceptorChain();
        }
        return interceptorChain;
    }

    /**
     * Adds identifying headers to every request. The User-Agent string is fixed at construction,
     * while the username, UUID, IMEI and Referer values are read on each request.
     */
    static class HeaderInterceptor implements Interceptor {
        private String userAgent = "";
        private HashMap<String, String> headers = new HashMap<String, String>();

        HeaderInterceptor() {
            userAgent = "Android/" + AppConfig.getOsVersion() + " " + AppConfig.getAppName() + "/"
                    + AppConfig.getAppVersion(AppContext.getContext()) + " ClientType/"
                    + AppConfig.getClientType() + " ChannelId/" + AppConfig.getChannelId();
        }

        public void addHeader(String key, String value) {
            headers.put(key, value);
        }

        @Override
        public Response intercept(Interceptor.Chain chain) throws IOException {
            Request.Builder builder = chain
                    .request()
                    .newBuilder();
            builder.header("User-Agent", userAgent);

            // The username header is sent only when forced login is on and the current user has an
            // aid.
            if (UserSession.isForceLogin() && UserSession.getCurrentUser() != null && UserSession.getCurrentUser().getAid() != null) {
                builder.header("X-SL-Username", UserSession.getCurrentUser().getAid());
            }
            builder.header("X-SL-UUID", UuidUtils.getUuid());
            builder.header("IMEI", AppConfig.getImei());
            builder.header("Referer", UrlUtils.getBaseUrl());

            // extra headers added through addHeader
            Iterator<Map.Entry<String, String>> iterator = headers.entrySet().iterator();
            Map.Entry<String, String> entry;
            // header() replaces an earlier value with the same name, so entries from addHeader
            // override the defaults set above.
            while (iterator.hasNext()) {
                entry = iterator.next();
                builder.header(entry.getKey(), entry.getValue());
            }

            return chain.proceed(builder.build());
        }
    }
}
