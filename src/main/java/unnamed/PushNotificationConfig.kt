/*
 * Supplies fixed notification styling through PushStyleProvider: channel ids, drawables, layout
 * names and tap actions. The config JSON comes from LogUtil.
 */
package unnamed

import android.content.Context

import com.quiz.trivia.answer.R

class PushNotificationConfig : PushStyleProvider {
    override val normalChannelId = "notification_normal_trivia"
    override val smallIconRes = R.drawable.bg_notification_trivia
    override val notificationBackgroundRes = R.drawable.bg_notification_trivia
    override val buttonBackgroundRes = R.drawable.bg_btn_push_trivia
    override val bigBackgroundRes = R.drawable.bg_notice_bigtrivia
    override val bigChannelId = "notification_big_trivia"
    override val permanentChannelId = "notification_permanent_trivia"
    override val permanentBackgroundRes = R.drawable.bg_btn_permanent_trivia
    /**
     * Layouts are given as resource name strings, not R.layout ids.
     */
    override val normalLayout = "layout_push_normal_trivia"
    override val bigLayout = "layout_push_big_trivia"
    override val layoutName = "layout_permanent_trivia"

    /**
     * Each read builds a fresh list of (id, icon drawable, label) triples. Ids 1001 and 1002 pair
     * with the drawables of matching number.
     */
    override val actions: List<Triple<Int, Int, String>>
        get() = mutableListOf(
            Triple(1001, R.drawable.push_1001_trivia, "Get"),
            Triple(1002, R.drawable.push_1002_trivia, "Win")
        )

    override fun getConfigJson(context: Context): String {
        return LogUtil.getJson(context)
    }
}
