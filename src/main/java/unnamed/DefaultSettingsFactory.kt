package unnamed

private val DefaultSettingsFactory = { AdSdkManager() }
