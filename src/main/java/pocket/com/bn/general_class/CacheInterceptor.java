package pocket.com.bn.general_class;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Response;

/**
 * A network interceptor that marks every reply as cacheable for MAX_AGE seconds, dropping the
 * server's "Pragma: no-cache". It takes effect on a client that has a Cache.
 */
public class CacheInterceptor implements Interceptor {
    static final int MAX_AGE = 60;

    @Override
    public Response intercept(Chain chain) throws IOException {
        Response response = chain.proceed(chain.request());
        return response.newBuilder()
                .removeHeader("Pragma")
                .header("Cache-Control", "public, max-age=" + MAX_AGE)
                .build();
    }
}
