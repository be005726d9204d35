/*
 * Holds push timing and switch settings in memory and rewrites them from an AB config JSON string
 * passed to applyConfig. The string may be an array of objects with param_key and param_value, or
 * one flat object keyed by the same names. The raw minutes or seconds are stored, and the public
 * getters convert them to milliseconds. Switches are true only for the value 1, and coinEnabled is
 * taken from the caller rather than from the JSON.
 */
package unnamed

import org.json.JSONArray
import org.json.JSONObject
import org.json.JSONTokener
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

object RemoteConfig {

    /** 轮询推送时间间隔ab配置， 单位：minutes */
    private var pollPushMinutes = 30L
    /** 轮询推送时间间隔ab配置， 单位：milliseconds */
    val pollPushIntervalMs: Long
        get() = pollPushMinutes.minutes.inWholeMilliseconds

    /** 解锁推送时间间隔ab配置， 单位：seconds */
    private var unlockPushSeconds = 30L
    /** 解锁推送时间间隔ab配置， 单位：milliseconds */
    val unlockPushIntervalMs: Long
        get() = unlockPushSeconds.seconds.inWholeMilliseconds

    /** HOME键推送时间间隔ab配置， 单位：seconds */
    private var homePushSeconds = 30L
    /** HOME键推送时间间隔ab配置， 单位：milliseconds */
    val homePushIntervalMs: Long
        get() = homePushSeconds.seconds.inWholeMilliseconds

    /** 总开关是否开启 */
    var allPushEnabled = false
        /**
         * These flags change only through applyConfig and stay false until a config sets them to
         * 1.
         */
        private set

    /** vpn推送开关,1：打开，2；关闭 */
    var vpnPushEnabled = false
        private set

    /** mcc推送开关,1：打开，2；关闭 */
    var mccPushEnabled = false
        private set

    /** 安装时间限制ab配置，单位minutes */
    private var installTimeMinutes = 0L
    /** 安装时间限制ab配置，单位milliseconds */
    val installTimeIntervalMs: Long
        get() = installTimeMinutes.minutes.inWholeMilliseconds

    /** 是否打开网赚/游戏币 */
    var coinEnabled = false
        private set

    /**
     * 根据 AB 配置 JSON 更新内存配置。
     */
    fun applyConfig(jsonString: String, coinEnable: Boolean) {
        try {
            ServiceLocator.logSink.onResult("AB配置：${jsonString}")
            // nextValue only decides the JSON shape; each branch then parses the whole string
            // again.
            val json = JSONTokener(jsonString).nextValue()
            if (json is JSONArray) {
                val jsonArray = JSONArray(jsonString)
                val len = jsonArray.length()
                // Entries apply in order, so a repeated param_key ends with its last value.
                // Unknown keys are skipped, and settings with no entry keep their current values.
                // A non-object element makes getJSONObject throw, leaving earlier entries applied.
                if (len > 0) for (j in 0 until len) {
                    when (jsonArray.getJSONObject(j).optString("param_key") ?: "") {
                        //轮询推送时间间隔ab配置
                        "rpush_1" -> {
                            // A missing or non-numeric param_value falls back to 30, and values
                            // are not range-checked. Example: 30 is stored as minutes,
                            // pollPushIntervalMs gives 1,800,000, and the log divides that back to
                            // 30.
                            pollPushMinutes = jsonArray.getJSONObject(j).optInt("param_value", 30).toLong()
                            ServiceLocator.logSink.onResult("轮询推送时间间隔ab配置：${pollPushIntervalMs / 60 / 1000}分钟，默认配置30分钟")
                        }
                        //解锁推送时间间隔ab配置
                        "rpush_2" -> {
                            unlockPushSeconds = jsonArray.getJSONObject(j).optInt("param_value", 30).toLong()
                            ServiceLocator.logSink.onResult("解锁推送时间间隔ab配置：${unlockPushIntervalMs / 1000}秒，默认30秒")
                        }
                        //HOME键推送时间间隔ab配置
                        "rpush_3" -> {
                            homePushSeconds = jsonArray.getJSONObject(j).optInt("param_value", 30).toLong()
                            ServiceLocator.logSink.onResult("HOME键推送时间间隔ab配置：${homePushIntervalMs / 1000}秒，默认30秒")
                        }
                        //MCC检测推送开关
                        "push_mcc" -> {
                            // Only 1 enables the switch; 2, any other number or a missing value
                            // leaves it off.
                            mccPushEnabled = jsonArray.getJSONObject(j).optInt("param_value", 2) == 1
                            ServiceLocator.logSink.onResult("推送开关-MCC检测：${jsonArray.getJSONObject(j).optInt("param_value", 2)}")
                        }
                        //VPN检测推送开关
                        "push_vpn" -> {
                            vpnPushEnabled = jsonArray.getJSONObject(j).optInt("param_value", 2) == 1
                            ServiceLocator.logSink.onResult("推送开关-VPN检测：${jsonArray.getJSONObject(j).optInt("param_value", 2)}")
                        }
                        //总开关
                        "allpush_switch" -> {
                            allPushEnabled = jsonArray.getJSONObject(j).optInt("param_value", 2) == 1
                            ServiceLocator.logSink.onResult("通知栏总开关是否打开：${allPushEnabled}")
                        }
                        //应用安装后允许展示通知配置
                        "install_time" -> {
                            installTimeMinutes = jsonArray.getJSONObject(j).optInt("param_value", 0).toLong()
                            ServiceLocator.logSink.onResult("安装时间允许展示通知ab配置：${installTimeIntervalMs / 60 / 1000}分钟，默认配置0分钟")
                        }
                        else -> {}
                    }
                }
            } else if (json is JSONObject) {
                // Unlike the array form, every setting is assigned here, so keys absent from the
                // object reset to their defaults of 30, 30, 30, 0 and off.
                val jsObject = JSONObject(jsonString)
                //总开关
                allPushEnabled = jsObject.optInt("allpush_switch", 2) == 1
                ServiceLocator.logSink.onResult("通知栏总开关是否打开：${allPushEnabled}")
                //轮询推送时间间隔ab配置
                pollPushMinutes = jsObject.optInt("rpush_1", 30).toLong()
                ServiceLocator.logSink.onResult("轮询推送时间间隔ab配置：${pollPushIntervalMs / 60 / 1000}分钟，默认30分钟")
                //解锁推送时间间隔ab配置
                unlockPushSeconds = jsObject.optInt("rpush_2", 30).toLong()
                ServiceLocator.logSink.onResult("解锁推送时间间隔ab配置：${unlockPushIntervalMs / 1000}秒，默认30秒")
                //HOME键推送时间间隔ab配置
                homePushSeconds = jsObject.optInt("rpush_3", 30).toLong()
                ServiceLocator.logSink.onResult("HOME键推送时间间隔ab配置：${homePushIntervalMs / 1000}秒，默认30秒")
                //应用安装后允许展示通知配置
                installTimeMinutes = jsObject.optInt("install_time", 0).toLong()
                ServiceLocator.logSink.onResult("安装时间允许展示通知ab配置：${installTimeIntervalMs / 60 / 1000}分钟，默认0分钟")
                //VPN推送开关
                vpnPushEnabled = jsObject.optInt("push_vpn", 2) == 1
                ServiceLocator.logSink.onResult("推送开关-VPN检测：${jsObject.optInt("push_vpn", 2)}")
                //MCC推送开关
                mccPushEnabled = jsObject.optInt("push_mcc", 2) == 1
                ServiceLocator.logSink.onResult("推送开关-MCC检测：${jsObject.optInt("push_mcc", 2)}")
            }
            // Runs for both shapes, and also when the value is neither an array nor an object, in
            // which case only this flag changes.
            coinEnabled = coinEnable
            ServiceLocator.logSink.onResult("是否打开网赚/游戏币：${coinEnabled}")
        } catch (e: Exception) {
            // On any parse error the coin flag is still applied, while settings assigned before
            // the failure keep their new values. No log is written when the exception has no
            // message.
            coinEnabled = coinEnable
            e.message?.let {
                ServiceLocator.logSink.onResult("ab配置获取异常：${it}")
            }
        }
    }
}
