/*
 * Uploads a batch of AdEvents and reports the result to an UploadCallback. upload records each
 * non-null event in the shared EventStore, serializes the batch to a JSON array, encodes it, signs
 * the encoded body with a timestamp, and posts it asynchronously through OkHttp with a compression
 * interceptor; this object is its own OkHttp Callback. pendingEvents carries the batch from upload
 * to the callback and is cleared afterwards, so one instance should have only one upload in
 * flight.
 */
package unnamed;

import android.text.TextUtils;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.internal.connection.StringFog;

import org.json.JSONArray;

public final class EventUploader implements Callback {
    /**
     * Placed before, between and after the encoded body and timestamp in the signature input.
     */
    private static String separator = StringFog.decrypt("");

    private List<AdEvent> pendingEvents;
    private UploadCallback listener;
    public EventUploader(UploadCallback listener) {
        this.listener = listener;
    }

    public final void upload(List<AdEvent> events) {
        this.pendingEvents = events;
        EventStore store = AdManager.getInstance().getComponents().getEventStore();
        JSONArray bundle = new JSONArray();

        for (AdEvent event: events) {
            // Null entries are skipped for both the store and the JSON payload, but stay in the
            // list passed to the listener.
            if (event == null) continue;
            store.add(event);
            bundle.put(event.toJson());
        }

        String jsonString = bundle.toString();
        SdkLog.debugMessages(AdManager.TAG, StringFog.decrypt(""), jsonString, StringFog.decrypt(""));

        String encoded = StringCodec.encode(jsonString.getBytes());
        long timestamp = System.currentTimeMillis();
        // Signs the encoded body together with the timestamp; the same timestamp and signature go
        // into the URL query.
        String signature = DigestUtil.digest((separator + encoded + separator +
                                timestamp + separator).getBytes());

        SdkLog.debugMessages(AdManager.TAG, StringFog.decrypt(""), encoded, StringFog.decrypt(""));
        RequestBody body = RequestBody.create(null,
                encoded.getBytes());

        new OkHttpClient();
        OkHttpClient.Builder httpBuilder = new OkHttpClient.Builder()
                .connectTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)
                .retryOnConnectionFailure(true);

        // Every request made by this client passes through CompressionInterceptor.
        httpBuilder.addInterceptor(new CompressionInterceptor());

        OkHttpClient okClient = httpBuilder.build();
        Request.Builder requestBuilder = new Request.Builder();

        AdManager.getInstance().getComponents().reset();
        String server = AdManager.getInstance().getComponents().getSettings().getValue(StringFog.decrypt(""), "");
        String endpoint = server + StringFog.decrypt("");

        // No request is sent if the endpoint is empty; the batch is reported as failed
        // synchronously instead.
        if (TextUtils.isEmpty(endpoint)) {
            SdkLog.error(AdManager.TAG, StringFog.decrypt(""));

            if (listener != null) {
                StringFog.decrypt("");
                listener.onFailure(pendingEvents);
            }

            return;
        }

        SdkLog.debug(AdManager.TAG, StringFog.decrypt("") + endpoint);
        requestBuilder = requestBuilder.url(endpoint + StringFog.decrypt("") + timestamp + StringFog.decrypt("") + signature)
                .addHeader(StringFog.decrypt(""), StringFog.decrypt(""));
        Call request = okClient.newCall(requestBuilder.post(body).build());
        // Asynchronous: onFailure or onResponse runs later on an OkHttp thread, not on the
        // caller's thread.
        request.enqueue(this);
    }

    @Override
    public final void onFailure(Call call,
                                              IOException e) {
        if (SdkLog.isEnabled()) {
            SdkLog.debug(AdManager.TAG, StringFog.decrypt("") + e);
        }

        // The listener gets back the same batch so it can be retried or kept.
        if (this.listener != null) {
            List<AdEvent> events = this.pendingEvents;
            e.getMessage();
            listener.onFailure(events);
        }

        pendingEvents = null;
        AdManager.getInstance().getComponents().reset();
    }

    @Override
    public final void onResponse(Call call,
                                  Response response) {
        if (SdkLog.isEnabled()) {
            SdkLog.debug(AdManager.TAG, StringFog.decrypt("") + response.code());
        }
        // The status code is still readable after close; only the body is released.
        response.close();

        if (this.listener != null) {
            // isSuccessful covers HTTP codes 200 to 299; any other code is reported as a failure
            // with the same batch.
            if (response.isSuccessful()) {
                this.listener.onSuccess(this.pendingEvents);
            } else {
                new StringBuilder().append(StringFog.decrypt("")).append(response.code());
                listener.onFailure(this.pendingEvents);
            }
        }

        this.pendingEvents = null;
    }
}
