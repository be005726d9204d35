package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import okio.GzipSink;
import okio.Okio;

final class GzipRequestBody extends RequestBody {
    private CompressionInterceptor interceptor;
    private RequestBody body;

    GzipRequestBody(CompressionInterceptor interceptor,
                     RequestBody body) {
        this.interceptor = interceptor;
        this.body = body;
    }

    @Override
    public final MediaType contentType() {
        return this.body.contentType();
    }

    @Override
    public final long contentLength() {
        /*
         * Since it is impossible to predict the gzip byte length
         * until the writing is complete,
         * we return -1 as the packet body length
         * so that OkHttp will use chunked encoding
         */
        return -1L;
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        /*
         * The GzipSink instance will compress the request body,
         * while the BufferedSink will store the data content
         */
        BufferedSink compressedBufferSink = Okio.buffer(new GzipSink(sink));
        body.writeTo(compressedBufferSink);
        compressedBufferSink.close();
    }
}
