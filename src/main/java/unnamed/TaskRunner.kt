/*
 * Abstracts where work runs: an optional Executor, a submit call and a main-thread check.
 */
package unnamed

import java.util.concurrent.Executor

interface TaskRunner {
    fun getExecutor(): Executor?
    fun execute(runnable: Runnable?)
    fun isMainThread(): Boolean


}
