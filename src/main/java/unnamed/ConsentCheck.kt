/*
 * A single-method contract that takes a Context and answers with a Boolean.
 */
package unnamed

import android.content.Context

/** The readiness check ReadinessGate asks (ConsentGate). */
interface ConsentCheck {
    fun checkConsent(context: Context): Boolean
}
