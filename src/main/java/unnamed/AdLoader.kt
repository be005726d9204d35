/*
 * Declares a single load operation taking a placement, ad format, optional activity, callback and
 * an integer.
 */
package unnamed

import android.app.Activity

interface AdLoader {
    fun load(placementId: String, adFormat: AdFormat, activity: Activity?, listener: AdCallback, adLoader: Int)
}
