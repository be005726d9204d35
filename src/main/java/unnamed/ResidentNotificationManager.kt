/*
 * Keeps in-memory flags and stored notification timestamps, and starts the resident notification
 * service only after remote-config, network and MCC checks all pass. The timestamps are longs in
 * the default PrefsStore under fixed keys and read as 0 when unset. startResidentService binds the
 * service and then starts it in the foreground. The connection flag and isBind stop later calls
 * from repeating that work. All flags are fields of this object, so they reset when the process
 * restarts.
 */
package unnamed

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.IBinder

import androidx.core.content.ContextCompat

object ResidentNotificationManager {

    /**
     * Each accessor looks up the default store from the given context instead of caching it.
     */
    private fun Context.getPrefs(): PrefsStore = PrefsStoreProvider.getDefault(this)

    //服务绑定连接标记
    private var isServiceConnected: Boolean = false

    //游戏已进入主页标记
    private var gameEntered: Boolean = false

    //服务是否已绑定标记
    private var isBind: Boolean = false

    /**
     * 服务连接回调
     */
    private val serviceConnection = object : ServiceConnection {
        // Only the bind callbacks change isServiceConnected, and a connected service makes
        // startResidentService return early.
        override fun onServiceConnected(name: ComponentName, service: IBinder?) {
            isServiceConnected = true
        }

        override fun onServiceDisconnected(name: ComponentName) {
            isServiceConnected = false
        }
    }

    /**
     * 判断 gameEntered 状态
     */
    fun isGameEntered(): Boolean {
        return gameEntered
    }
    /**
     * 获取首页推送通知的时间
     * @param context 上下文
     */
    fun getHomePushNotificationMillis(context: Context): Long {
        return context.getPrefs().getLong("key_home_push_notification_millis", 0L)
    }

    /**
     * 记录首页推送通知的时间
     * @param context 上下文
     * @param millis 时间戳
     */
    fun setHomePushNotificationMillis(context: Context, millis: Long) {
        context.getPrefs().putLong("key_home_push_notification_millis", millis)
    }
    /**
     * 获取亮屏通知的时间
     * @param context 上下文
     */
    fun getScreenOnNotificationMillis(context: Context): Long {
        return context.getPrefs().getLong("key_screen_on_notification_millis", 0L)
    }

    fun setStepNotificationMillis(context: Context, millis: Long) {
        context.getPrefs().putLong("key_step_notification_millis", millis)
    }

    /**
     * 获取步数通知的时间
     * @param context 上下文
     */
    fun getStepNotificationMillis(context: Context): Long {
        return context.getPrefs().getLong("key_step_notification_millis", 0L)
    }

    /**
     * 记录亮屏通知的时间
     * @param context 上下文
     * @param millis 时间戳
     */
    fun setScreenOnNotificationMillis(context: Context, millis: Long) {
        context.getPrefs().putLong("key_screen_on_notification_millis", millis)
    }

    /**
     * 设置 gameEntered 状态
     * @param gameEntered 新的状态
     */
    fun setGameEntered(gameEntered: Boolean) {
        this.gameEntered = gameEntered
    }

    /**
     * 开启常驻通知服务
     * @param context 上下文
     */
    fun startResidentService(context: Context) {

        // isBind comes from bindService's result, so once binding succeeds, later calls do nothing
        // even before onServiceConnected arrives.
        if (isServiceConnected) return
        if (isBind) return

        // The first failing check logs its reason and posts perman_failed with a code: 1 for the
        // master push switch, 2 for the coin switch, 3 for VPN or proxy, 4 for MCC.
        if (!RemoteConfig.allPushEnabled) {
            ServiceLocator.logSink.onResult("通知栏总开关关闭，不展示常驻通知栏")
            ServiceLocator.eventSink.post("perman_failed", 1)
            return
        }

        if (!RemoteConfig.coinEnabled) {
            ServiceLocator.logSink.onResult("网赚/游戏币开关关闭，不展示常驻通知栏")
            ServiceLocator.eventSink.post("perman_failed", 2)
            return
        }

        // A VPN or proxy blocks the service only while vpnPushEnabled is off. The log line queries
        // both detectors again.
        if ((NetworkInfoHelper.isVpnInterfaceUp() || NetworkInfoHelper.isProxySet(context)) && !RemoteConfig.vpnPushEnabled) {
            ServiceLocator.logSink
                .onResult("使用VPN：${NetworkInfoHelper.isVpnInterfaceUp()}，使用代理：${NetworkInfoHelper.isProxySet(context)}，不展示常驻通知栏")
            ServiceLocator.eventSink.post("perman_failed", 3)
            return
        }

        val mccCode = context.resources.configuration.mcc
        // An MCC of 0, which Configuration uses when it is undefined, or any of the three listed
        // values blocks the service unless mccPushEnabled is on.
        if ((mccCode == 0 || mccCode == 454 || mccCode == 460 || mccCode == 466) && !RemoteConfig.mccPushEnabled) {
            ServiceLocator.logSink.onResult("MCC值异常：${mccCode}，不展示常驻通知栏")
            ServiceLocator.eventSink.post("perman_failed", 4)
            return
        }

        try {
            ServiceLocator.logSink.onResult("开启常驻通知栏服务")
            val intent = Intent(context, ServiceLocator.coreModule.getServiceClass())
            // If bindService returns false, a later call may retry. If startForegroundService then
            // throws, isBind is already set, so later calls still return early.
            isBind = context.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
            ContextCompat.startForegroundService(context, intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 注册推送轮询接收器
     * @param context 上下文
     */
    fun startPushPolling(context: Context) {
        try {
            // Any exception from registering the receiver is printed and swallowed, so callers
            // cannot tell whether polling started.
            PushPollManager.registerReceiver(context)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
