/*
 * Foreground Service whose whole lifecycle is handed to a ForegroundServiceController. The
 * controller is attached in onCreate and detached before the framework teardown in onDestroy, and
 * it answers start commands and binds. ResidentServiceProvider exposes this class through the
 * CoreService interface.
 */
package unnamed

import android.app.Service
import android.content.Intent
import android.os.IBinder

/** The resident foreground Service that holds the ongoing notification through its ForegroundServiceController. */
class ResidentService : Service() {
    private val controller = ForegroundServiceController()

    override fun onCreate() {
        super.onCreate()
        controller.attachService(this)
    }

    override fun onDestroy() {
        controller.detachService()
        super.onDestroy()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int =
        controller.onStartCommand(this, intent, flags, startId)

    override fun onBind(intent: Intent?): IBinder = controller.onBind(intent)
}

/** The CoreService App registers: hands out the resident Service class. */
class ResidentServiceProvider : CoreService {
    override fun getServiceClass(): Class<out Service> = ResidentService::class.java
}
