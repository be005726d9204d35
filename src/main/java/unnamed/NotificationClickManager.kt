/*
 * Passes notification-click intents to a registered callback once the game has reached its main
 * page. handleIntent reads the intent extras, posts analytics events, records a click id and calls
 * tryNotifyClick. tryNotifyClick hands over the id only when the game-entered flag (set by
 * onGameEnter and onGameExit) is true and a callback is set; otherwise it posts a delayed message
 * that retries every second. onAbTriggered applies the remote config, then starts push polling and
 * the resident notification service.
 */
package unnamed

import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message

object NotificationClickManager {
    private var callback: NotificationCallback? = null
    /**
     * -1 means no click has been recorded; 0 marks the resident notification, and any other value
     * is the notification type taken from the intent.
     */
    private var clickId = -1

    /**
     * Bound to the main looper, so every delayed retry runs on the main thread; the message code
     * is never checked, so any message triggers a retry.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            tryNotifyClick()
            super.handleMessage(msg)
        }
    }

    fun onGameEnter() {
        ResidentNotificationManager.setGameEntered(true)
        ServiceLocator.logSink.onResult("游戏已进入游戏主页")
    }
    fun onGameExit() {
        ResidentNotificationManager.setGameEntered(false)
    }

    private fun setClickId(id: Int) {
        ServiceLocator.logSink.onResult("设置通知栏点击id：$id")
        clickId = id
    }

    fun setNotificationCallback(callback: NotificationCallback) {
        ServiceLocator.logSink.onResult("设置回调成功")
        this.callback = callback
    }

    fun init(application: Application) {
        BackgroundTracker.init(application)
    }


    /**
     * 触发条件后的回调
     */
    fun onAbTriggered(context: Context, abJson: String, coinEnabled: Boolean) {
        ServiceLocator.logSink.onResult("ab监听回调触发")
        // The config is applied first, before polling and the resident service are started.
        RemoteConfig.applyConfig(abJson, coinEnabled)
        initPolling(context)
        initNotification(context)
    }

    private fun initPolling(context: Context) {
        ResidentNotificationManager.startPushPolling(context)
    }

    private fun initNotification(context: Context) {
        ResidentNotificationManager.startResidentService(context)
    }

    /**
     * 设置语言code
     */
    fun setLanguageCode(context: Context?, langCode: String) {
        ServiceLocator.logSink.onResult("设置多语言码为：$langCode")
        PrefsStoreProvider.getDefault(context).putString("key_notification_language_code", langCode)
    }

    fun handleIntent(intent: Intent, isArPage: Boolean) {
        val isPermanentNotification =
            intent.getBooleanExtra("key_is_notification_click", false)
        ServiceLocator.logSink.onResult("是否点击常驻通知栏进入应用:$isPermanentNotification")
        if (isPermanentNotification) {
            ServiceLocator.eventSink.post("c_perman", null)
        }

        //轮询通知栏日志
        val notificationType =
            intent.getIntExtra("key_notification_type", -1)
        ServiceLocator.logSink.onResult("轮询通知栏类型:$notificationType")
        val pollingTrigger =
            intent.getIntExtra("key_polling_trigger_type", -1)
        // The polling event is posted only when both extras are present, whatever the value of
        // isArPage.
        if (notificationType != -1 && pollingTrigger != -1) {
            ServiceLocator.eventSink.postWithKeys(
                "c_rpush",
                pollingTrigger,
                notificationType
            )
        }
        if (isArPage) {
            // A resident-notification click takes precedence: id 0 is used even when the intent
            // also carries a type extra.
            if (isPermanentNotification) {
                setClickId(0)
            } else if (notificationType != -1) {
                setClickId(notificationType)
            }

            // Nothing is delivered when the intent carries neither marker, and clickId keeps its
            // earlier value.
            if (isPermanentNotification || notificationType != -1) {
                tryNotifyClick()
            }
        }
    }

    private fun isMainPageReady(): Boolean {
        return ResidentNotificationManager.isGameEntered()
    }

    private fun tryNotifyClick() {
        if (isMainPageReady()) {
            ServiceLocator.logSink.onResult("游戏已进入主页，调用桥接方法，通知栏id为：$clickId")
            // The elvis branch runs only when no callback is set yet, and schedules another
            // attempt one second later.
            callback?.onNotificationClick(clickId) ?: run {
                // Clearing pending messages first keeps at most one retry queued, so repeated
                // calls do not stack up.
                handler.removeCallbacksAndMessages(null)
                handler.sendEmptyMessageDelayed(11011, 1000L)
                ServiceLocator.logSink.onResult("callback为空")
            }
        } else {
            ServiceLocator.logSink.onResult("游戏未进入主页，延迟1s后重试")
            handler.removeCallbacksAndMessages(null)
            handler.sendEmptyMessageDelayed(11011, 1000L)
        }
    }
}
