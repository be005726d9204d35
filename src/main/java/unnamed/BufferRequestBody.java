/*
 * Request body that sends the bytes already held in an okio Buffer while taking only its content
 * type from the delegate, so the reported length always matches the written data.
 */
package unnamed;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.connection.StringFog;

import okio.Buffer;
import okio.BufferedSink;

final class BufferRequestBody extends RequestBody {

    private RequestBody delegate;
    private CompressionInterceptor listener;
    private Buffer buffer;

    BufferRequestBody(CompressionInterceptor listener, RequestBody delegate, Buffer buffer) {

        this.listener = listener;
        this.delegate = delegate;
        this.buffer = buffer;
    }
    @Override
    public final long contentLength() {
        if (SdkLog.isEnabled()) {
            SdkLog.verbose(AdManager.TAG, StringFog.decrypt("") + buffer.size());
        }
        return buffer.size();
    }

    @Override
    public final MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public final void writeTo(BufferedSink sink) throws IOException {
        // snapshot() copies the buffer without consuming it, so writeTo can run more than once and
        // each write has the same size as contentLength.
        sink.write(buffer.snapshot());
    }
}
