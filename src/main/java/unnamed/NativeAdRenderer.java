package unnamed;

import android.view.View;

import org.json.JSONObject;

/**
 * Renders JSON data into views.
 *
 */
public interface NativeAdRenderer {

    /**
     * Render ad.
     *
     * @param view     View will be used to fill JSON data.
     * @param data     The Ad data in JSON format.
     * @param listener Listener notified when rendering is done.
     */
    void renderAd(View view, JSONObject data, Listener listener, boolean firstFlag, boolean secondFlag);

    /**
     * Extract data json object.
     *
     * @param view Renderer View
     * @return the JSON Data
     */
    JSONObject extractData(View view);

    /**
     * The interface Listener.
     */
    interface Listener {
        /**
         * On rendered.
         *
         * @param view     Renderer View
         * @param renderer rendered renderer
         * @param data     data rendered data
         * @param error    whether here are any errors during rendering
         */
        void onRendered(View view, NativeAdRenderer renderer, JSONObject data, boolean error);
    }
}
