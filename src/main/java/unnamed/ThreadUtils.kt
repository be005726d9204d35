/*
 * Background work goes to one shared cached thread pool, which reuses idle threads and creates new
 * ones when none are free; execute, runInBackground and runAsync all end there. Delayed work is
 * posted to the main looper instead.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/** Runs work on a background pool or, delayed, on the main thread. */
object ThreadUtils {
    private val executor: ExecutorService = Executors.newCachedThreadPool()
    /**
     * Built on the first postDelayed call, so loading the object does not touch the main looper.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun execute(task: Runnable) {
        executor.execute(task)
    }

    @JvmStatic
    fun runInBackground(task: () -> Unit) = execute(Runnable(task))

    @JvmStatic
    fun runAsync(task: () -> Unit) = execute(Runnable(task))

    @JvmStatic
    fun postDelayed(task: Runnable, delayMillis: Long) {
        mainHandler.postDelayed(task, delayMillis)
    }
}
