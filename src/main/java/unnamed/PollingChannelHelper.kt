/*
 * Builds identifier strings by appending fixed suffixes to the app's package name.
 */
package unnamed

import android.content.Context

object PollingChannelHelper {

    fun getPollingChannelId(context: Context): String {
        return "${context.packageName}_polling_channel_id"
    }

    fun getPollingChannelName(context: Context): String {
        return "${context.packageName}_polling_channel_name"
    }
}
