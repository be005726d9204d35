/*
 * Two outcome callbacks, each handed a list of AdEvent.
 */
package unnamed;

import java.util.List;

/** The outcome of one EventUploader.upload. */
public interface UploadCallback {
    void onSuccess(List<AdEvent> events);

    void onFailure(List<AdEvent> events);
}
