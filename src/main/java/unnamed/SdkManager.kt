/*
 * A lazily created singleton that answers CacheStore queries through ConfigCache, using the
 * application context captured by init. init must run first with a non-null context, because
 * deviceId and elapsed dereference the stored context with !! and throw otherwise. setConfig
 * passes the listener on only when init found a config client.
 */
package unnamed

import android.content.Context
import okhttp3.internal.connection.StringFog

class SdkManager private constructor() : CacheStore {
    companion object {
        val Instance: SdkManager by lazy { SdkManager() }
    }

    private var appContext: Context? = null

    private var callback: ConfigListener? = null
    private var store: RemoteConfigClient? = null

    override val deviceId: String
        get() = ConfigCache.getInstance().getConfigName(appContext!!)

    /**
     * The context argument is ignored; the one stored by init is used.
     */
    override fun elapsed(context: Context): Long {
        return ConfigCache.getInstance().getRemainingTime(appContext!!)
    }

    override fun setConfig(listener: CacheCallback) {
        if (callback != null) {
            SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt(""))
            callback?.addTickListener(listener)
        }
    }

    override val isSupported: Boolean
        get() = ConfigCache.getInstance().hasDurationValue()

    fun init(context: Context?) {
        context ?: return
        appContext = context.applicationContext
        callback =
            AdSdkManager.instance.configClient?.also {
                store = it
            }
    }
}
