/*
 * Supplies the notification styling for the host app: channel ids, drawable resources, layout
 * names, and the action list whose Triple first element PushPollManager uses as the notification
 * type. getConfigJson returns the configuration as JSON text.
 */
package unnamed

import android.content.Context

/** Channel ids, art and texts of the app's notifications (PushNotificationConfig). */
interface PushStyleProvider {
    val normalChannelId: String
    val smallIconRes: Int
    val notificationBackgroundRes: Int
    val buttonBackgroundRes: Int
    val bigBackgroundRes: Int
    val bigChannelId: String
    val permanentChannelId: String
    val permanentBackgroundRes: Int
    val actions: List<Triple<Int, Int, String>>
    val normalLayout: String
    val bigLayout: String
    val layoutName: String

    fun getConfigJson(context: Context): String
}
