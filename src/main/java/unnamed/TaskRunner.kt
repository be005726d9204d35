package unnamed

interface TaskRunner {
    fun getExecutor(): CacheEvent
    fun execute(runnable: Runnable)
    fun isMainThread(): Boolean


}
