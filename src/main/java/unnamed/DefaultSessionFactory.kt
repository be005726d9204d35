package unnamed

private val DefaultSessionFactory = { NetworkStateManager() }
