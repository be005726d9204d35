/*
 * A process-wide singleton, made lazily on the first getInstance call. attach must run before
 * checkState, which does nothing without a context. attach keeps the application context and
 * registers one NetworkCheckCallback, however often it is called. checkState recomputes ready from
 * ConfigCache, and stop clears both ready and enabled.
 */
package unnamed

import android.content.Context

/**
 * Network and config state for ReadinessGate: follows connectivity through NetworkStateManager
 * (NetworkCheckCallback) and is ready once a stored config is still fresh.
 */
class VpnStateMachine {
    var enabled = false
        private set
    var context: Context? = null
        private set
    private var ready = false
    private var attached = false

    fun attach(context: Context) {
        // Falls back to the given context when applicationContext is null.
        this.context = context.applicationContext ?: context
        if (!attached) {
            attached = true
            NetworkStateManager.getInstance().addListener(NetworkCheckCallback(this))
        }
    }

    fun checkState() {
        val ctx = context ?: return
        val cache = ConfigCache.getInstance()
        ready = cache.hasStoredConfig(ctx) && !cache.isExpired(ctx)
    }

    fun setEnabled() {
        enabled = true
    }

    fun stop() {
        ready = false
        enabled = false
    }

    fun isReady(): Boolean = ready

    companion object {
        private val instanceLazy: Lazy<VpnStateMachine> = lazy { VpnStateMachine() }

        @JvmStatic
        fun getInstance(): VpnStateMachine = instanceLazy.value
    }
}
