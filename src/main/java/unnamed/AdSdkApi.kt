/*
 * Reads typed server config values by key for a Context and returns the device id. It also
 * registers a callback for config syncs, passing notifyIfStored along as given.
 */
package unnamed

import android.content.Context

/** Queries of the server config (AdSdkManager), used through AdConfigManager. */
interface AdSdkApi {
    fun getDeviceId(context: Context): String

    fun getIntConfig(context: Context, key: String): Int

    fun getStringConfig(context: Context, key: String): String

    fun getFloatConfig(context: Context, key: String): Float

    fun getBooleanConfig(context: Context, key: String): Boolean

    fun addSyncListener(callback: OperationCallback, notifyIfStored: Boolean)
}
