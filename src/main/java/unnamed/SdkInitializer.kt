/*
 * Holds the ad engine singleton and the logging entry points the ad code calls. init builds the
 * single SdkInitializer from the application context and links it both ways with the
 * CacheRegistry. It also caches the context in the companion, so context lookups succeed only
 * after init. Logging runs through many aliases: the nested LogLevels and Log helpers and the
 * companion methods. They all end in SdkLog at debug, verbose, info, warn or error level, with TAG
 * as the default tag.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.pm.ApplicationInfo

/** The other name the ad code uses for the engine. */
typealias AdLogger = SdkInitializer

/**
 * The ad engine: holds the app context, app id and request extras, and writes the ad part's log.
 * Made once by [init] when the program starts its ad part, before any ad object.
 */
class SdkInitializer(
    private val appContext: Context,
    private val appId: String,
    private val extras: HashMap<String, String> = HashMap()
) {
    /**
     * Set by init to the registry that holds this engine, which closes the two-way link.
     */
    var callback: CacheRegistry? = null
    private var ready = false

    fun getAppId(): String = appId

    fun getExtras(): HashMap<String, String> = extras

    fun setReady(value: Boolean) {
        ready = value
    }

    fun getCurrentActivity(): Activity? = ActivityBridge.getCurrentActivity()

    fun getActivity(): Activity? = getCurrentActivity()

    /**
     * True when the app was built debuggable, as read from the application flags.
     */
    fun isDebugMode(): Boolean = (appContext.applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0

    /** Log levels under the names BannerAdLoader and AdPresenter use (`AdLogLevel.log(..)`). */
    object LogLevels {
        fun log(message: String) = logDebug(message)
        fun logInfo(owner: Companion, message: String) = owner.logInfo(message)
        fun logWarning(owner: Companion, message: String) = owner.logWarning(message)
        /**
         * Appends the config's unit id and then the given unitId, with one space between them. For
         * example, "loaded " with u1 and u2 gives "loaded u1 u2".
         */
        fun logAdEvent(message: String, config: AdRequestConfig, unitId: String) =
            logDebug(message + config.getAdUnitId() + " " + unitId)
    }

    /** Java callers: `SdkInitializer.logger.debug(message, tag)`. */
    class Log {
        fun debug(message: String, tag: String) = logDebug(message, tag)
        fun info(message: String, tag: String) = logInfo(message, tag)
        fun log(message: String, tag: String) = logDebug(message, tag)
    }

    companion object {
        private const val TAG = "SdkInitializer"
        private var appContextRef: Context? = null
        private var instance: SdkInitializer? = null

        @JvmField
        val logger = Log()

        /**
         * Returns the companion itself, so Kotlin callers can pass it where LogLevels expects a
         * Companion owner.
         */
        val companion: Companion get() = this

        val AdLogLevel: LogLevels get() = LogLevels

        /** Starts the engine once: context, app id and extras, held by [CacheRegistry]. */
        @JvmStatic
        @Synchronized
        fun init(context: Context, appId: String = context.packageName): SdkInitializer {
            // Synchronized, and it returns the first instance, so a later init with a different
            // appId or context has no effect.
            instance?.let { return it }
            // Falls back to the given context only when it reports no application context.
            val app = context.applicationContext ?: context
            appContextRef = app
            val engine = SdkInitializer(app, appId)
            val registry = CacheRegistry.getInstance(app)
            registry.engine = engine
            engine.callback = registry
            instance = engine
            return engine
        }

        val context: Context
            /**
             * Throws until init has run once; nothing shown here clears it afterwards.
             */
            @JvmName("contextValue") get() = appContextRef ?: throw IllegalStateException("SdkInitializer.init not called")

        @JvmStatic
        fun getContext(): Context = context

        /** OBB-stored ids are used when the OBB store holds values. */
        @JvmStatic
        fun shouldUseObb(): Boolean = !ObbStore.getInstance().getKeys().isNullOrEmpty()

        @JvmStatic
        fun log(message: String, tag: String = TAG) = logDebug(message, tag)

        @JvmStatic
        fun logDebug(message: String, tag: String = TAG) {
            unnamed.SdkLog.debug(tag, message)
        }

        @JvmStatic
        fun logVerbose(message: String, tag: String = TAG) {
            unnamed.SdkLog.verbose(tag, message)
        }

        @JvmStatic
        fun logInfo(message: String, tag: String = TAG) {
            unnamed.SdkLog.info(tag, message)
        }

        @JvmStatic
        fun logWarning(message: String, tag: String = TAG) {
            unnamed.SdkLog.warn(tag, message)
        }

        @JvmStatic
        fun logError(message: String, tag: String = TAG) {
            unnamed.SdkLog.error(tag, message)
        }

        fun logWarn(message: String) = logWarning(message)
        fun logNotice(message: String) = logInfo(message)
        /**
         * Logs at warning level with the default TAG.
         */
        fun logWithDefault(message: String) = logWarning(message)
        fun debugLog(message: String, tag: String) = logDebug(message, tag)
        /**
         * A null tag is appended as the text null, after a space.
         */
        fun logAdDebug(message: String, tag: Any? = null) = logDebug(message + " " + tag)
        fun logSummary(message: String, config: AdRequestConfig) = logInfo("[" + config.getAdUnitId() + "] " + message)
        fun logRequest(key: String, config: AdRequestConfig) = logInfo("[" + config.getAdUnitId() + "] " + key)
    }
}
