/*
 * Runs a list of OkHttp interceptors one after another as if they were a single interceptor. Each
 * interceptor gets a ChainProceed that wraps the previous chain. Once any interceptor has produced
 * a response, later ones get that response from proceed instead of sending the request again. With
 * an empty list, the request goes straight on to the real chain.
 */
package unnamed;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Connection;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class InterceptorChain implements Interceptor {
    private List<Interceptor> interceptors = new ArrayList<>(2);

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response cachedResponse = null;
        Request request = chain.request();
        if (interceptors == null || interceptors.size() <= 0) {
            return  chain.proceed(request);
        }
        List<Interceptor> interceptorsCopy = new ArrayList<>();
        interceptorsCopy.addAll(interceptors);
        // The response of each interceptor becomes the cached response for the next one, and the
        // method returns the last interceptor's response.
        for (Interceptor interceptor : interceptors) {
            ChainProceed chainProceed = new ChainProceed(
                    chain.request(), chain.connection(), chain, cachedResponse);
            Response response = interceptor.intercept(chainProceed);
            cachedResponse = response;
            chain = chainProceed;
        }
        return cachedResponse;
    }

    /**
     * Chain view handed to one interceptor. Because each instance copies request() from the
     * previous chain, request() returns the outer chain's request, not one that an earlier
     * interceptor rewrote.
     */
    static class ChainProceed implements Chain {
        private Request originalRequest;
        private Connection connection;
        private Chain upstreamChain;
        private Response cachedResponse;

        ChainProceed(Request originalRequest, Connection connection,
                     Chain upstreamChain, Response cachedResponse) {
            this.originalRequest = originalRequest;
            this.connection = connection;
            this.upstreamChain = upstreamChain;
            this.cachedResponse = cachedResponse;
        }

        @Override
        public Connection connection() {
            return connection;
        }

        @Override
        public Response proceed(Request request) throws IOException {
            // a response produced by an earlier interceptor is handed on instead of proceeding again
            return cachedResponse != null ? cachedResponse :
                        upstreamChain.proceed(request);
        }

        @Override
        public Request request() {
            return originalRequest;
        }
    }
}
