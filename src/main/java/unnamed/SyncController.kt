/*
 * Three small interfaces over the remote config sync: one restarts or resumes it, and the other
 * two register listeners for its results and its ticks.
 */
package unnamed

/** Starts the server config sync again (RemoteConfigClient). */
interface SyncController {
    fun restart()

    fun resume()
}

/** Takes listeners of the sync result (RemoteConfigClient). */
interface SyncCallback {
    fun addResultListener(listener: OperationCallback)
}

/** Takes listeners of the config lifetime (RemoteConfigClient). */
interface ConfigListener {
    fun addTickListener(listener: CacheCallback)
}
