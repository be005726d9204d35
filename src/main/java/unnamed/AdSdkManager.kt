/*
 * Holds one lazily created manager. After init, a single RemoteConfigClient serves as the sync
 * controller, the result callback and the config listener. The manager reads config values from
 * ConfigCache. Every config getter first calls restartSyncIfExpired, so a read can restart the
 * sync, and a ProfileStore change resumes it. init must run before any getter, because the getters
 * dereference appContext with !! and throw without it.
 */
package unnamed

import android.content.Context

import okhttp3.internal.connection.StringFog

class AdSdkManager private constructor() : AdSdkApi {
    private var appContext: Context? = null
    private var listener: SyncController? = null
    var configClient: RemoteConfigClient? = null
        private set
    private var syncCallback: SyncCallback? = null
    private var configListener: ConfigListener? = null
    /**
     * Built once per manager, so init registers the same listener object with ProfileStore. Each
     * change calls handleEvent, which resumes the controller if one is set.
     */
    private val profileListener = ProfileChangeListener { handleEvent(this, it) }

    /**
     * 配置过期时记录日志并重新启动
     */
    private fun restartSyncIfExpired() {
        val info = ConfigCache.getInstance()
        // appContext!! throws if init has not yet stored a context.
        if (info.isExpired(appContext!!)) {
            SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt("") + ConfigCache.getInstance().getUpdateTimeText())
            if (listener != null) {
                listener!!.restart()
            }
        }
    }

    /**
     * 获取设备ID
     * @param context 上下文
     */
    override fun getDeviceId(context: Context): String {
        restartSyncIfExpired()
        // The context argument is not used here. The account id is read with the application
        // context captured in init.
        return ConfigCache.getInstance().getAccountId(appContext!!)
    }

    /**
     * 获取服务端下发int值参数
     * @param context 上下文
     */
    override fun getIntConfig(context: Context, key: String): Int {
        restartSyncIfExpired()
        // Unlike getDeviceId, this lookup uses the caller's context. Only the expiry check depends
        // on init having run.
        return ConfigCache.getInstance().getIntByKey(context, key)
    }

    /**
     * 获取服务端下发string值参数
     * @param context 上下文
     */
    override fun getStringConfig(context: Context, key: String): String {
        restartSyncIfExpired()
        return ConfigCache.getInstance().getStringByKey(context, key)
    }

    /**
     * 获取服务端下发float值参数
     * @param context 上下文
     */
    override fun getFloatConfig(context: Context, key: String): Float {
        restartSyncIfExpired()
        return ConfigCache.getInstance().getFloatByKey(context, key)
    }

    /**
     * 获取服务端下发boolean值参数
     * @param context 上下文
     */
    override fun getBooleanConfig(context: Context, key: String): Boolean {
        restartSyncIfExpired()
        // The Boolean is whatever ConfigCache.hasKeyValue reports for the key, with no separate
        // value parsing here.
        return ConfigCache.getInstance().hasKeyValue(context, key)
    }

    /**
     * 获取应用启动时间戳
     */
    fun getTimeSinceLastLaunch(): Long {
        return LaunchCounter.getInstance().getTimeSinceLastLaunch()
    }

    /**
     * 获取应用启动次数
     */
    fun getLaunchCount(): Int {
        return LaunchCounter.getInstance().getLaunchCount()
    }

    /**
     * 通知加载回调，必要时发送成功通知
     */
    override fun addSyncListener(callback: OperationCallback, notifyIfStored: Boolean) {
        val sync = syncCallback
        // syncCallback is null before init, so a listener added then is dropped and nothing else
        // happens.
        if (sync != null) {
            SdkLog.debug(StringFog.decrypt(""), StringFog.decrypt(""))
            sync.addResultListener(callback)
            // With notifyIfStored, a listener added after a config is already cached also asks the
            // client to post a success notification, instead of relying on the next sync.
            if (notifyIfStored) {
                if (ConfigCache.getInstance().hasStoredConfig(appContext!!)) {
                    configClient?.postNotifySuccess()
                }
            }
        }
    }

    /**
     * instance reads a lazy in Kotlin's default synchronized mode, so concurrent first accesses
     * still build one manager. The private constructor leaves this as the only way to get one.
     */
    companion object {

        /**
         * 获取管理器单例
         * @return SDK管理器
         */
        val instance: AdSdkManager
            get() = instanceLazy.value

        private fun handleEvent(manager: AdSdkManager, source: ProfileStore) {
            SdkLog.info(StringFog.decrypt(""), StringFog.decrypt(""))
            if (manager.listener != null) {
                manager.listener!!.resume()
            }
        }

        /**
         * 单例对象获取
         */
        private val instanceLazy = lazy { AdSdkManager() }
    }

    /**
     * 初始化SDK
     * @param context 上下文
     */
    fun init(context: Context?) {
        // A null context makes init do nothing, and every field stays null.
        if (context == null) {
            return
        }
        // Calling init again creates a fresh client and points all three roles at it.
        val configClient = RemoteConfigClient(context)
        this.configClient = configClient
        this.appContext = context.applicationContext
        // One object fills all three roles, so restart, resume and listener registration all reach
        // the same client.
        listener = configClient
        syncCallback = configClient
        configListener = configClient
        val cm = ProfileStore.getInstance(context)
        cm.addListener(profileListener, false)
        SdkLog.info(StringFog.decrypt(""), StringFog.decrypt(""))
        // Sync is restarted unconditionally on init, whatever the expiry state, and only then is
        // the launch recorded.
        listener!!.restart()
        LaunchCounter.getInstance().recordLaunch(context)
    }
}
