/*
 * Converts density-independent pixels to whole device pixels using the display density.
 */
package unnamed

import android.content.Context

class DensityUtils {
    companion object Instance {
        fun dpToPx(context: Context, dp: Float): Int {
            val scale = context.getResources().getDisplayMetrics().density
            // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.625
            // gives 26.75, which becomes 26.
            return (dp * scale + 0.5f).toInt()
        }
    }
}
