// Stand-in for the Adjust SDK's com.adjust.sdk.AdjustEvent (an event token with callback parameters).
package com.adjust.sdk;

public class AdjustEvent {
    /**
     * The token is ignored here; the real AdjustEvent keeps it.
     */
    public AdjustEvent(String eventToken) {
    }

    public void addCallbackParameter(String key, String value) {
    }
}
