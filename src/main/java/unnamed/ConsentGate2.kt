package unnamed

import android.content.Context

/** The readiness check ReadinessGate asks (ConsentGate). */
interface ConsentGate2 {
    fun checkConsent(context: Context): Boolean
}
