/*
 * A TaskRunner that hands each task to MainThreadPoster, so the task runs inline when already on
 * the main thread and is queued to it from other threads.
 */
package unnamed

import java.util.concurrent.Executor

class MainThreadRunner(private val sdkContext: SdkInitializer) : TaskRunner {
    private var running = false
    private var cbExecutor: Executor? = null
    override fun getExecutor(): Executor? = cbExecutor
    override fun execute(runnable: Runnable?) {
        running = true
        MainThreadPoster.post(runnable)
    }

    override fun isMainThread(): Boolean = DeviceInfo.isMainThread()
}
