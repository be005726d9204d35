/*
 * Wraps an ad SDK adapter in a process-wide singleton that answers typed config lookups and a
 * device-id query. init must run first: it starts AdSdkManager and SdkManager, keeps
 * AdSdkManager.instance as the adapter, stores the context and sets the initialized flag. Until
 * then, each query logs an error and returns a sentinel (-1, -1f, false or an empty string). log
 * does not check the flag and writes the token to ConfigCache.
 */
package unnamed

import android.content.Context
import android.util.Log
import okhttp3.internal.connection.StringFog

class AdConfigManager {
    companion object {
        @JvmField
        val TAG = StringFog.decrypt("")

        // 支持线程安全的懒加载单例模式
        private val instanceLazy = lazy { AdConfigManager() }

        @JvmStatic
        fun getInstance() = instanceLazy.value
    }

    private var adapter: AdSdkApi? = null
    private var initialized = false
    private var context: Context? = null

    /**
     * 初始化配置管理器
     * @param context Android上下文，建议传入ApplicationContext避免内存泄漏
     */
    fun init(context: Context?) {
        // Only the first call has any effect, so a context passed on a later call is ignored.
        if (initialized) return
        // A null context throws here, before any field is set, so initialized stays false and init
        // can be called again.
        AdSdkManager.instance.init(context!!)
        adapter = AdSdkManager.instance
        SdkManager.Instance.init(context)
        this.context = context
        initialized = true
    }

    /**
     * Hands callback and enabled to the adapter unchanged and returns this so that calls can be
     * chained.
     */
    fun configure(callback: OperationCallback, enabled: Boolean): AdConfigManager {
        if (!initialized) {
            Log.e(TAG, StringFog.decrypt(""))
            return this
        }
        adapter?.addSyncListener(callback, enabled)
        return this
    }

    fun queryInt(key: String): Int {
        if (!initialized) {
            Log.e(TAG, StringFog.decrypt(""))
            return -1
        }
        // A stored -1 cannot be told apart from the result of calling before init.
        return adapter?.getIntConfig(context!!, key) ?: -1
    }

    fun queryString(key: String): String {
        if (!initialized) {
            Log.e(TAG, StringFog.decrypt(""))
            return ""
        }

        return adapter?.getStringConfig(context!!, key) ?: ""
    }

    fun isSupported(key: String): Boolean {
        if (!initialized) {
            Log.e(TAG, StringFog.decrypt(""))
            return false
        }

        return adapter?.getBooleanConfig(context!!, key) ?: false
    }

    fun getInfo(): String {
        if (!initialized) {
            Log.e(TAG, StringFog.decrypt(""))
            return ""
        }

        return adapter!!.getDeviceId(context!!)
    }

    fun getLabel(): String = StringFog.decrypt("")

    fun getScore(key: String): Float {
        if (!initialized) {
            Log.e(TAG, StringFog.decrypt(""))
            return -1f
        }

        return adapter?.getFloatConfig(context!!, key) ?: -1f
    }

    fun log(token: String) {
        ConfigCache.getInstance().setToken(token)
    }
}
