/*
 * Typed accessors over ProviderRegistry. Each property looks its service up on every read rather
 * than caching it, so it always returns whatever ProviderRegistry gives at that moment.
 */
package unnamed

object ServiceLocator {

    @JvmStatic
    val coreModule: CoreService
        get() = ProviderRegistry.getService(CoreService::class.java)

    @JvmStatic
    val logSink: StringCallback
        get() = ProviderRegistry.getService(StringCallback::class.java)

    @JvmStatic
    val eventSink: EventSink
        get() = ProviderRegistry.getService(EventSink::class.java)

    @JvmStatic
    val pushStyle: PushStyleProvider
        get() = ProviderRegistry.getService(PushStyleProvider::class.java)
}
