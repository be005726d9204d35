/*
 * A fun interface, so a Kotlin lambda can serve as a ProfileStore change observer.
 */
package unnamed

/** Told when the user profile (ProfileStore) changes. */
fun interface ProfileChangeListener {
    fun onProfileChanged(store: ProfileStore)
}
