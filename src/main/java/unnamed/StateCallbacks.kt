/*
 * Load, show, open and dismiss callbacks for one ad format. Every call carries a non-null extras
 * Bundle, and errors arrive as MediationError.
 */
package unnamed

import android.os.Bundle

/** Results of the format AdDisplayListener serves. */
interface StateCallbacks {
    fun onLoadSucceeded(extras: Bundle)
    fun onLoadError(extras: Bundle, adError: MediationError)
    fun onDisplayed(extras: Bundle)
    fun onShowError(extras: Bundle, adError: MediationError)
    fun onOpened(extras: Bundle)
    fun onDismissed(extras: Bundle)
}
