/*
 * A process-wide store of app and device details. init fills the fields from the context and
 * reloads the saved user; setUser replaces the user and persists it. The getters turn unset values
 * into "". The IMEI may arrive later from a background thread, which is why that field is
 * volatile; toString joins the details into one text.
 */
package unnamed

import android.content.Context
import com.bytedance.sdk.openadsdk.core.cache.StringFog

/**
 * 设备信息单例类
 */
class ClientInfo {

    var deviceId: String? = null
        private set
    var userId: String = ""
        private set
    var userName: String = ""
        private set

    /**
     * These backing fields stay null until init runs; the public getters map null to "".
     */
    private var packageNameField: String? = null
    private var channelField: String? = null
    private var packageVersionCodeField: Int? = null
    private var appVersionCodeField: Int? = null
    private var tokenField: String? = null
    /**
     * Written from the worker thread that getImei starts and read from other threads.
     */
    @Volatile private var imei: String? = null
    private var countryCodeField: String? = null
    private var timeSlotField: Int? = null
    private var versionName: String? = null
    var advertiserId: String? = null
        private set
    /**
     * Set in init; until then setUser skips persisting.
     */
    private var store: PrefsStore? = null

    val token: String
        get() = tokenField ?: ""



    val packageName: String
        get() = packageNameField ?: ""

    /**
     * Typed Any so that an unset value can read as "" instead of a number; the same holds for both
     * version codes.
     */
    val timeSlot: Any
        get() = timeSlotField ?: ""

    val countryCode: String
        get() = countryCodeField ?: ""



    val packageVersionCode: Any
        get() = packageVersionCodeField ?: ""

    val channel: String
        get() = channelField ?: ""

    val appVersionCode: Any
        get() = appVersionCodeField ?: ""

    /**
     * 初始化设备信息
     */
    fun init(context: Context, deviceId: String) {
        // init must run before setUser can persist anything and before the getters return real
        // values.
        this.deviceId = deviceId
        packageNameField = context.packageName
        channelField = CHANNEL
        packageVersionCodeField = PackageUtils.getVersionCode(context, context.packageName)
        versionName = PackageUtils.getVersionName(context, context.packageName)
        // A fixed code, not read from the package.
        appVersionCodeField = 60001
        tokenField = StringFog.decrypt("")
        // Called for its side effect: it fills the cached IMEI or starts the background read. The
        // returned text is discarded.
        getImei(context)
        countryCodeField = DeviceInfo.getSimCountry(context)
        timeSlotField = TimeSlots.slotOf(context, System.currentTimeMillis())
        advertiserId = DeviceIdProvider.getAdvertiserId(context)
        
        // 初始化用户信息
        store = PrefsStoreProvider.getOrCreate(context, StringFog.decrypt(""))
        
        // store was assigned on the line above; a missing saved value reads as "".
        userId = store!!.getString(StringFog.decrypt(""), "") ?: ""
        userName = store!!.getString(StringFog.decrypt(""), "") ?: ""
        AdConfigManager.getInstance().log(userName)
    }

    /**
     * 设置用户信息
     */
    fun setUser(userId: String, userName: String) {
        SdkInitializer.logInfo(
            "${StringFog.decrypt("")}$userId${StringFog.decrypt("")}$userName]")
        // Memory is updated before the store, so the new user is visible even when persisting is
        // skipped.
        this.userId = userId
        this.userName = userName
        AdConfigManager.getInstance().log(userName)
        
        store?.putString(StringFog.decrypt(""), userId)
        store?.putString(StringFog.decrypt(""), userName)
    }



    /**
     * 获取IMEI，本地为空时在后台线程读取
     */
    fun getImei(context: Context): String {
        // Two stages: first the value DeviceIdProvider already cached, and only if that is empty,
        // a system read on a worker thread.
        if (imei.isNullOrEmpty()) {
            imei = DeviceIdProvider.peekImei(context)
            if (imei.isNullOrEmpty()) {
                // The read runs asynchronously, so this call still returns "" and a later call
                // sees the result.
                ThreadUtils.runAsync {
                    imei = DeviceIdProvider.fetchImei(context)
                    SdkInitializer.logInfo(
                        "${StringFog.decrypt("")}$imei")
                }
            }
        }
        return imei ?: ""
    }

    /**
     * 获取所有设备信息的字符串表示
     */
    override fun toString(): String {
        // Unset numeric values print as "", while an IMEI that was never read prints as null.
        return buildString {
            append("${StringFog.decrypt("")}$packageName")
            append("${StringFog.decrypt("")}$channel")
            append("${StringFog.decrypt("")}$packageVersionCode")
            append("${StringFog.decrypt("")}$appVersionCode")
            append("${StringFog.decrypt("")}$imei")
            append("${StringFog.decrypt("")}$timeSlot")
            append("${StringFog.decrypt("")}$countryCode")
            append("${StringFog.decrypt("")}}")
        }
    }

    companion object {
        /**
         * Evaluated once when the companion loads; init copies it into the instance.
         */
        private val CHANNEL = StringFog.decrypt("")

        /**
         * 单例实例
         * 使用 Lazy 实现线程安全的懒加载
         */
        @get:JvmName("lazyInstance")
        val instance: ClientInfo by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { ClientInfo() }

        /**
         * A Java-friendly accessor for the same lazy instance. The property getter is renamed to
         * lazyInstance on the JVM so the two names do not clash.
         */
        fun getInstance(): ClientInfo = instance
    }
}
