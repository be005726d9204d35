/*
 * Builds and posts an ongoing notification with a custom RemoteViews layout. Its texts come from
 * TextLookup in a stored or device language, and its app icon, name and backgrounds from
 * AppInfoUtils and ServiceLocator.pushStyle. Tapping it starts an activity through a
 * package-specific implicit action that carries a flag extra. The NotificationManager is cached in
 * this object, and the first lookup also posts an "s_perman" event. Any Throwable is reported to
 * logSink and null is returned.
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

object ResidentNotification {

    /**
     * Rebuilt on every call; only the last built views are kept.
     */
    private var remoteViews: RemoteViews? = null
    private var notificationManager: NotificationManager? = null

    fun buildNotification(context: Context): Notification? {
        try {
            // The manager is fetched and the event posted once per process, while the object holds
            // the manager.
            if (notificationManager == null) {
                notificationManager =
                    context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

                ServiceLocator.eventSink
                    .post("s_perman", null)
            }
            // The layout id is resolved at runtime from the layout name in pushStyle.
            remoteViews = RemoteViews(
                context.getPackageName(),
                AppInfoUtils.getLayoutId(context, ServiceLocator.pushStyle.layoutName)
            )
            // Uses the language saved under this key in default prefs, otherwise
            // AppInfoUtils.getLanguageSafe.
            val languageCode = PrefsStoreProvider.getDefault(context).getString(
                "key_notification_language_code",
                AppInfoUtils.getLanguageSafe()
            )

            // 设置提示文案
            remoteViews?.setTextViewText(
                AppInfoUtils.getIdResId(
                    context,
                    "tv_description"
                ),
                HtmlCompat.fromHtml(
                    TextLookup.getText(
                        context,
                        "residentText",
                        languageCode
                    ),
                    HtmlCompat.FROM_HTML_MODE_LEGACY
                )
            )

            // The button label is set as plain text, unlike the description above, which is parsed
            // as legacy-mode HTML.
            remoteViews?.setTextViewText(
                AppInfoUtils.getIdResId(
                    context,
                    "tv_btn_text"
                ), TextLookup.getText(
                    context,
                    "residentBtnText",
                    languageCode
                )
            )

            remoteViews?.setImageViewResource(
                AppInfoUtils.getIdResId(
                    context,
                    "iv_logo"
                ), AppInfoUtils.getAppIconRes(context)
            )

            remoteViews?.setTextViewText(
                AppInfoUtils.getIdResId(
                    context,
                    "tv_app_name"
                ),
                AppInfoUtils.getAppName(context)
            )

            // Background for the whole view and, below, for the button, both taken from pushStyle.
            remoteViews?.setImageViewResource(
                AppInfoUtils.getIdResId(
                    context,
                    "iv_bg"
                ),
                ServiceLocator.pushStyle.notificationBackgroundRes
            )

            remoteViews?.setImageViewResource(
                AppInfoUtils.getIdResId(
                    context,
                    "iv_btn"
                ),
                ServiceLocator.pushStyle.permanentBackgroundRes
            )

            val intent = Intent()
            intent.putExtra(
                "key_is_notification_click",
                true
            ) //  用于标记点击的是常驻通知栏
            // For package "com.example.app" the action is "custom.com.example.app.action"; an
            // activity must declare it with the default category to receive the tap.
            intent.action = "custom." + context.getPackageName() + ".action"
            intent.addCategory(Intent.CATEGORY_DEFAULT)
            // Needed because the activity is started from outside any existing task.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            // Fixed request code 8888 with FLAG_UPDATE_CURRENT, so each rebuild updates the extras
            // of the same PendingIntent instead of making a new one.
            val pendingIntent =
                PendingIntent.getActivity(
                    context,
                    8888,
                    intent,
                    AppInfoUtils.getPendingIntentFlags(PendingIntent.FLAG_UPDATE_CURRENT)
                )


            //8.0以上需要特殊处理
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Channel id and name come from the package name; creating it again with the same
                // id does not duplicate it, and the id must match the builder's below.
                val channel = NotificationChannel(
                    context.getPackageName() + ".permanent.channel.id",
                    context.getPackageName() + ".permanent.channel.name",
                    NotificationManager.IMPORTANCE_DEFAULT
                )
                notificationManager?.createNotificationChannel(channel)
            }

            // setContent is the legacy setter for the same views; ongoing, non-auto-cancel and
            // alert-once let reposting update the notification silently.
            val notification: Notification =
                NotificationCompat.Builder(context, context.getPackageName() + ".permanent.channel.id")
                    .setSmallIcon(AppInfoUtils.getAppIconRes(context))
                    // 设置自定义 RemoteViews
                    .setCustomContentView(remoteViews)
                    .setCustomHeadsUpContentView(remoteViews)
                    .setCustomBigContentView(remoteViews)
                    .setContent(remoteViews)
                    // 设置点击通知栏的行为
                    .setContentIntent(pendingIntent)
                    // 不允许通过滑动删除通知
                    .setAutoCancel(false)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .build()

            // The id is the package name length plus 10000, for example 15 gives 10015; the same
            // id on every call replaces the notification instead of adding one.
            notificationManager?.notify(
                context.getPackageName().length + 10000,
                notification
            )

            return notification
        } catch (e: Throwable) {
            ServiceLocator.logSink
                .onResult("常驻通知栏加载异常：" + e.message)
        }
        return null
    }
}
