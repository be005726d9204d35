package unnamed

import android.os.Bundle

/** Results of the format AdDisplayListener serves. */
interface StateCallbacks {
    fun onLoadSucceeded(extras: Bundle)
    fun onLoadError(extras: Bundle, adError: AdError3)
    fun onDisplayed(extras: Bundle)
    fun onShowError(extras: Bundle, adError: AdError3)
    fun onOpened(extras: Bundle)
    fun onDismissed(extras: Bundle)
}
