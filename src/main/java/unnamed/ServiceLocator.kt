package unnamed

object ServiceLocator {

    @JvmStatic
    val coreModule: CoreService
        get() = ProviderRegistry.getService(CoreService::class.java)

    @JvmStatic
    val typeAModule: StringCallback
        get() = ProviderRegistry.getService(StringCallback::class.java)

    @JvmStatic
    val typeBModule: EventSink
        get() = ProviderRegistry.getService(EventSink::class.java)

    @JvmStatic
    val typeCModule: PushStyleProvider
        get() = ProviderRegistry.getService(PushStyleProvider::class.java)
}
