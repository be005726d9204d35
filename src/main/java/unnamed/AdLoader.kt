package unnamed

import android.app.Activity

interface AdLoader {
    fun load(placementId: String, adFormat: AdFormat2, activity: Activity?, listener: AdCallback, adLoader: Int)
}
