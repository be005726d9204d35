/*
 * Forwards any profile change to the game handler as a putString under the handler's tracking key,
 * ignoring the store it is passed.
 */
package unnamed

/**
 * Tells the game, under the handler's tracking key, that the profile changed.
 */
class ProfileListener(private val handler: ActivityCallbackHandler) : ProfileChangeListener {
    override fun onProfileChanged(profileStore: ProfileStore) {
        ActivityBridge.getGameHandler()?.putString(handler.getTrackingKey(), 0, "")
    }
}
