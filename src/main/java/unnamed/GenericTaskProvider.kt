package unnamed

/**
 * 通用任务提供者
 */
internal object GenericTaskProvider : () -> LaunchCounter {
    override fun invoke(): LaunchCounter {
        return LaunchCounter()
    }
}
