/*
 * An EventDecorator that stamps each event with the package name, the device model and the OS
 * release; a failure gets the same three values plus a flag.
 */
package unnamed;

import android.content.Context;
import android.os.Build;

/** Adds the device and the app's package to each update record; a failure record also says so. */
public final class DefaultEventDecorator implements EventDecorator {
    private final Context context;

    public DefaultEventDecorator(Context context) {
        this.context = context;
    }

    @Override
    public void decorate(EventBuilder event) {
        // addParam returns the builder, so the three calls chain on one event.
        event.addParam("package", context.getPackageName())
                .addParam("model", Build.MODEL)
                .addParam("os", Build.VERSION.RELEASE);
    }

    @Override
    public void decorateFailure(EventBuilder event) {
        // Reusing decorate gives success and failure records the same base parameters.
        decorate(event);
        event.addParam("failed", true);
    }
}
