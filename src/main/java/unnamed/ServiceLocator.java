package unnamed;

public final class ServiceLocator {

    public static final ServiceLocator INSTANCE = new ServiceLocator();

    private ServiceLocator() { }

    public final CoreService getCoreModule() {
        return ProviderRegistry.INSTANCE.getService(CoreService.class);
    }

    public final StringCallback getTypeAModule() {
        return ProviderRegistry.INSTANCE.getService(StringCallback.class);
    }

    public final EventSink getTypeBModule() {
        return ProviderRegistry.INSTANCE.getService(EventSink.class);
    }

    public final PushStyleProvider getTypeCModule() {
        return ProviderRegistry.INSTANCE.getService(PushStyleProvider.class);
    }
}
