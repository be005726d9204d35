package unnamed

import android.content.Context

/** The readiness check AdSdkManager2 asks (ConsentGate). */
interface ConsentGate2 {
    fun checkConsent(context: Context): Boolean
}
