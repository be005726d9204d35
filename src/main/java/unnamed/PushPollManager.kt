/*
 * Decides when a polled notification may be posted, and posts it. registerReceiver starts two
 * trigger sources on the main looper: a self-rescheduling poll Runnable, and a receiver for unlock
 * and home-key broadcasts. Both feed into tryPush, which checks the global switch, install age,
 * feature flag and screen state, then a per-trigger cooldown whose timestamps
 * ResidentNotificationManager stores. Only then does it rotate through the push style's actions to
 * pick the notification type. All state lives in this object, so registration happens once per
 * process.
 */
package unnamed

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Handler
import android.os.Looper

/**
 * Polled push: posts a notification of type 1001/1002 every RemoteConfig.pollPushIntervalMs, on unlock and on the
 * home key, each trigger rate-limited through the times ResidentNotificationManager keeps.
 */
object PushPollManager {
    const val TRIGGER_POLL = 1
    const val TRIGGER_UNLOCK = 2
    const val TRIGGER_HOME = 3

    /**
     * Guards registerReceiver, so repeated calls neither add a second receiver nor start a second
     * poll loop.
     */
    private var registered = false
    /**
     * Round-robin cursor into pushStyle.actions. It only grows, and the modulo in tryPush maps it
     * back into range.
     */
    private var nextIndex = 0
    private var appContext: Context? = null
    private val handler = Handler(Looper.getMainLooper())

    private val pollTask = object : Runnable {
        override fun run() {
            appContext?.let { tryPush(it, TRIGGER_POLL) }
            // Reschedules itself after each run and reads the interval afresh each time, so a
            // changed pollPushIntervalMs applies from the next cycle.
            handler.postDelayed(this, RemoteConfig.pollPushIntervalMs)
        }
    }

    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                Intent.ACTION_USER_PRESENT -> tryPush(context, TRIGGER_UNLOCK)
                Intent.ACTION_CLOSE_SYSTEM_DIALOGS ->
                    if (intent.getStringExtra("reason") == "homekey") tryPush(context, TRIGGER_HOME)
            }
        }
    }

    fun registerReceiver(context: Context) {
        if (registered) return
        registered = true
        val app = context.applicationContext
        appContext = app
        val filter = IntentFilter(Intent.ACTION_USER_PRESENT)
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS)
        app.registerReceiver(receiver, filter)
        // The first poll waits a full interval instead of running immediately.
        handler.postDelayed(pollTask, RemoteConfig.pollPushIntervalMs)
    }

    /** Posts the next push for [trigger] when the switches, gates and that trigger's interval allow it. */
    fun tryPush(context: Context, trigger: Int): Boolean {
        if (!RemoteConfig.allPushEnabled) return false
        if (!AppInfoUtils.isInstalledLongEnough(context) || !AppInfoUtils.isFeatureEnabled(context)) return false
        // Unlock is exempt from this check. Poll and home triggers are dropped while the keyguard
        // is up or the screen is off.
        if (trigger != TRIGGER_UNLOCK &&
            (AppInfoUtils.isKeyguardLocked(context) || !ScreenStateMonitor.isScreenOn(context))) return false
        val now = System.currentTimeMillis()
        when (trigger) {
            TRIGGER_UNLOCK -> {
                // Cooldown example: with unlockPushIntervalMs 600000 and the last unlock push
                // 300000 ms ago, 300000 is below the limit and nothing is posted. The stored time
                // changes only when a push goes ahead.
                if (now - ResidentNotificationManager.getScreenOnNotificationMillis(context) < RemoteConfig.unlockPushIntervalMs) return false
                ResidentNotificationManager.setScreenOnNotificationMillis(context, now)
            }
            TRIGGER_HOME -> {
                if (now - ResidentNotificationManager.getHomePushNotificationMillis(context) < RemoteConfig.homePushIntervalMs) return false
                ResidentNotificationManager.setHomePushNotificationMillis(context, now)
            }
            else -> {
                if (now - ResidentNotificationManager.getStepNotificationMillis(context) < RemoteConfig.pollPushIntervalMs) return false
                ResidentNotificationManager.setStepNotificationMillis(context, now)
            }
        }
        val actions = ServiceLocator.pushStyle.actions
        // Example: with three actions, successive posts use indices 0, 1, 2, 0. The first element
        // of the chosen Triple is the notification type.
        val type = actions[nextIndex++ % actions.size].first
        NotificationHelper.showNotification(
            context, type,
            PollingChannelHelper.getPollingChannelId(context),
            PollingChannelHelper.getPollingChannelName(context),
            trigger
        )
        return true
    }
}
