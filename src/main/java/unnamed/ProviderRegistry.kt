/*
 * Global map from a service type to one instance: register keeps only the first instance given for
 * each type, and getService returns it cast to that type.
 */
package unnamed

object ProviderRegistry {
    private val providers = HashMap<Class<*>, Any>()
    private val implementationClasses = HashMap<Class<*>, Class<*>>()

    fun <T> register(serviceClass: Class<T>, instance: Any) {
        registerIfAbsent(serviceClass, instance)
    }

    @Suppress("UNCHECKED_CAST")
    fun <T> getService(serviceClass: Class<T>): T {
        // Throws IllegalArgumentException when nothing was registered for the type.
        return (providers[serviceClass]
            ?: throw IllegalArgumentException("$serviceClass server not register")) as T
    }

    private fun <T> registerIfAbsent(clazz: Class<T>, service: Any) {
        // Throws IllegalArgumentException for an instance that is not of the given type; a later
        // instance for a type already present is silently dropped.
        require(clazz.isAssignableFrom(service.javaClass)) {
            "$service must be extend ${clazz.simpleName}"
        }
        if (providers[clazz] == null) {
            providers[clazz] = service
        }
    }
}
