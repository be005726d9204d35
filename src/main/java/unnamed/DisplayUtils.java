/*
 * Static readers of display values. The density comes from the system resources, while size and
 * orientation come from the given context's resources.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;

/** The screen values of the device profile. */
public final class DisplayUtils {
    private DisplayUtils() {
    }

    /** The screen density in dpi. */
    public static int getDensity() {
        // Resources.getSystem() needs no context.
        return Resources.getSystem().getDisplayMetrics().densityDpi;
    }

    /** The screen size in pixels. */
    public static Point getScreenSize(Context context) {
        // These are the metrics of the app's window, which can leave out system bars, so they may
        // be smaller than the physical screen.
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** Configuration.ORIENTATION_PORTRAIT or ORIENTATION_LANDSCAPE. */
    public static int getOrientation(Context context) {
        // Read from the current configuration, so it reflects the rotation at the time of the
        // call.
        return context.getResources().getConfiguration().orientation;
    }
}
