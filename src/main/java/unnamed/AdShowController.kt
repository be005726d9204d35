/*
 * Preloads ad data with an optional activity, reports an integer result through ShowCallback, and
 * is torn down through onDestroy.
 */
package unnamed

import android.app.Activity

/**
 * 广告展示控制器接口
 */
interface AdShowController {

    fun preload(adData: AdData, activity: Activity?, listener: ShowCallback)

    fun onDestroy()

    /**
     * 展示结果回调
     */
    interface ShowCallback {
        fun onResult(result: Int)
    }
}
