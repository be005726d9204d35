/*
 * The config facade's contract: setConfig registers the CacheCallback that hears the config's
 * remaining lifetime after each sync.
 */
package unnamed

import android.content.Context

/** The config facade SdkManager offers. */
interface CacheStore {
    val deviceId: String

    fun elapsed(context: Context): Long

    fun setConfig(listener: CacheCallback)

    val isSupported: Boolean
}
