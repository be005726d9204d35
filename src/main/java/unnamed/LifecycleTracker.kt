/*
 * Registers one activity-lifecycle callback object on the Application. It forwards resume and
 * pause of every activity other than three IronSource controller activities to IronSource.onResume
 * and onPause. register needs a context whose applicationContext is an Application; any failure,
 * including a failed cast, is caught and logged, and no callbacks are installed.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import com.ironsource.mediationsdk.IronSource
import com.ironsource.sdk.controller.ControllerActivity
import com.ironsource.sdk.controller.InterstitialActivity
import com.ironsource.sdk.controller.OpenUrlActivity

object LifecycleTracker {
    private val callbacks = LifecycleCallbacks()

    private fun isSdkActivity(activity: Activity): Boolean {
        // Any Exception thrown during the type checks yields false, so the activity is treated as
        // an app activity and forwarded.
        try {
            return activity is ControllerActivity || activity is OpenUrlActivity ||
                    activity is InterstitialActivity
        } catch (ignore: Exception) {
        }
        return false
    }

    fun register(context: Context) {
        try {
            val app = context.applicationContext
            (app as Application).registerActivityLifecycleCallbacks(callbacks)
        } catch (e: Throwable) {
            SdkLog.error(StringFog.decrypt(""), StringFog.decrypt("") + e.message)
        }

    }

    private class LifecycleCallbacks : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {}

        override fun onActivityResumed(activity: Activity) {
            // SDK activities are skipped, so only app screens drive IronSource resume and pause.
            if (!isSdkActivity(activity)) {
                IronSource.onResume(activity)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            if (!isSdkActivity(activity)) {
                IronSource.onPause(activity)
            }
        }

        override fun onActivityStopped(activity: Activity) {}

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }
}
