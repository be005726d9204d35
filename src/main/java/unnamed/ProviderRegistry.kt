package unnamed

object ProviderRegistry {
    private val providers = HashMap<Class<*>, Any>()
    private val implementationClasses = HashMap<Class<*>, Class<*>>()

    fun <T> register(implementClass: Class<T>, instance: Any) {
        registerIfAbsent(implementClass, instance)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(implementClass: Class<T>): T {
        return (providers[implementClass]
            ?: throw IllegalArgumentException("$implementClass server not register")) as T
    }

    private fun <T> registerIfAbsent(clazz: Class<T>, serverInstance: Any) {
        require(clazz.isAssignableFrom(serverInstance.javaClass)) {
            "$serverInstance must be extend ${clazz.simpleName}"
        }
        if (providers[clazz] == null) {
            providers[clazz] = serverInstance
        }
    }
}
