package unnamed

private val DefaultSessionDataFactory = { ManagerHolder() }
