/*
 * Turns a list of stored analytics events into one protobuf SDKAnalyticPayload and sends it as a
 * POST through the HttpRequest machinery. buildBody groups the events by their context string into
 * one Metric per distinct context. Each event is converted by toMetricData into a MetricData
 * carrying its timestamp, name, string dimensions and numeric measures. configureConnection labels
 * the body as protobuf before sendTo writes it. If building throws, buildBody returns null, and
 * sendTo then sends the request without a body.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.bidmachine.protobuf.analytics.SDKAnalyticPayload;

import java.net.URLConnection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AnalyticsRequest extends HttpRequest<AnalyticsRequest> {

    /**
     * The list is stored exactly as passed to the constructor and is read only when buildBody
     * runs.
     */
    @NonNull
    public final List<StoredEvent> metrics;

    public AnalyticsRequest(@NonNull String url,
                            @NonNull List<StoredEvent> metrics) {
        super(HttpMethod.Post, url);
        this.metrics = metrics;
    }

    @Override
    public AnalyticsRequest self() {
        return this;
    }

    @NonNull
    public List<StoredEvent> getMetrics() {
        return metrics;
    }

    @Nullable
    @Override
    public byte[] buildBody() {
        try {
            // Keyed by context so that events sharing a context go under a single Metric; for
            // contexts A, B, A the payload gets two Metrics, A with two data entries and B with
            // one.
            final Map<String, SDKAnalyticPayload.Metric.Builder> metricsBuilderMap = new HashMap<>();
            for (StoredEvent m : metrics) {
                final String context = m.getContext();
                SDKAnalyticPayload.Metric.Builder metricBuilder = metricsBuilderMap.get(context);
                if (metricBuilder == null) {
                    metricBuilder = SDKAnalyticPayload.Metric.newBuilder()
                            .setContext(context);
                    metricsBuilderMap.put(context, metricBuilder);
                }
                // Within one context, data entries keep the order of the metrics list.
                metricBuilder.addData(toMetricData(m));
            }
            final SDKAnalyticPayload.Builder payloadBuilder = SDKAnalyticPayload.newBuilder();
            // Metric order in the payload follows HashMap iteration, not the order in which
            // contexts first appear in the list.
            for (SDKAnalyticPayload.Metric.Builder b : metricsBuilderMap.values()) {
                payloadBuilder.addMetrics(b);
            }
            return payloadBuilder.build()
                    .toByteArray();
        } catch (Throwable e) {
            return null;
        }
    }

    @Nullable
    public final SDKAnalyticPayload.Metric.MetricData toMetricData(@NonNull StoredEvent metric) {
        try {
            final SDKAnalyticPayload.Metric.MetricData.Builder dataBuilder =
                    SDKAnalyticPayload.Metric.MetricData
                            .newBuilder()
                            .setTimestamp(String.valueOf(metric.getTimestamp()))
                            .setName(metric.getName());
            final JSONObject dimensions = metric.getDimensions();
            if (dimensions.length() > 0) {
                final Iterator<String> dimensionsIterator = dimensions.keys();
                while (dimensionsIterator.hasNext()) {
                    final String key = dimensionsIterator.next();
                    // optString also turns non-string JSON values into text, so a dimension value
                    // of 5 is sent as "5".
                    final String value = dimensions.optString(key);

                    dataBuilder.addDimensions(SDKAnalyticPayload.Metric.MetricData.Dimension
                            .newBuilder()
                            .setName(key)
                            .setValue(value));
                }
            }
            final JSONObject measures = metric.getMeasures();
            if (measures.length() > 0) {
                final Iterator<String> measuresKeysIterator = measures.keys();
                while (measuresKeysIterator.hasNext()) {
                    final String key = measuresKeysIterator.next();
                    // optDouble gives NaN when a value cannot be read as a number, such as "abc",
                    // so such a measure is still sent, with NaN as its value.
                    final double value = measures.optDouble(key);
                    dataBuilder
                            .addMeasures(SDKAnalyticPayload.Metric.MetricData.Measure
                                    .newBuilder()
                                    .setName(key)
                                    .setValue(value));
                }
            }
            return dataBuilder.build();
        } catch (Throwable e) {
            return null;
        }
    }

    @Override
    public void configureConnection(@NonNull URLConnection connection) {
        // sendTo calls this after the method and timeouts are set and before the body is written,
        // so the header goes out with the request.
        connection.setRequestProperty("Content-Type", "application/x-protobuf");
    }
}
