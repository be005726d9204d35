/*
 * A process-wide holder, created once through getInstance, that keeps the application context. It
 * lends out the SdkInitializer engine and builds one from that context when none has been set.
 */
package unnamed

import android.content.Context

/** Holds the ad engine for the app; the adapters take it in their constructors. */
class CacheRegistry private constructor(private val appContext: Context) {
    private var engineRef: SdkInitializer? = null

    /**
     * The getter does not store what SdkInitializer.init returns, so until a value is set, every
     * read calls init again.
     */
    var engine: SdkInitializer
        get() = engineRef ?: SdkInitializer.init(appContext)
        set(value) {
            engineRef = value
        }

    /** The device id the config requests are signed with. */
    val cacheKey: String? get() = DeviceIdHolder.getInstance().loadId()

    companion object {
        @Volatile
        private var instance: CacheRegistry? = null

        @JvmStatic
        fun getInstance(context: Context): CacheRegistry =
            instance ?: synchronized(this) {
                // Double-checked locking on the volatile field. The application context is kept so
                // the singleton does not hold an Activity; the given context is used only if it
                // has none.
                instance ?: CacheRegistry(context.applicationContext ?: context).also { instance = it }
            }
    }
}
