/*
 * Process-wide gate, reached through a lazy singleton, that reports whether the VpnStateMachine is
 * ready and whether the ConsentGate check passes. init must run first. It opens the preferences
 * store, attaches the VpnStateMachine to the context, takes the consent checker, and restores the
 * state cached under cacheKey. Until init has run, shutdown, isAvailable and checkAvailable log an
 * error and do nothing or return false.
 */
package unnamed

import android.content.Context
import android.util.Log

import kotlin.Lazy

import okhttp3.internal.connection.StringFog

class ReadinessGate {
    private var initialized = false
    private var context: Context? = null

    // 内部存储
    private var store: PrefsStore? = null
    private val cacheKey = StringFog.decrypt("")

    // 状态缓存
    private var cachedState: Int = -1

    fun getCachedState(): Int = cachedState

    fun setCachedState(state: Int) {
        cachedState = state
        // Writes through to preferences with an immediate commit, so the value survives restarts
        // and init can reload it.
        store?.putInt(cacheKey, state)
    }

    // 内部依赖
    private var checker: ConsentCheck? = null
    private var controller: VpnStateMachine? = null


    /**
     * 初始化组件
     * 必须在使用其他方法前调用
     */
    fun init(context: Context?) {
        // Second and later calls are ignored, even when they pass a different context.
        if (initialized) return
        store = PrefsStoreProvider.getOrCreate(context, StringFog.decrypt(""))
        VpnStateMachine.getInstance().attach(context!!)
        checker = ConsentGate.instance.value
        controller = VpnStateMachine.getInstance()
        this.context = context
        initialized = true
        // Loads the saved state, falling back to -1. setCachedState then writes the same value
        // back to the store.
        setCachedState(store?.getInt(cacheKey, -1) ?: -1)
    }

    /**
     * 停止控制器
     */
    fun shutdown() {
        if (!initialized) {
            Log.e(TAG, StringFog.decrypt(""))
            return
        }
        controller?.stop()
    }

    /**
     * 控制器是否就绪
     */
    fun isAvailable(): Boolean {
        if (!initialized) {
            Log.e(TAG, StringFog.decrypt(""))
            return false
        }
        return controller?.isReady() ?: false
    }

    /**
     * 检查器是否就绪
     */
    fun checkAvailable(): Boolean {
        if (!initialized) {
            Log.e(TAG, StringFog.decrypt(""))
            return false
        }
        return checker?.checkConsent(context!!) ?: false
    }

    companion object {
        @JvmField
        val TAG = StringFog.decrypt("")

        /**
         * 获取单例实例
         *
         * @return ReadinessGate 实例
         */
        fun getInstance(): ReadinessGate {
            return instanceLazy.value
        }

        /**
         * 获取懒加载实例
         */
        fun getLazy(): Lazy<ReadinessGate> {
            return instanceLazy
        }
        /**
         * 单例实例
         */
        private val instanceLazy: Lazy<ReadinessGate> = lazy {
            ReadinessGate()
        }
    }
}
