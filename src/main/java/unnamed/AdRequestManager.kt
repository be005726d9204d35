/*
 * Sends a signed ad-config request and turns the reply into an AdUnitConfig handed back to a
 * BaseAdLoader. loadAd first checks persisted counters (a daily cap and a timed block), then the
 * network, then builds a signature from the encoded request body and a cache key and enqueues the
 * call with the stored etag. RequestCallback parses the reply, reuses stored config data when the
 * etag matches, and posts success or failure to the main thread. Failures bump a rolling and a
 * daily counter in the prefs store, and IO failures go through handleLoadError, which may change
 * the base URL and call loadAd again.
 */
package unnamed

import android.content.Context
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import android.text.TextUtils
import java.io.IOException
import java.lang.reflect.Type
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

object AdRequestManager {

    /**
     * loadAd, getSavedData and RequestCallback all use the store opened here, so the counters,
     * block time, etag and config data they share live in one place.
     */
    private fun requestPrefs(): PrefsStore = PrefsStoreProvider.getOrCreate(SdkInitializer.context, StringFog.decrypt(""))

    /** The encoded config data last received for [unitId], as [loadAd] keeps it. */
    fun getSavedData(unitId: String): String = SpStorage.getConfigData(requestPrefs(), unitId)
    
    fun <T : Any> loadAd(
        actionPath: String,
        request: AdRequestData,
        dataType: Type,
        loader: BaseAdLoader<T>
    ) {
        // 1) Circuit breaker
        val prefs = requestPrefs()
        // Day rollover: if the stored day start is still today, the stored daily count is checked
        // against the cap; otherwise now becomes the new day start and the count goes back to 0.
        // For example, 200 failures today means every request fails at once with error11001 and
        // nothing is sent.
        val resetTime = SpStorage.getDayStart(prefs)
        if (DayChecker.isWithinToday(resetTime)) {
            if (SpStorage.getDailyFailureCount(prefs) >= 200) {
                SdkInitializer.logError(StringFog.decrypt(""), StringFog.decrypt(""))
                loader.reportFailure(ErrorCode.error11001)
                return
            }
        } else {
            SpStorage.setDayStart(prefs, DayChecker.currentTime())
            SpStorage.setDailyFailureCount(prefs, 0)
        }
        // The block time is set by updateFailureCount to ten minutes after the 30th failure in a
        // row; the comparison is inclusive, so a request at exactly that millisecond is still
        // refused.
        if (System.currentTimeMillis() <= SpStorage.getBlockedUntil(prefs)) {
            SdkInitializer.logError(StringFog.decrypt(""), StringFog.decrypt(""))
            loader.reportFailure(ErrorCode.error11001)
            return
        }

        // 2) Network guard
        if (loader.isNetworkUnavailable) {
            // This check comes after the breaker, and reportFailure does not touch the counters,
            // so being offline never adds to them.
            loader.reportFailure(ErrorCode.error11001)
            return
        }

        val unitId = request.adUnitId

        // 3) Build payload
        val requestBody = request.toString()
        SdkInitializer.logInfo(StringFog.decrypt("") + requestBody, StringFog.decrypt(""))
        // The encoded body and the cache key (empty when absent) feed the signer, and the same
        // timestamp passed to computeSignature is sent with the call, so signature and time agree.
        val trackId = StringCodec.encode(requestBody.toByteArray())
        val deviceId = CacheRegistry.getInstance(loader.context).cacheKey ?: ""
        val signer = RequestSignature(trackId, deviceId)
        val timestamp = System.currentTimeMillis()
        val signature = signer.computeSignature(timestamp)

        SdkInitializer.logInfo(StringFog.decrypt("") + signer, StringFog.decrypt(""))
        SdkInitializer.logInfo(StringFog.decrypt("") + AdHttpClient.instance.getBaseUrl() + actionPath, StringFog.decrypt(""))
        // The full URL is kept on the loader before dispatch; it uses the base URL current at this
        // moment, which handleLoadError may have changed.
        loader.adUrl = AdHttpClient.instance.getBaseUrl() + actionPath

        loader.onPrepare(loader.context, StringFog.decrypt(""))

        // 4) Dispatch
        val cachedEtag = SpStorage.getEtag(prefs, unitId)
        // The stored etag may be null; it is sent with the call, and the callback compares the
        // reply's etag against the stored one to decide whether to reuse saved data.
        val call = AdHttpClient.instance.post(
            signature,
            timestamp.toString(),
            cachedEtag,
            actionPath,
            signer.toString()
        )

        SdkInitializer.logInfo(
            StringFog.decrypt("") + signature +
            StringFog.decrypt("") + timestamp +
            StringFog.decrypt("") + cachedEtag + StringFog.decrypt(""),
            StringFog.decrypt("")
        )

        // enqueue returns at once; RequestCallback runs on the HTTP client's thread, which is why
        // its results are posted through MainThreadPoster.
        call.enqueue(RequestCallback(loader, prefs, unitId, dataType, cachedEtag, actionPath, request))
    }
    
    /**
     * Abstract loader base to unify error handling and retry flows.
     */
    abstract class BaseAdLoader<T : Any>(val context: Context) {

        abstract fun onError(err: AdInfoProvider)
        abstract fun onSuccess(result: T, requestKey: String)
        
        open fun onPrepare(context: Context, prepareKey: String) {}
        open fun onLoadFailed(err: AdInfoProvider) {}
        
        fun reset() {}

        /**
         * Every failure path in this document ends here; it logs the error's networkName and hands
         * the error to onError.
         */
        fun reportFailure(err: AdInfoProvider) {
            SdkInitializer.logWarning(StringFog.decrypt("") + err.networkName, StringFog.decrypt(""))
            onError(err)
        }
        
        open fun onBeforeRetry(requestKey: String, err: AdInfoProvider) {}

        // Retry counters keyed by failure kind
        val retryCounts = hashMapOf<String, Int>()
        
        companion object {
            private val timeoutKeyword = StringFog.decrypt("")
            private val networkErrorKeyword = StringFog.decrypt("")
            val retryCountKey = StringFog.decrypt("")
            val retryDelayKey = StringFog.decrypt("")
        }

        /**
         * Once two retries have been counted the error is reported. A message containing the
         * timeout keyword is tested first, so it wins if both keywords appear; a null message
         * falls to the last branch. The keyword branches switch the base URL and retry at once;
         * the last branch waits newCount × 30 s, so 30000 ms for the first retry and 60000 ms for
         * the second.
         */
        fun handleLoadError(err: AdInfoProvider, e: Throwable, retry: Runnable) {
            onBeforeRetry(StringFog.decrypt(""), err)
            val cnt = retryCounts[retryCountKey] ?: 0
            if (cnt >= 2) {
                reportFailure(err)
                return
            }

            val msg = e.localizedMessage
            when {
                msg?.contains(timeoutKeyword, ignoreCase = true) == true -> {
                    SdkInitializer.logInfo(StringFog.decrypt(""), StringFog.decrypt(""))
                    retryCounts[timeoutKeyword] = 1
                    retryCounts[retryCountKey] = (retryCounts[retryCountKey] ?: 0) + 1
                    AdHttpClient.instance.setBaseUrl(StringFog.decrypt("") + DeviceIdHolder.getInstance().loadId())
                    MainThreadPoster.post(retry)
                }
                msg?.contains(networkErrorKeyword, ignoreCase = true) == true -> {
                    SdkInitializer.logInfo(StringFog.decrypt(""), StringFog.decrypt(""))
                    retryCounts[networkErrorKeyword] = 1
                    retryCounts[retryCountKey] = (retryCounts[retryCountKey] ?: 0) + 1
                    AdHttpClient.instance.setBaseUrl(StringFog.decrypt("") + DeviceIdHolder.getInstance().getFallbackId())
                    MainThreadPoster.post(retry)
                }
                else -> {
                    val count = retryCounts[retryCountKey] ?: 0
                    if (count < 2) {
                        val newCount = count + 1
                        retryCounts[retryCountKey] = newCount
                        retryCounts[retryDelayKey] = newCount
                        val delay = (newCount * 30 * 1000).toLong()
                        SdkInitializer.logInfo(
                            StringFog.decrypt("") + (delay / 1000) + StringFog.decrypt(""),
                            StringFog.decrypt("")
                        )
                        AdHttpClient.instance.setBaseUrl(DeviceIdHolder.getInstance().getPrefixedId())
                        MainThreadPoster.postDelayed({
                            retry.run()
                        }, delay)
                    }
                }
            }
        }

        // Helpers
        val isNetworkUnavailable: Boolean
            get() = !NetworkChecker.isNetworkAvailable(context)

        var adUrl: String? = null
    }
    
    /**
     * Holds everything loadAd received so that a failure can rebuild the same request through
     * retryRequest.
     */
    private class RequestCallback<T : Any>(
        private val loader: BaseAdLoader<T>,
        private val prefs: PrefsStore,
        private val adUnitId: String,
        private val dataType: Type,
        private val cachedEtag: String?,
        private val actionPath: String,
        private val requestPayload: AdRequestData
    ) : Callback {

        override fun onFailure(call: Call, e: IOException) {
            // The IO failure is handled on the main thread, where the counters are updated and
            // handleLoadError decides on a retry.
            MainThreadPoster.post(Runnable { handleFailure(e, this, loader, actionPath, requestPayload, dataType) })
        }

        override fun onResponse(call: Call, response: Response) {
            SdkInitializer.logInfo(StringFog.decrypt(""), StringFog.decrypt(""))
            try {
                val body = response.body
                // A missing body is reported straight to the loader with error11002, without going
                // through reportResponseError, so neither failure counter changes.
                if (body == null) {
                    SdkInitializer.logWarning(StringFog.decrypt(""), StringFog.decrypt(""))
                    loader.reset()
                    loader.onLoadFailed(ErrorCode.error11002)
                    loader.reportFailure(ErrorCode.error11002)
                    return
                }

                val raw = body.string()
                SdkInitializer.logInfo(StringFog.decrypt("") + raw, StringFog.decrypt(""))
                // Any exception from here to the end, including a bad JSON reply, is caught below
                // and reported as error11006.
                val info = ResponseInfo.parse(raw)

                // The code tested is the one parsed from the body, not the HTTP status.
                if (200 == info.code) {
                    SdkInitializer.logInfo(StringFog.decrypt(""))

                    // A success code clears the rolling failure count; the daily count is left as
                    // it is.
                    SpStorage.setFailureCount(prefs, 0)
                    val savedEtag = SpStorage.getEtag(prefs, adUnitId)

                    // When a non-empty stored etag equals the reply's, the reply's data is
                    // replaced with the stored config data. Otherwise the new etag is stored, and
                    // the data only when it is non-empty, so an empty reply keeps the older saved
                    // data.
                    if (!TextUtils.isEmpty(savedEtag) && info.etag == savedEtag) {
                        SdkInitializer.logInfo(
                            StringFog.decrypt("") + savedEtag +
                                StringFog.decrypt("") + info.etag +
                                StringFog.decrypt(""),
                            StringFog.decrypt("")
                        )
                        info.data = SpStorage.getConfigData(prefs, adUnitId)
                    } else {
                        SdkInitializer.logInfo(
                            StringFog.decrypt("") + savedEtag +
                                StringFog.decrypt("") + info.etag +
                                StringFog.decrypt(""),
                            StringFog.decrypt("")
                        )
                        SpStorage.setEtag(prefs, info.etag, adUnitId)
                        if (!TextUtils.isEmpty(info.data)) {
                            SpStorage.setConfigData(prefs, info.data, adUnitId)
                        }
                    }

                    // A config is only parsed when the caller asked for AdUnitConfig; any other
                    // dataType gives null and is reported as an error carrying code 200 and the
                    // reply's description.
                    val raw = StringCodec.decode(info.data)
                    val result: AdUnitConfig? =
                        if (raw != null && dataType == AdUnitConfig::class.java) {
                            AdUnitConfig.ConfigParser.parse(JSONObject(raw))
                        } else null

                    SdkInitializer.logInfo(StringFog.decrypt("") + raw, StringFog.decrypt(""))

                    if (result != null) {
                        SdkInitializer.logInfo(
                            StringFog.decrypt("") + result.adSource +
                                StringFog.decrypt("") + result.networkName,
                            StringFog.decrypt("")
                        )
                        // The client's user info is set from the config before delivery, on the
                        // callback thread.
                        ClientInfo.getInstance().setUser(result.adSource, result.networkName)
                        val finalResult = result
                        // The reply's etag is passed to onSuccess as the request key.
                        MainThreadPoster.post(Runnable { deliverSuccess(loader, finalResult, info.etag) })
                    } else {
                        SdkInitializer.logWarning(StringFog.decrypt("") + info, StringFog.decrypt(""))
                        reportResponseError(loader, info.code, info.description)
                    }
                } else {
                    SdkInitializer.logWarning(StringFog.decrypt("") + info, StringFog.decrypt(""))
                    reportResponseError(loader, info.code, info.description)
                }

            } catch (parseError: Exception) {
                parseError.printStackTrace()
                SdkInitializer.logWarning(StringFog.decrypt("") + parseError, StringFog.decrypt(""))
                // A parse failure is reported with error11006's priority as its code and the
                // exception message as text.
                reportResponseError(
                    loader,
                    ErrorCode.error11006.priority,
                    parseError.message ?: parseError.toString()
                )
            }
        }

        /**
         * Counts the failure, calls onLoadFailed at once on the current thread, then posts
         * reportFailure to the main thread.
         */
        private fun reportResponseError(loader: BaseAdLoader<T>, code: Int, message: String) {
            val error = ErrorCode(code, message)
            updateFailureCount()
            loader.onLoadFailed(error)
            MainThreadPoster.post(Runnable { deliverError(loader, error) })
        }

        /**
         * Rolling count plus one; at 30 the block time is set to now plus 600000 ms and the count
         * stored as 0. For example, 29 stored becomes 30, a ten-minute block starts and 0 is
         * saved. The daily count goes up by one every time.
         */
        private fun updateFailureCount() {
            var i = SpStorage.getFailureCount(prefs) + 1
            SdkInitializer.logError(StringFog.decrypt("") + i, StringFog.decrypt(""))
            if (i >= 30) {
                SdkInitializer.logError(StringFog.decrypt(""), StringFog.decrypt(""))
                SpStorage.setBlockedUntil(prefs, System.currentTimeMillis() + (10 * 60 * 1000))
                i = 0
            }
            SpStorage.setFailureCount(prefs, i)
            i = SpStorage.getDailyFailureCount(prefs) + 1
            SdkInitializer.logError(StringFog.decrypt("") + i, StringFog.decrypt(""))
            SpStorage.setDailyFailureCount(prefs, i)
        }
        
        companion object {
            
            private fun <T : Any> deliverSuccess(loader: BaseAdLoader<T>, config: AdUnitConfig, key: String) {
                // The cast is unchecked; a config only reaches this point when dataType was
                // AdUnitConfig, so T is expected to be that type.
                loader.onSuccess(config as T, key)
            }

            private fun <T : Any> deliverError(loader: BaseAdLoader<T>, err: AdInfoProvider) {
                loader.reportFailure(err)
            }
            private fun <T : Any> handleFailure(
                e: IOException,
                cb: RequestCallback<T>,
                loader: BaseAdLoader<T>,
                actionPath: String,
                requestPayload: AdRequestData,
                dataType: Type
            ) {
                SdkInitializer.logWarning(StringFog.decrypt("") + (e.message ?: e.toString()), StringFog.decrypt(""))
                // An IO failure counts toward both counters before the retry decision, under code
                // -11100 with the exception's message.
                cb.updateFailureCount()
                loader.handleLoadError(
                    ErrorCode(-11100, e.message ?: e.localizedMessage ?: StringFog.decrypt("")),
                    e,
                    Runnable { retryRequest(actionPath, requestPayload, dataType, loader) }
                )
            }

            private fun <T : Any> retryRequest(
                actionPath: String,
                requestPayload: AdRequestData,
                dataType: Type,
                loader: BaseAdLoader<T>
            ) {
                SdkInitializer.logInfo(StringFog.decrypt(""), StringFog.decrypt(""))
                // The retry reruns loadAd from the start, so the breaker and network checks apply
                // again and a new timestamp and signature are built against the base URL
                // handleLoadError just set.
                loadAd(actionPath, requestPayload, dataType, loader)
            }
        }
    }
}
