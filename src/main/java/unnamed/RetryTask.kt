/*
 * TimerTask that calls resume() on its SyncController each time the timer fires it.
 */
package unnamed

import java.util.TimerTask

/** Retries a failed config sync; the client is still marked syncing, so it resumes. */
class RetryTask(private val client: SyncController) : TimerTask() {
    override fun run() {
        client.resume()
    }
}
