package unnamed

/** Told when the user profile (ProfileStore) changes. */
fun interface NetworkStateListener {
    fun onProfileChanged(store: ProfileStore)
}
