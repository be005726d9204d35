// Stand-in for BidMachine's io.bidmachine.analytics.AnalyticsConfig (where and how often analytics events are sent).
package io.bidmachine.analytics;

public class AnalyticsConfig {
    private final String context;
    private final String requestUrl;
    private final long intervalMs;
    private final int eventBatchSize;
    private final int eventBatchMaxSize;

    public AnalyticsConfig(String context, String requestUrl, long intervalMs, int eventBatchSize, int eventBatchMaxSize) {
        this.context = context;
        this.requestUrl = requestUrl;
        this.intervalMs = intervalMs;
        this.eventBatchSize = eventBatchSize;
        this.eventBatchMaxSize = eventBatchMaxSize;
    }

    public String getContext() {
        return context;
    }

    public String getRequestUrl() {
        return requestUrl;
    }

    public long getIntervalMs() {
        return intervalMs;
    }

    public int getEventBatchSize() {
        return eventBatchSize;
    }

    public int getEventBatchMaxSize() {
        return eventBatchMaxSize;
    }
}
