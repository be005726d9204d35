/*
 * Counts started activities through lifecycle callbacks; the app counts as in the background while
 * the count is zero. init registers the single instance once per process, and later calls return
 * early so no activity is counted twice.
 */
package unnamed

import android.app.Activity
import android.app.Application

/**
 * Whether the app's own notifications may be posted now: true while none of the app's activities is started
 * (the app is in the background). Started by NotificationClickManager.init.
 */
class BackgroundTracker private constructor() : EmptyActivityCallbacks() {
    private var startedActivities = 0
    private var registered = false

    fun isInBackground(): Boolean = startedActivities == 0

    override fun onActivityStarted(activity: Activity) {
        startedActivities++
    }

    override fun onActivityStopped(activity: Activity) {
        // The guard stops the count going below zero on a stop without a matching start, such as
        // for an activity started before init.
        if (startedActivities > 0) startedActivities--
    }

    companion object {
        private val instance = BackgroundTracker()

        @JvmStatic
        fun getInstance(): BackgroundTracker = instance

        @JvmStatic
        fun init(application: Application) {
            if (instance.registered) return
            instance.registered = true
            application.registerActivityLifecycleCallbacks(instance)
        }
    }
}
