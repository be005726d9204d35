/*
 * Caches one PrefsStore per key in a plain HashMap. Each store is created from the application
 * context on first request, and later calls with the same key return that instance. getProvider is
 * the same lookup using defaultKey.
 */
package unnamed

import android.content.Context

import com.bytedance.sdk.openadsdk.core.cache.StringFog

/**
 * 数据存储封装工具
 */
object KeyValueStoreProvider {

    //默认存储标识
    val defaultKey = StringFog.decrypt("")

    //存储实例缓存
    private val providerMap = HashMap<String, PrefsStore>()

    /**
     * 获取默认存储实例
     * @param context 上下文
     */
    fun getProvider(context: Context): PrefsStore {
        return getProviderForKey(context, defaultKey)
    }

    /**
     * 获取指定标识的存储实例
     * @param context 上下文
     * @param key 存储标识
     */
    fun getProviderForKey(context: Context, key: String): PrefsStore {
        var instance = providerMap[key]
        if (instance == null) {
            instance = PrefsStoreProvider.getOrCreate(context.applicationContext, key)
            providerMap[key] = instance
        }
        return instance
    }
}
