/*
 * Eager singleton that keeps the application context from the latest initialize call. getContext
 * returns null until initialize has run.
 */
package unnamed

import android.content.Context

/** Holds the application context for parts that have none of their own. */
class ServiceHub private constructor() {
    private var context: Context? = null

    fun initialize(context: Context) {
        this.context = context.applicationContext
    }

    fun getContext(): Context? = context

    companion object {
        private val instance = ServiceHub()

        @JvmStatic
        fun getInstance(): ServiceHub = instance
    }
}
