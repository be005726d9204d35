/*
 * Lets an ad source supply extra key-value data as an Android Bundle.
 */
package unnamed

import android.os.Bundle

interface ExtrasProvider {
    /**
     * 广告源拓展信息
     */
    fun getExtras(): Bundle
}
