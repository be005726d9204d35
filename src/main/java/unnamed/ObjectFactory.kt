package unnamed

internal object ObjectFactory : () -> ConfigCache {
    override fun invoke(): ConfigCache {
        return ConfigCache()
    }
}
