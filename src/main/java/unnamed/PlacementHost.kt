/*
 * Drives one ad placement from request through load to display, and relays each loader event to
 * the listeners CallbackRegistry holds, tracking an event for most of them. loadAd starts a
 * request. It tracks the request, reports a failure when offline, may show a LoadingDialog when
 * there is no container or preload, and then starts loading through onActivityCreated. tryLoad
 * asks the BannerAdLoader to show whatever is ready. PlacementListener receives the loader's
 * results and, after a load, calls back into tryLoad. Flags shared by both classes decide when a
 * new load may start and where a loaded ad is shown.
 */
package unnamed

import android.app.Activity
import android.os.Bundle
import android.view.ViewGroup

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import kotlin.LazyThreadSafetyMode

internal class PlacementHost(private val key: String, private val adType: AdFormat, tagName: String, logger: AdLogger) :
    CallbackRegistry(key, adType, tagName, logger) {

    /**
     * Becomes true once setContainerView gets a non-null view and is never cleared, not even by
     * release. Together with preloaded, it decides whether the LoadingDialog is used.
     */
    private var containerSet = false
    /**
     * Set by preload and never cleared here; once it is true, later loads skip the LoadingDialog.
     */
    private var preloaded = false
    /**
     * True once a load has been shown into containerView, so a later load success does not render
     * there again; release clears it.
     */
    var rendered = false
    /**
     * True from loadAd until the ad is shown, fails to load or show, or the dialog is dismissed.
     * While it is true, a load success can show the ad with no container, and tryLoad skips its
     * request event.
     */
    private var loading = false
    /**
     * Guards onActivityCreated. It is set when a load starts and cleared when the load ends
     * (success, failure, full pool, close or show failure), so a second call meanwhile starts no
     * new load.
     */
    private var shown = false
    /**
     * Created on the first loadAd that has no container and no preload, then reused.
     */
    private var loadingDialog: LoadingDialog? = null

    private val loader = BannerAdLoader(this, logger, adType, key)
    /**
     * A single listener, built on first use, receives the results of every load and show of this
     * placement.
     */
    private val lazyListener by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { PlacementListener(logger) }
    /**
     * containerView comes from setContainerView, which loadAd and tryLoad call. nativeContainer
     * comes from showNative or preload; it is handed to loadAdInto and used for reload shows.
     */
    private var containerView: ViewGroup? = null
    private var nativeContainer: ViewGroup? = null

    /**
     * Stays -1 until showNative or preload supplies a visibility, which is then passed on to
     * loadAdInto.
     */
    private var visibilityState = -1

    /**
     * Set from preload's reload flag. The next load success then shows the ad into nativeContainer
     * once and clears the flag.
     */
    private var reloadPending = false

    fun setContainerView(view: ViewGroup?) {
        AdLogger.logDebug("[$key${StringFog.decrypt("")}$view ${view?.hashCode() ?: 0} ${this.hashCode()}")
        // A null view leaves the earlier container and containerSet in place, so a loadAd or
        // tryLoad call without a container keeps the container set before.
        view?.let {
            containerView = it
            containerSet = true
        }
    }

    /**
     * Stores the container and visibility, then starts a load through onActivityCreated; loading
     * is left as it was.
     */
    fun showNative(activity: Activity?, viewGroup: ViewGroup?, visibility: Int) {
        AdLogger.logDebug("${StringFog.decrypt("")}${viewGroup.hashCode()}${StringFog.decrypt("")}${viewGroup?.visibility}${StringFog.decrypt("")}${visibility}")
        nativeContainer = viewGroup
        this.visibilityState = visibility
        onActivityCreated(activity)
    }

    fun loadAd(activity: Activity?, extras: Map<String, Any?>? = null, container: ViewGroup? = null) {
        AdLogger.logDebug("[$key${StringFog.decrypt("")}")
        // The container is stored first so that containerSet is current when the dialog decision
        // below is made.
        this.setContainerView(container)
        if (extras != null) {
            loader.getCacheStoreInstance().setExtras(extras as Map<String, Any>)
            AdLogger.logDebug(StringFog.decrypt("") + JsonUtils.toJsonAny(extras))
        } else {
            AdLogger.logDebug(StringFog.decrypt(""))
        }
        // Set before any tryLoad call. tryLoad tracks a request only when loading is false, so the
        // request is not recorded a second time.
        loading = true
        val hasBid = AdPoolCache.hasAnyBids(key)
        AdEventTracker.trackEvent(
            StringFog.decrypt(""), AdEventTracker
                .createTypedEvent(key, adType)
                .putInt(StringFog.decrypt(""), (if (hasBid) 1 else 0))
                .putString(
                    StringFog.decrypt(""),
                    extras?.get(StringFog.decrypt(""))?.toString() ?: ""
                )
                .getBundle(), extras as Map<String, Any>?
        )
        // When bids are already pooled for this key, a show is attempted at once, skipping the
        // network check, the dialog and a new load.
        if (hasBid) {
            tryLoad(activity, extras, container)
            return
        }
        val isAvailable = NetworkChecker.isNetworkAvailable(activity)
        if (!isAvailable) {
            // The format and unit id are put on the cache store first so that the reported failure
            // carries them.
            loader.getCacheStoreInstance().setAdFormat(adType)
            loader.getCacheStoreInstance().setAdUnitId(key)
            lazyListener.onLoadFailed(
                "",
                null,
                loader.getCacheStoreInstance(),
                ErrorCode.error11011
            )
            loading = false
            return
        }
        // With neither a container nor a preload, a LoadingDialog is shown while the ad loads. The
        // dialog is built once and reused.
        if (!containerSet && !preloaded) {   //没有设置容器
            if (loadingDialog == null) {
                // activity must be non-null on this path, or the !! throws.
                loadingDialog = LoadingDialog.create(activity!!)
                loadingDialog?.setListener(object : LoadingDialog.DismissListener {
                    override fun onDismiss(reason: Int, error: AdInfoProvider?) {
                        // Only dismissal reason 0 is reported to listeners, as error 11005; every
                        // reason clears loading.
                        if (reason == 0) {
                            lazyListener.onLoadFailed(
                                "",
                                null,
                                loader.getCacheStoreInstance(),
                                ErrorCode.error11005
                            )
                        }
                        loading = false
                    }
                })
            }
            loadingDialog?.showLoading()
        }
        // Starts the actual load, unless shown says a load is already running.
        onActivityCreated(activity)
    }

    fun tryLoad(
        activity: Activity?,
        extras: Map<String, Any?>? = null,
        container: ViewGroup? = null
    ): Boolean {
        AdLogger.logDebug("[$key${StringFog.decrypt("")}")
        this.setContainerView(container)
        if (extras != null) {
            loader.getCacheStoreInstance().setExtras(extras as Map<String, Any>)
            AdLogger.logDebug(StringFog.decrypt("") + JsonUtils.toJsonAny(extras))
        } else {
            AdLogger.logDebug(StringFog.decrypt(""))
        }
        // the load event is only tracked when no load is already in progress
        if (!loading) {
            AdEventTracker.trackEvent(
                StringFog.decrypt(""), AdEventTracker.createTypedEvent(key, adType)
                    .putInt(StringFog.decrypt(""), (if (AdPoolCache.hasAnyBids(key)) 1 else 0))
                    .putString(
                        StringFog.decrypt(""),
                        extras?.get(StringFog.decrypt(""))?.toString() ?: ""
                    )
                    .getBundle(), extras as Map<String, Any>?
            )
        }
        // Without an activity, the SDK initializer's current activity is used. If both are null,
        // nothing is shown and false is returned.
        val rActivity = activity ?: getSdkInitializer().getActivity()
        if(rActivity != null){
            // The container passed in is used as given, not containerView, so a call without a
            // container shows with a null container.
            return loader.showAd(key,rActivity, lazyListener , adType, container)
        }
        return false
    }

    fun setReloadPending(b: Boolean) {
        reloadPending = b
    }

    fun isReloadPending(): Boolean {
        return reloadPending
    }

    fun release() {
        // The loader is destroyed and the view references and render flags are cleared;
        // containerSet, preloaded, loading and shown keep their values.
        loader.destroy()
        containerView = null
        nativeContainer = null
        rendered = false
        reloadPending = false
    }

    override fun onActivityCreated(activity: Activity?) {
        super.onActivityCreated(activity)
        // A load already in progress makes this call a no-op.
        if (shown) {
            AdLogger.logDebug(StringFog.decrypt(""))
            return
        }
        AdLogger.logDebug("[$key${StringFog.decrypt("")}$visibilityState")
        val rActivity = activity ?: getSdkInitializer().getActivity()
        // When offline, the failure is reported and shown stays false, so a later call can try
        // again.
        if(!NetworkChecker.isNetworkAvailable(rActivity)){
            lazyListener.onLoadFailed("", null, loader.getCacheStoreInstance(), ErrorCode.error11011)
            return
        }
        // Without any activity no load starts, and shown stays false.
        if (rActivity != null) {
            // viewedOnce is reset at the start of each load so that the load's first success is
            // treated as new.
            shown = true
            lazyListener.viewedOnce = false
            // Formats whose label contains the interstitial label load through loadAdInto with
            // nativeContainer and visibilityState; all other formats load through startLoad.
            if(adType.label.contains(AdFormat.getInterstitial().label)){
                loader.loadAdInto(key, adType, rActivity, nativeContainer, visibilityState, lazyListener)
            }else{
                loader.startLoad(key, adType, rActivity, lazyListener)
            }
        }
    }

    /**
     * Only records where and how to show later; it starts no load. Setting preloaded keeps later
     * loads from showing the LoadingDialog.
     */
    fun preload(container: ViewGroup?, visibility: Int, reload: Boolean = false) {
        AdLogger.logVerbose("[$key${StringFog.decrypt("")}$container${StringFog.decrypt("")}$visibility")
        preloaded = true
        reloadPending = reload
        nativeContainer = container
        visibilityState = visibility
    }

    open inner class LoaderCallback : CallbackListener()

    inner class PlacementListener(private val logger: AdLogger) : LoaderCallback() {

        /**
         * Lets only the first load success after each start try to show the ad; later successes
         * are just logged.
         */
        var viewedOnce = false

        override fun onPoolFull() {
            AdLogger.logVerbose(StringFog.decrypt(""))
            // The load has stopped, so onActivityCreated may start another one.
            shown = false
        }

        override fun onLoadSuccess(
            adUnitId: String,
            extras: Bundle?,
            request: AdRequestConfig
        ) {
            // A missing listener set for the format is only logged; otherwise every registered
            // listener is told. The callbacks below follow the same pattern.
            val listenerSet = getListenerSet(request.adFormat)
            if (listenerSet == null) {
                AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}")
            } else {
                for (l in listenerSet) {
                    l.onAdLoaded(request, adUnitId)
                }
            }
            request.listener
            AdEventTracker.trackEvent(
                StringFog.decrypt(""),
                AdEventTracker.createAdEvent(adUnitId, request, extras)
                    .putLong(
                        StringFog.decrypt(""),
                        AdEventTracker.getDurationLimited(
                            request.adUnitId,
                            StringFog.decrypt("")
                        )
                    )
                    .getBundle()
            )
            AdLogger.logAdDebug(
                StringFog.decrypt("") + loading
                        + StringFog.decrypt("") + containerView
                        + StringFog.decrypt("") + rendered
                        + StringFog.decrypt("") + nativeContainer
                        + StringFog.decrypt("") + isReloadPending() + " " + this@PlacementHost.hashCode(),
                request
            )
            // Clearing shown here lets the next onActivityCreated start a new load.
            shown = false
            if(!viewedOnce){
                viewedOnce = true
                AdLogger.logAdDebug(StringFog.decrypt("") + loading, request)
                // Where to show is decided in order. First containerView, if the ad has not yet
                // been rendered there. Else nativeContainer, when a reload is pending. Else no
                // container, if loadAd is still waiting. Example: after preload(view, 0, true) and
                // onActivityCreated, with no container set, the second branch shows the ad into
                // view and clears reloadPending. If no branch applies, the ad stays loaded until a
                // later tryLoad.
                if (containerView != null && !rendered) {
                    rendered = true
                    AdLogger.logAdDebug(StringFog.decrypt("") + containerView + StringFog.decrypt("") + containerView?.visibility, request)
                    // The logger's current activity may be null; tryLoad then falls back to the
                    // SDK initializer's activity.
                    tryLoad(this.logger.getCurrentActivity(), request.extras, containerView)
                } else if (nativeContainer != null && isReloadPending()) {
                    reloadPending = false
                    AdLogger.logAdDebug(StringFog.decrypt("") + nativeContainer + StringFog.decrypt("") + nativeContainer?.visibility, request)
                    tryLoad(this.logger.getCurrentActivity(), request.extras, nativeContainer)
                } else if (loading) {
                    tryLoad(this.logger.getCurrentActivity(), request.extras)
                }
            }else{
                AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}")
            }
        }

        override fun onClosed(
            adUnitId: String,
            extras: Bundle?,
            request: AdRequestConfig
        ) {
            // Marks the loader as no longer showing, the counterpart of setState(true) in onShown.
            loader.setState(false)
            val listenerSet = getListenerSet(request.adFormat)
            if (listenerSet == null) {
                AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}")
            } else {
                for (l in listenerSet) {
                    l.onAdClosed(request, adUnitId)
                }
            }
            // Unlike the other callbacks, this dismissal checks only containerSet and not
            // preloaded.
            if (!containerSet) {
                loadingDialog?.dismissAccepted()
            }
            AdEventTracker.trackEvent(
                StringFog.decrypt(""),
                AdEventTracker.createAdEvent(adUnitId, request, extras)
                    .putString(
                        StringFog.decrypt(""),
                        request.getAdInfo(adUnitId)?.providerType ?: ""
                    )
                    .putLong(
                        StringFog.decrypt(""),
                        AdEventTracker.getDurationLimited(
                            request.adUnitId,
                            StringFog.decrypt("")
                        )
                    )
                    .getBundle(), request.extras
            )
            shown = false
        }

        override fun onCancelled(adUnitId: String, request: AdRequestConfig) {
            val listenerSet = getListenerSet(request.adFormat)
            if (listenerSet == null) {
                AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}")
            } else {
                for (l in listenerSet) {
                    // Cancellation reaches only RewardedVideoListener instances; other listeners
                    // are logged and skipped, as in onReward and onVideoComplete.
                    if(l is RewardedVideoListener){
                        l.onAdCancelled(request, adUnitId)
                    }else{
                        AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}${StringFog.decrypt("")}${l}")
                    }
                }
            }
        }

        override fun onLoadFailed(
            adUnitId: String,
            extras: Bundle?,
            request: AdRequestConfig,
            e: AdInfoProvider
        ) {
            // One failure event is always tracked; a second follows only when a loadAd request was
            // still waiting.
            AdEventTracker.trackEvent(
                StringFog.decrypt(""),
                AdEventTracker.createAdEvent(adUnitId, request, extras)
                    .putInt(StringFog.decrypt(""), e.priority)
                    .putString(StringFog.decrypt(""), e.networkName)
                    .putLong(
                        StringFog.decrypt(""),
                        AdEventTracker.getDurationLimited(
                            request.adUnitId,
                            StringFog.decrypt("")
                        )
                    )
                    .getBundle(), request.extras
            )
            if (this@PlacementHost.loading) {
                // Clearing loading means a later load success will not auto-show the ad for this
                // request.
                this@PlacementHost.loading = false
                AdEventTracker.trackEvent(
                    StringFog.decrypt(""),
                    AdEventTracker.createAdEvent(adUnitId, request, extras)
                        .putInt(StringFog.decrypt(""), e.priority)
                        .putString(
                            StringFog.decrypt(""),
                            e.networkName
                        )
                        .putLong(
                            StringFog.decrypt(""),
                            AdEventTracker.getDurationLimited(
                            request.adUnitId,
                            StringFog.decrypt("")
                        )
                        )
                        .getBundle(), request.extras
                )
            }
            val listenerSet = getListenerSet(request.adFormat)
            if (listenerSet == null) {
                AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}")
            } else {
                for (l in listenerSet) {
                    l.onAdLoadFailed(request, e, adUnitId)
                }
            }
            // The dialog, which is shown only when there is no container or preload, closes with
            // the error.
            if (!containerSet && !preloaded) {
                loadingDialog?.dismissWithResult(e)
            }
            shown = false
        }

        override fun onShowFailed(
            adUnitId: String,
            extras: Bundle?,
            request: AdRequestConfig,
            e: AdInfoProvider
        ) {
            // A failed show ends both the showing state and the waiting request.
            loader.setState(false)
            loading = false
            val listenerSet = getListenerSet(request.adFormat)
            if (listenerSet == null) {
                AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}")
            } else {
                for (l in listenerSet) {
                    l.onAdShowFailed(request, e, adUnitId)
                }
            }
            if (!containerSet && !preloaded) {
                loadingDialog?.dismissWithResult(e)
            }
            AdEventTracker.trackEvent(
                StringFog.decrypt(""),
                AdEventTracker.createAdEvent(adUnitId, request, extras)
                    .putInt(StringFog.decrypt(""), e.priority)
                    .putString(StringFog.decrypt(""), e.networkName)
                    .putLong(
                        StringFog.decrypt(""),
                        AdEventTracker.getDurationLimited(
                            request.adUnitId,
                            StringFog.decrypt("")
                        )
                    )
                    .getBundle(), request.extras
            )
            shown = false
        }

        override fun onClicked(adUnitId: String, extras: Bundle?, request: AdRequestConfig) {
            val listenerSet = getListenerSet(request.adFormat)
            if (listenerSet == null) {
                AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}")
            } else {
                for (l in listenerSet) {
                    l.onAdClicked(request, adUnitId)
                }
            }
            if (!containerSet && !preloaded) {
                loadingDialog?.dismissAccepted()
            }
            AdEventTracker.trackEvent(
                StringFog.decrypt(""),
                AdEventTracker.createAdEvent(adUnitId, request, extras)
                    .putString(
                        StringFog.decrypt(""),
                        request.getAdInfo(adUnitId)?.providerType ?: ""
                    )
                    .putLong(
                        StringFog.decrypt(""),
                        AdEventTracker.getDurationLimited(
                            request.adUnitId,
                            StringFog.decrypt("")
                        )
                    )
                    .getBundle(), request.extras
            )
        }

        override fun onReward(adUnitId: String, extras: Bundle?, request: AdRequestConfig, f: MarkerInterface) {
            // The reward event is tracked before the listeners are told.
            AdEventTracker.trackEvent(
                StringFog.decrypt(""),
                AdEventTracker.createAdEvent(adUnitId, request, extras)
                    .putString(
                        StringFog.decrypt(""),
                        request.getAdInfo(adUnitId)?.providerType ?: ""
                    )
                    .putLong(
                        StringFog.decrypt(""),
                        AdEventTracker.getDurationLimited(
                            request.adUnitId,
                            StringFog.decrypt("")
                        )
                    )
                    .getBundle(), request.extras
            )
            val listenerSet = getListenerSet(request.adFormat)
            if (listenerSet == null) {
                AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}")
            } else {
                for (l in listenerSet) {
                    if(l is RewardedVideoListener){
                        AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}${StringFog.decrypt("")}${l}")
                        l.onAdRewarded(request, f, adUnitId)
                    }else {
                        AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}${StringFog.decrypt("")}${l}")
                    }
                }
            }
        }

        override fun onShown(adUnitId: String, extras: Bundle?, request: AdRequestConfig, e: BidInfo?) {
            // Marks the loader as showing. loading is cleared so a later load success does not
            // auto-show again through the waiting-request branch.
            loader.setState(true)
            loading = false
            val listenerSet = getListenerSet(request.adFormat)
            if (listenerSet == null) {
                AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}")
            } else {
                for (l in listenerSet) {
                    l.onAdShown(request, adUnitId)
                }
            }
            // When requestConfig is absent, the parallel count is tracked as 0. The floor fields
            // are empty when no bid info is given.
            val settings = request.listener?.requestConfig
            AdEventTracker.trackEvent(
                StringFog.decrypt(""), AdEventTracker.createAdEvent(adUnitId, request, extras)
                    .putString(
                        StringFog.decrypt(""),
                        request.getAdInfo(adUnitId)?.providerType ?: ""
                    )
                    .putInt(StringFog.decrypt(""), settings?.requestParallel ?: 0)
                    .putString(StringFog.decrypt(""), e?.getFloorText() ?: "")
                    .putString(StringFog.decrypt(""), e?.formatFloor() ?: "")
                    .putLong(
                        StringFog.decrypt(""),
                        AdEventTracker.getDurationLimited(
                            request.adUnitId,
                            StringFog.decrypt("")
                        )
                    )
                    .getBundle(), request.extras
            )
            if (!containerSet && !preloaded) {   //没有设置容器
                loadingDialog?.dismissAccepted()
            }
        }

        override fun onVideoComplete(adUnitId: String, request: AdRequestConfig) {
            val listenerSet = getListenerSet(request.adFormat)
            if (listenerSet == null) {
                AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}")
            } else {
                for (l in listenerSet) {
                    if(l is RewardedVideoListener){
                        l.onAdVideoComplete(request, adUnitId)
                    }else{
                        AdLogger.logDebug("${StringFog.decrypt("")}${adUnitId}${StringFog.decrypt("")}${l}")
                    }
                }
            }
        }

    }
}
