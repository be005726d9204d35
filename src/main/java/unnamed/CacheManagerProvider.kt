/*
 * A function object; each invoke() builds a fresh CacheManager, so no two callers share one.
 */
package unnamed

/**
 * Hands out a new CacheManager.
 */
internal object CacheManagerProvider : () -> CacheManager {
    override fun invoke(): CacheManager {
        return CacheManager()
    }
}
