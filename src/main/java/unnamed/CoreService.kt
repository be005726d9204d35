/*
 * A single-method contract that returns a Service subclass, which the caller can put into an
 * Intent.
 */
package unnamed

import android.app.Service

/** Hands out the resident Service class that the notification part starts. */
interface CoreService {
    fun getServiceClass(): Class<out Service>
}
