/*
 * Shows a custom push notification for a numeric type. showNotification inflates a compact and an
 * expanded RemoteViews from layouts named in ServiceLocator.pushStyle, and fillRemoteViews sets
 * their text and images. It then builds a launch PendingIntent, posts an analytics event, makes
 * sure the channel exists and posts the notification. The type is used as both the PendingIntent
 * request code and the notification id, so a new notification of the same type replaces the
 * earlier one.
 */
package unnamed

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.text.HtmlCompat

/**
 * 通知工具类:根据业务模块的配置渲染推送通知并发送。
 */
object NotificationHelper {

    /**
     * Cached system service, fetched on the first showNotification call and reused after that.
     */
    private var notificationManager: NotificationManager? = null

    /**
     * Both views get the description for key notiText plus the type (type 3 reads notiText3), in
     * the saved language or the default one, parsed as HTML. They also get the app logo and the
     * image of each pushStyle action whose first field equals the type. If no action matches, the
     * layout's own image stays.
     */
    private fun fillRemoteViews(
        context: Context,
        type: Int,
        remoteView: RemoteViews?,
        bigRemoteViews: RemoteViews?
    ) {
        val languageCode = PrefsStoreProvider.getDefault(context)
            .getString("key_notification_language_code", AppInfoUtils.getLanguageSafe())
        arrayOf(remoteView, bigRemoteViews).forEach {
            it ?: return@forEach
            it.setTextViewText(
                AppInfoUtils.getIdResId(context, "tv_description"),
                HtmlCompat.fromHtml(TextLookup.getText(context,"notiText${type}",languageCode), HtmlCompat.FROM_HTML_MODE_LEGACY)
            )
            it.setImageViewResource(AppInfoUtils.getIdResId(context, "iv_logo"), AppInfoUtils.getAppIconRes(context))
            ServiceLocator.pushStyle.actions.forEach { (t, n, _) ->
                if (t == type) it.setImageViewResource(
                    AppInfoUtils.getIdResId(context, "iv_notification"),
                    n
                )
            }
        }
        // Only the compact view gets the normal background; the expanded view gets its own
        // background below, under the same view id.
        remoteView?.also {
            ServiceLocator.pushStyle.notificationBackgroundRes.let { rid ->
                it.setImageViewResource(
                    AppInfoUtils.getIdResId(context, "iv_bg"),
                    rid
                )
            }
        }
        bigRemoteViews?.also {
            it.setTextViewText(
                AppInfoUtils.getIdResId(context, "tv_app_name"),
                AppInfoUtils.getAppName(context)
            )
            // The button text comes from the text key of the action matching the type; if several
            // actions match, the last one wins.
            ServiceLocator.pushStyle.actions.forEach { (t, _, textKey) ->
                if (t == type) it.setTextViewText(
                    AppInfoUtils.getIdResId(context, "tv_btn"),
                    TextLookup.getText(context,textKey,languageCode)
                )
            }
            it.setImageViewResource(AppInfoUtils.getIdResId(context, "iv_btn"),ServiceLocator.pushStyle.buttonBackgroundRes)
            ServiceLocator.pushStyle.bigBackgroundRes.let { rid ->
                it.setImageViewResource(
                    AppInfoUtils.getIdResId(context, "iv_bg"),
                    rid
                )
            }
        }
    }

    fun showNotification(
        context: Context,
        type: Int,
        channelId: String,
        channelName: String,
        pollingTriggerType: Int
    ) {
        if (notificationManager == null) notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        val remoteViews = RemoteViews(context.packageName, AppInfoUtils.getLayoutId(context,ServiceLocator.pushStyle.normalLayout))
        val bigRemoteViews =
            RemoteViews(context.packageName, AppInfoUtils.getLayoutId(context,ServiceLocator.pushStyle.bigLayout))
        fillRemoteViews(context, type, remoteViews, bigRemoteViews)

        // Implicit intent to an action built from the package name, carrying the type and the
        // polling trigger type as extras.
        val intent = Intent().also {
            it.putExtra("key_notification_type", type)
            it.putExtra("key_polling_trigger_type", pollingTriggerType)
            it.action = "custom.${context.packageName}.action"
            it.addCategory("android.intent.category.DEFAULT")
            it.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }
        // Using the type as the request code gives one PendingIntent per type, and
        // FLAG_UPDATE_CURRENT refreshes its extras when it is reused.
        val pendingIntent = PendingIntent.getActivity(
            context, type, intent,
            AppInfoUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
        )

        // The show event is posted before the channel and notify calls, whatever they do next.
        ServiceLocator.eventSink.postWithKeys("s_rpush",pollingTriggerType,type)

        // Channels exist only from API 26, and creating one with an existing id does not add a
        // duplicate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            notificationManager?.createNotificationChannel(
                NotificationChannel(
                    channelId,
                    channelName,
                    NotificationManager.IMPORTANCE_HIGH
                )
            )

        // 使用自定义 RemoteViews 构建通知
        val notification = NotificationCompat.Builder(context, channelId).apply {
            setSmallIcon(AppInfoUtils.getAppIconRes(context))
            setCustomContentView(remoteViews)
            setCustomBigContentView(bigRemoteViews)
            // The heads-up display reuses the compact view.
            setCustomHeadsUpContentView(remoteViews)
            setContentIntent(pendingIntent)
            setAutoCancel(true)
        }.build()
        notificationManager?.notify(type, notification)
        return
    }

}
