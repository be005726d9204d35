/*
 * Keeps a Service in the foreground and rebuilds its notification on a timer. attachService or
 * onStartCommand stores the service, starts it in the foreground with a notification from
 * ResidentNotification on API 26+, and schedules a main-looper heartbeat. detachService clears the
 * service and cancels the heartbeat. The heartbeatScheduled flag stops repeated starts from
 * queuing more than one loop.
 */
package unnamed

import android.app.Notification
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message

class ForegroundServiceController {
    var service: Service? = null
        private set
    private val binder = LocalBinder()
    private var heartbeatScheduled = false

    companion object {
        private var heartbeatIntervalMs = 5000L
    }


    private fun createNotification(context: Context): Notification? {
        return ResidentNotification.buildNotification(context)
    }

    private fun startForegroundCompat(service: Service) {
        // Below API 26 nothing is started in the foreground, though the heartbeat is still
        // scheduled.
        if (Build.VERSION.SDK_INT >= 26) {
            try {
                // The notification id depends on the package name length, so a 15-character name
                // gives 10015. If no notification can be built, the service stops itself instead.
                service.startForeground(
                    10000 + service.packageName.length,
                    createNotification(service) ?: return service.stopSelf()
                )
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    // Repeats on the main looper for as long as a service is attached.
    private val heartbeatHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            // Once service is null, no next message is posted and the loop ends.
            service?.let {
                // The built notification is discarded; only the build call repeats.
                createNotification(it)
                sendEmptyMessageDelayed(0, heartbeatIntervalMs)
            }
        }
    }


    private fun scheduleHeartbeat() {
        // This guard keeps repeated attach or start calls from stacking timers.
        if (heartbeatScheduled) return
        heartbeatHandler.sendEmptyMessageDelayed(0, heartbeatIntervalMs)
        heartbeatScheduled = true
    }


    fun attachService(service: Service) {
        this.service = service
        startForegroundCompat(service)
        scheduleHeartbeat()
    }

    // Called when the service is destroyed: stops the heartbeat and drops the service.
    fun detachService() {
        service = null
        // Removing message 0 cancels the pending heartbeat. Resetting the flag lets a later attach
        // schedule it again.
        heartbeatHandler.removeMessages(0)
        heartbeatScheduled = false
    }

    fun onBind(intent: Intent?): IBinder = binder
    fun onStartCommand(
        service: Service,
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        this.service = service
        startForegroundCompat(service)
        scheduleHeartbeat()
        // START_STICKY asks the system to recreate the service after it is killed.
        return Service.START_STICKY
    }

    inner class LocalBinder : Binder() {
        private val outerService = this@ForegroundServiceController.service
    }
}
