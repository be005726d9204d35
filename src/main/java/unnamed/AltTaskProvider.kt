package unnamed

/**
 * 备选任务提供者
 */
internal object AltTaskProvider : () -> CacheManager {
    override fun invoke(): CacheManager {
        return CacheManager()
    }
}
