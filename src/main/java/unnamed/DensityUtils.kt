package unnamed

import android.content.Context

class DensityUtils {
    companion object Instance {
        fun dpToPx(context: Context, dp: Float): Int {
            val scale = context.getResources().getDisplayMetrics().density
            return (dp * scale + 0.5f).toInt()
        }

        /** [dp] in pixels at the device's display density. */
        fun dp(dp: Float): Int = (dp * android.content.res.Resources.getSystem().displayMetrics.density + 0.5f).toInt()
    }
}
