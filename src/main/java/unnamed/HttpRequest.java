/*
 * Base class for HTTP requests with self-typed fluent setters and listener callbacks. executeAsync
 * queues a RunnableRequest on a shared pool. On that thread, performRequest asks the subclass for
 * a body and passes it to sendTo. sendTo opens the connection, applies the method, timeouts and
 * subclass headers, writes the body, and sorts the response: 200 and 204 report success, redirects
 * are followed by calling itself again, and anything else reports failure. Listeners therefore run
 * on a pool thread, not on the caller's thread.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public abstract class HttpRequest<Self extends HttpRequest<Self>> {

    /**
     * Shared by every request of every subclass: at most two requests run at once and the rest
     * wait in the pool's queue.
     */
    @NonNull
    public static final Executor EXECUTOR =  Executors.newFixedThreadPool(2);


    @NonNull
    public final HttpMethod method;
    @NonNull
    public final String url;

    @Nullable
    public SuccessListener<Self> successListener;
    @Nullable
    public FailureListener<Self> failureListener;

    /**
     * Counts redirects across the nested sendTo calls of this instance and is never reset.
     */
    private int redirectCount;

    public HttpRequest(@NonNull HttpMethod method, @NonNull String url) {
        this.method = method;
        this.url = url;
    }

    /**
     * Subclasses return this, so the setters and executeAsync can return the concrete type for
     * chaining.
     */
    public abstract Self self();

    public Self setSuccessListener(@Nullable final SuccessListener<Self> successListener) {
        this.successListener = successListener;
        return self();
    }

    public Self setFailureListener(@Nullable final FailureListener<Self> failureListener) {
        this.failureListener = failureListener;
        return self();
    }

    public Self executeAsync() {
        EXECUTOR.execute(new RunnableRequest());
        return self();
    }

    public final void performRequest() {
        try {
            final byte[] data = buildBody();
            sendTo(url, data);
        } catch (Throwable e) {
            notifyFailure();
        }
    }

    public final void sendTo(@NonNull final String url, @Nullable byte[] data) {
        HttpURLConnection connection = null;
        BufferedOutputStream bos = null;
        boolean succeeded = false;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            method.applyTo(connection);
            // Automatic redirects are turned off so that 3xx codes reach the switch below, where
            // they are followed with the same method and body.
            connection.setInstanceFollowRedirects(false);
            // 40000 ms, i.e. 40 seconds, for connecting and another 40 for each read.
            connection.setConnectTimeout(40000);
            connection.setReadTimeout(40000);
            configureConnection(connection);

            // A null or empty body means no output stream is opened and the request goes out
            // without a body.
            if (data != null && data.length > 0) {
                connection.setDoOutput(true);
                // The body stream is released before the response is read
                try {
                    bos = new BufferedOutputStream(connection.getOutputStream());
                    bos.write(data);
                } finally {
                    IoUtils.closeQuietly(bos);
                    IoUtils.close(bos);
                }
            }

            // Reading the response code is what actually sends the request and waits for the
            // server.
            final int responseCode = getResponseCode(connection);

            switch (responseCode) {
                case HttpURLConnection.HTTP_OK:
                case HttpURLConnection.HTTP_NO_CONTENT:
                    succeeded = true;
                    notifySuccess();
                    break;
                case HttpURLConnection.HTTP_MOVED_PERM:
                case HttpURLConnection.HTTP_MOVED_TEMP:
                case HttpURLConnection.HTTP_SEE_OTHER:
                case HttpURLConnection.HTTP_USE_PROXY:
                case 307:
                case 308: {
                    // Redirects are followed manually with the same body, at most 20 times
                    final String redirectUrl = connection.getHeaderField("Location");
                    if (!TextUtils.isEmpty(redirectUrl) && ++redirectCount <= 20) {
                        // A relative Location such as "/next" is resolved against the current
                        // connection's URL. The nested call reports the outcome itself; after the
                        // return, the finally block still disconnects this connection.
                        sendTo(new URL(connection.getURL(), redirectUrl).toString(), data);
                        return;
                    }
                }
                // A redirect with no Location header, or past the limit, falls through to here and
                // is reported as failure.
                default:
                    notifyFailure();
            }

        } catch (Throwable e) {
            // Guards against a second report: if the success listener throws, no failure is
            // reported after success.
            if (!succeeded) {
                notifyFailure();
            }
        } finally {
            disconnectQuietly(connection);
        }
    }

    /**
     * Called for each connection, including each redirect, after timeouts are set and before the
     * body is written.
     */
    public abstract void configureConnection(@NonNull URLConnection connection);

    @Nullable
    public abstract byte[] buildBody();


    public final void notifySuccess() {
        if (successListener != null) {
            successListener.onSuccess(self());
        }
    }

    public final void notifyFailure() {
        if (failureListener != null) {
            failureListener.onFailure(self());
        }
    }

    public final void disconnectQuietly(@Nullable URLConnection connection) {
        try {
            if (connection instanceof HttpURLConnection) {
                ((HttpURLConnection) connection).disconnect();
            }
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * A non-HTTP connection gives -1, which the switch in sendTo treats as failure.
     */
    public final int getResponseCode(URLConnection connection) throws IOException {
        if (connection instanceof HttpURLConnection) {
            return ((HttpURLConnection) connection).getResponseCode();
        }
        return -1;
    }

    /**
     * An inner class, so each runnable is bound to the request that created it; the private
     * constructor limits creation to this class, where executeAsync makes one.
     */
    public class RunnableRequest implements Runnable {

        private RunnableRequest() {
        }

        @Override
        public void run() {
            performRequest();
        }
    }
}
