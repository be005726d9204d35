package unnamed

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import java.io.IOException
import java.net.UnknownHostException
import java.util.Timer
import java.util.concurrent.TimeUnit
import javax.net.ssl.SSLException
import okhttp3.Call
import okhttp3.Callback
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.Response
import okhttp3.internal.connection.StringFog
import com.talbevo.kern.utils.crypto.AesStringCipher
import org.json.JSONObject

/**
 * 远程配置客户端
 * 上报设备信息并从服务器获取配置，与配置缓存联动
 */
class RemoteConfigClient(private val context: Context) : SyncController, SyncCallback, ConfigListener, Runnable, Callback {

    private val httpClient: OkHttpClient

    // 请求及上报时携带的参数
    private val appKey: String = StringFog.decrypt("")

    private var appVersion: Int

    // 同步结果回调列表
    private val resultListeners = mutableListOf<OperationCallback>()
    // 状态更新回调列表
    private val tickListeners = mutableListOf<CacheCallback>()

    // 失败重试的延迟时间（毫秒）
    private val retryDelays = arrayOf<Long>(30L * 1000L, 60L * 1000L)

    private val retryTimer = Timer()

    // 备用地址（域名解析失败）
    private var hostFallbackUrl: String = StringFog.decrypt("")

    // 备用地址（SSL异常）
    private var sslFallbackUrl: String

    // 是否允许重试
    private var retryAllowed = true

    // 当前重试次数
    private var retryCount = 0

    // 主地址
    private var primaryUrl: String

    // 当前使用的地址
    private var currentUrl: String? = null

    // 上次同步时间戳
    private var lastSyncTime: Long = 0

    // 最近一次请求地址
    private var lastRequestUrl: String? = null

    // ==================== 常量定义 ====================
    private val eventCode = 60001

    private var deviceId: String = ""

    init {
        deviceId = JsonConfigLoader.getStringValue(context)

        val builder = OkHttpClient.Builder()
        httpClient = builder
            .connectTimeout(30L, TimeUnit.SECONDS)
            .writeTimeout(30L, TimeUnit.SECONDS)
            .readTimeout(30L, TimeUnit.SECONDS)
            .build()
        ConfigCache.getInstance()
        requestCount = ConfigCache.getRequestCount(context)

        appVersion = JsonConfigLoader.getId(context)

        primaryUrl = StringFog.decrypt("") + deviceId + StringFog.decrypt("")

        sslFallbackUrl = StringFog.decrypt("") + deviceId + StringFog.decrypt("")
    }

    // ==================== 私有辅助方法 ====================

    /**
     * 停止并重新启动同步
     */
    private fun resetAndSchedule() {
        syncing = false
        scheduleSync()
    }

    /**
     * 启动同步任务
     */
    private fun scheduleSync() {
        if (syncing) {
            return
        }
        syncing = true
        ThreadUtils.execute(this)
        lastSyncTime = System.currentTimeMillis()
    }

    /**
     * 获取距上次同步的时间差，最多十分钟
     */
    private fun getElapsedSinceSync(): Long {
        val diff = kotlin.math.abs(System.currentTimeMillis() - lastSyncTime)
        return kotlin.math.min(diff, 10 * 60 * 1000L)
    }

    override fun restart() {
        retryCount = 0
        currentUrl = primaryUrl
        scheduleSync()
    }

    /**
     * 触发一次同步检查
     */
    override fun run() {
        if (!NetworkInfoHelper.isNetworkConnected(context)) {
            SdkLog.info(logTag, StringFog.decrypt(""))
            syncing = false
            retryAllowed = true
            delayIndex = 0
            failCount = 0
            return
        }
        ConfigCache.getInstance()
        val firstLaunch = ConfigCache.getFirstLaunchTime(context)
        if (DayChecker.isToday(firstLaunch)) {
            sendRequest()
        } else {
            requestCount = 0
            ConfigCache.getInstance()
            ConfigCache.clearTimestamp(context)
            sendRequest()
        }
    }

    /**
     * 发送HTTP请求获取远程配置
     */
    private fun sendRequest() {
        if (requestCount < 100) {
            requestCount++
            var requestBody: String
            val requestBuilder = Request.Builder()
            val deviceInfo = RequestParamsBuilder.buildDeviceInfo(context).toString()
            SdkLog.info(logTag, StringFog.decrypt("") + deviceInfo)
            try {
                requestBody = AesStringCipher.encrypt(deviceInfo, StringFog.decrypt(""))
                try {
                    SdkLog.info(logTag, StringFog.decrypt("") + requestBody)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } catch (e: Exception) {
                requestBody = deviceInfo
                e.printStackTrace()
            }
            val headers = RequestParamsBuilder.buildSignedHeaders(requestBody, true)
            SdkLog.debug(logTag, StringFog.decrypt("") + headers)
            val body = RequestParamsBuilder.getBody(requestBody).toString()
            SdkLog.debug(logTag, StringFog.decrypt("") + body)
            val mediaType = StringFog.decrypt("").toMediaTypeOrNull()
            val bodyContent = RequestBody.create(mediaType, body)
            requestBuilder.url(currentUrl!!).headers(headers).post(bodyContent)
            val call = httpClient.newCall(requestBuilder.build())
            call.enqueue(this)
            SdkLog.debug(logTag, StringFog.decrypt("") + currentUrl)
            val versionStr = appVersion.toString()
            RequestSender.send(versionStr, eventCode.toString(), appKey, currentUrl, retryCount.toString())
            lastRequestUrl = currentUrl
            ConfigCache.getInstance()
            ConfigCache.saveRequestCount(context, requestCount)
            SdkLog.verbose(logTag, StringFog.decrypt("") + requestCount + StringFog.decrypt(""))
        } else {
            SdkLog.verbose(logTag, StringFog.decrypt(""))
            syncing = false
        }
    }

    // ==================== OkHttp 回调 ====================

    override fun onFailure(call: Call, e: IOException) {
        var retryMsg: String? = ""
        val versionStr = appVersion.toString()
        val code = eventCode.toString()
        val key = appKey
        val lastUrl = lastRequestUrl
        val retryCountStr = retryCount.toString()
        val msg = unknownValue
        val errorMsg = e.message
        val elapsed = getElapsedSinceSync()
        val tag = logTag
        AdManager.getInstance()
            .event(StringFog.decrypt(""))
            .addParam(StringFog.decrypt(""), versionStr)
            .addParam(StringFog.decrypt(""), code)
            .addParam(StringFog.decrypt(""), key)
            .addParam(StringFog.decrypt(""), lastUrl)
            .addParam(StringFog.decrypt(""), retryCountStr)
            .addParam(StringFog.decrypt(""), msg)
            .addParam(StringFog.decrypt(""), errorMsg)
            .addParam(StringFog.decrypt(""), elapsed)
            .send()
        retryAllowed = true
        SdkLog.warn(tag, StringFog.decrypt("") + e)
        postNotifyFailed(StringFog.decrypt("") + e.message, msg)
        if (failCount < 2) {
            failCount++
            if (e is UnknownHostException) {
                retryMsg = StringFog.decrypt(
                    if (retryAllowed) {
                        currentUrl = hostFallbackUrl
                        resetAndSchedule()
                        ""
                    } else {
                        ""
                    }
                )
            } else if (e is SSLException) {
                retryMsg = StringFog.decrypt(
                    if (retryAllowed) {
                        currentUrl = sslFallbackUrl
                        resetAndSchedule()
                        ""
                    } else {
                        ""
                    }
                )
            } else {
                if (delayIndex > 1) {
                    delayIndex = 0
                }
                try {
                    val delay = retryDelays[delayIndex]
                    retryMsg = StringFog.decrypt("") + delay / 1000L + StringFog.decrypt("")
                    retryTimer.schedule(RetryTask(this), delay)
                    delayIndex++
                } catch (e2: Exception) {
                    e2.printStackTrace()
                }
            }
            SdkLog.debug(tag, StringFog.decrypt("") + failCount + StringFog.decrypt("") + retryMsg + " ")
        } else {
            SdkLog.verbose(tag, StringFog.decrypt("") + failCount + StringFog.decrypt(""))
            delayIndex = 0
            failCount = 0
            currentUrl = primaryUrl
            syncing = false
        }
        retryCount = failCount
    }

    override fun onResponse(call: Call, response: Response) {
        val responseStr = response.body?.string()
        val tag = logTag
        SdkLog.info(tag, StringFog.decrypt("") + responseStr)
        try {
            val json = JSONObject(responseStr!!)
            val errorCode = json.getString(StringFog.decrypt(""))
            if (errorCode == StringFog.decrypt("")) {
                val ttl = json.optLong(StringFog.decrypt(""))
                val manifest = RequestParamsBuilder.parseConfig(json)
                if (manifest != null) {
                    manifest.timestamp = ttl
                }
                if (manifest != null) {
                    ConfigCache.getInstance()
                    ConfigCache.saveAccountId(
                        context,
                        manifest.section?.title,
                    )
                    val accountDetail = json.optJSONObject(StringFog.decrypt(""))
                    if (accountDetail != null) {
                        val accountIds = accountDetail.optJSONArray(StringFog.decrypt(""))
                        if (accountIds != null && accountIds.length() > 0) {
                            ConfigCache.getInstance().setAccountId(context, accountIds.toString())
                        }
                    }
                    ConfigCache.getInstance()
                    ConfigCache.saveUpdateTime(
                        context,
                        manifest.section?.header?.title,
                    )
                    ConfigCache.getInstance()
                    ConfigCache.saveUserToken(
                        context,
                        manifest.section?.header?.path,
                    )
                    ConfigCache.getInstance().saveEncryptedConfig(context, responseStr)
                    ConfigCache.getInstance().setDuration(context, ttl)
                    val countdownMs = ttl * 1000
                    Handler(Looper.getMainLooper()).post { notifyTick(this, countdownMs) }
                    ConfigCache.getInstance().setConfig(manifest)
                    SdkLog.debug(tag, StringFog.decrypt("") + ConfigCache.getInstance().getUpdateTimeText())
                    SdkLog.debug(tag, StringFog.decrypt(""))
                    VpnStateMachine.getInstance().checkState()
                    postNotifySuccess()
                } else {
                    val msg = unknownValue
                    postNotifyFailed(StringFog.decrypt(""), msg)
                    SdkLog.warnMessages(tag, StringFog.decrypt(""), msg)
                }
            } else {
                val errorDesc = json.optString(StringFog.decrypt(""))
                val errorDetail = json.optString(StringFog.decrypt(""))
                val versionStr = appVersion.toString()
                val code = eventCode.toString()
                val key = appKey
                val lastUrl = lastRequestUrl
                val retryCountStr = retryCount.toString()
                val elapsed = getElapsedSinceSync()
                AdManager.getInstance()
                    .event(StringFog.decrypt(""))
                    .addParam(StringFog.decrypt(""), versionStr)
                    .addParam(StringFog.decrypt(""), code)
                    .addParam(StringFog.decrypt(""), key)
                    .addParam(StringFog.decrypt(""), lastUrl)
                    .addParam(StringFog.decrypt(""), retryCountStr)
                    .addParam(StringFog.decrypt(""), errorCode)
                    .addParam(StringFog.decrypt(""), errorDesc)
                    .addParam(StringFog.decrypt(""), errorDetail)
                    .addParam(StringFog.decrypt(""), elapsed)
                    .send()
                postNotifyFailed(errorDesc ?: "", errorCode)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            postNotifyFailed(StringFog.decrypt("") + e.message, unknownValue)
        }
        val businessModel = ConfigCache.getInstance()
            .getConfigValue(context, unknownValue)
        val customerId = if (TextUtils.isEmpty(businessModel)) unknownValue else businessModel
        val configJson = ConfigCache.getInstance().getAllJson(context)
        val versionStr = appVersion.toString()
        val code = eventCode.toString()
        val key = appKey
        val lastUrl = lastRequestUrl
        val retryCountStr = retryCount.toString()
        val errorField = ConfigCache.getInstance().getConfigValueAlt(context, unknownValue)
        val elapsed = getElapsedSinceSync()
        AdManager.getInstance()
            .event(StringFog.decrypt(""))
            .addParam(StringFog.decrypt(""), versionStr)
            .addParam(StringFog.decrypt(""), code)
            .addParam(StringFog.decrypt(""), key)
            .addParam(StringFog.decrypt(""), lastUrl)
            .addParam(StringFog.decrypt(""), retryCountStr)
            .addParam(StringFog.decrypt(""), errorField)
            .addParam(StringFog.decrypt(""), customerId)
            .addParam(StringFog.decrypt(""), customerId)
            .addParam(StringFog.decrypt(""), configJson)
            .addParam(StringFog.decrypt(""), elapsed)
            .send()
        customerId?.toIntOrNull()?.let { AdManager.getInstance().setSyncInterval(it) }
        syncing = false
        retryAllowed = false
        if (!RequestParamsBuilder.isConfigured()) {
            RequestParamsBuilder.markConfigured()
        }
        if (failCount > 0) {
            failCount = 0
        }
        if (delayIndex > 0) {
            delayIndex = 0
        }
    }

    /**
     * 通知同步成功
     */
    fun postNotifySuccess() {
        Handler(Looper.getMainLooper()).post { notifySuccess(this) }
    }

    /**
     * 通知同步失败
     */
    fun postNotifyFailed(msg: String, code: String) {
        Handler(Looper.getMainLooper()).post { notifyFailed(this, msg, code) }
    }

    /**
     * 添加状态监听器
     */
    override fun addTickListener(listener: CacheCallback) {
        if (!tickListeners.contains(listener)) {
            tickListeners.add(listener)
        }
    }

    /**
     * 添加结果监听器
     */
    override fun addResultListener(listener: OperationCallback) {
        if (!resultListeners.contains(listener)) {
            resultListeners.add(listener)
        }
    }

    override fun resume() {
        syncing = false
        restart()
    }

    companion object {
        private var syncing = false
        private var failCount = 0
        private var delayIndex = 0
        private var requestCount = 0
        private val logTag = StringFog.decrypt("")
        private val unknownValue = StringFog.decrypt("")

        /**
         * 通知状态更新
         */
        private fun notifyTick(client: RemoteConfigClient, remainingMs: Long) {
            if (client.tickListeners.isNotEmpty()) {
                for (listener in client.tickListeners) {
                    listener.onTick(remainingMs)
                }
            }
        }

        /**
         * 通知同步成功
         */
        private fun notifySuccess(client: RemoteConfigClient) {
            if (client.resultListeners.isNotEmpty()) {
                for (listener in client.resultListeners) {
                    listener.onSuccess()
                }
            }
        }

        /**
         * 通知同步失败
         */
        private fun notifyFailed(client: RemoteConfigClient, errorMsg: String, errorCode: String) {
            if (client.resultListeners.isNotEmpty()) {
                for (listener in client.resultListeners) {
                    listener.onFailed(errorMsg, errorCode)
                }
            }
        }
    }
}
