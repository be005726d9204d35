/*
 * OkHttp interceptor that gzips request bodies. A request with no body, or one that already
 * carries a given header, passes through unchanged. Any other request is rebuilt with that header
 * set and a compressed copy of its body.
 */
package unnamed;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.connection.StringFog;

import okio.Buffer;

final class CompressionInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        RequestBody body = request.body();

        // The header check keeps an already marked request from being compressed a second time.
        if (body == null || request.header(StringFog.decrypt("")) != null) {
            return chain.proceed(request);
        }

        Request compressedRequest = request.newBuilder()
                .header(StringFog.decrypt(""), StringFog.decrypt(""))
                .method(request.method(), compress(body))
                .build();

        return chain.proceed(compressedRequest);
    }

    private RequestBody compress(final RequestBody body) throws IOException {
        // Compression happens eagerly here: the whole gzip output is written into a Buffer that
        // the returned body wraps, so a write failure surfaces as an IOException before the
        // request proceeds.
        final RequestBody compressedBody = new GzipRequestBody(this, body);
        Buffer buffer = new Buffer();
        compressedBody.writeTo(buffer);
        return new BufferRequestBody(this, compressedBody, buffer);
    }
}
