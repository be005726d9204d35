/*
 * A single-method listener, so Java callers can supply a lambda.
 */
package unnamed

/** Set by the game (NotificationClickManager.setNotificationCallback): told which notification opened the app, 0 = resident. */
interface NotificationCallback {
    fun onNotificationClick(id: Int)
}
