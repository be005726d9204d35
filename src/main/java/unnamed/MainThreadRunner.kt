package unnamed

class MainThreadRunner(private val sdkContext: SdkInitializer) : TaskRunner {
    private var running = false
    private var cbExecutor: CallbackExecutor? = null
    override fun getExecutor(): CallbackExecutor? = cbExecutor
    override fun execute(runnable: Runnable?) {
        running = true
        MainThreadPoster.post(runnable)
    }

    override fun isMainThread(): Boolean = running
}
