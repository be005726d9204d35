/*
 * Each test starts adapters through preload and hands a Recorder-backed listener to the SDK the
 * way the adapter would. It then runs the main looper and compares the recorded event names in
 * order. setUp builds a resumed activity and swaps FirebaseManager's static instance for a
 * provider that only collects revenue events; tearDown restores it, so revenue assertions see just
 * the current test. Static price and revenue knobs on the SDK classes are set before a load and
 * reset right after it, since they outlive the test. Private adapter state is read or set by
 * reflection wherever requestAd would otherwise set it up.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.util.Xml
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.MaxAd
import com.applovin.mediation.MaxReward
import com.applovin.mediation.ads.MaxAdView
import com.google.android.gms.ads.AdError
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.ironsource.mediationsdk.IronSource
import com.mbridge.msdk.out.MBSplashHandler
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import sg.bigo.ads.api.Bid
import sg.bigo.ads.api.InterstitialAdLoader
import sg.bigo.ads.api.InterstitialAdRequest
import sg.bigo.ads.api.RewardVideoAdLoader
import sg.bigo.ads.api.RewardVideoAdRequest
import sg.bigo.ads.api.SplashAdLoader
import sg.bigo.ads.api.SplashAdRequest
import java.io.StringReader
import java.time.Duration

/**
 * Jobs of the ad network adapters on their SDK stand-ins. Test data under the key "" stands in for the hidden
 * slot / app-id / price keys of the ad config. The adapters' own load calls end at AdResponse.getPriceText
 * (BigDecimal of a hidden ""), so where a job starts with a load, the test hands the adapter's listener to the
 * stand-in SDK the way the adapter's requestAd does after that call.
 */
@RunWith(RobolectricTestRunner::class)
class AdaptersJobsTest {
    /**
     * The application context, set in setUp before any adapter is built.
     */
    private lateinit var app: Context
    private lateinit var activity: Activity
    /**
     * The shared registry; the adapters and controllers below are built on its engine.
     */
    private lateinit var registry: CacheRegistry
    /**
     * Filled only by the analytics provider installed in setUp, so it holds only the revenue
     * events of the current test.
     */
    private val revenue = mutableListOf<AdRevenueEvent>()
    /**
     * The static field FirebaseManager.instance, which is read and written with a null receiver.
     */
    private val providerField = FirebaseManager::class.java.getDeclaredField("instance").apply { isAccessible = true }
    private var previousProvider: Any? = null

    /** Records the events an adapter reports, under the engine's meanings. */
    class Recorder : RewardedEventListener, InterstitialEventListener, SplashAdCallback, NativeAdCallback, StateCallbacks,
        AdShowController.ShowCallback, LoadListener, RewardedAdListener {
        val events = mutableListOf<String>()
        var extras: Bundle? = null
        var reward: MarkerInterface? = null
        var view: View? = null
        /**
         * Only a non-null bundle replaces extras, so extras holds the last bundle that any
         * callback passed.
         */
        private fun add(e: String, b: Bundle? = null) {
            events.add(e); if (b != null) extras = b
        }
        override fun onResult(result: Int) = add("init:$result")
        override fun onRewardedLoaded(state: Bundle?) = add("loaded", state)
        override fun onRewardedLoadFailed(state: Bundle?, error: MediationError) = add("loadFailed", state)
        override fun onRewardedShown(state: Bundle?) = add("shown", state)
        override fun onRewardedShowFailed(state: Bundle?, error: MediationError) = add("showFailed", state)
        override fun onRewardedClicked(state: Bundle?) = add("clicked", state)
        override fun onRewardedClosed(state: Bundle) = add("closed", state)
        /**
         * Keeps the reward object so the test can check its types.
         */
        override fun onRewardEarned(state: Bundle?, callback: MarkerInterface?) { reward = callback; add("reward", state) }
        override fun onRewardedVideoComplete() = add("complete")
        override fun onRewardedCancelled() = add("cancelled")
        override fun onInterstitialLoaded(bundle: Bundle?) = add("loaded", bundle)
        override fun onInterstitialLoadFailed(bundle: Bundle?, callback: MediationError) = add("loadFailed", bundle)
        override fun onInterstitialShown(bundle: Bundle?) = add("shown", bundle)
        override fun onInterstitialShowFailed(bundle: Bundle?, holder: MediationError) = add("showFailed", bundle)
        override fun onInterstitialClicked(bundle: Bundle?) = add("clicked", bundle)
        override fun onInterstitialClosed(bundle: Bundle?) = add("closed", bundle)
        override fun onAdLoaded(bundle: Bundle) = add("loaded", bundle)
        override fun onAdLoadFailed(bundle: Bundle, error: MediationError) = add("loadFailed", bundle)
        override fun onAdShown(bundle: Bundle) = add("shown", bundle)
        override fun onAdShowFailed(bundle: Bundle, error: MediationError) = add("showFailed", bundle)
        override fun onAdClicked(bundle: Bundle) = add("clicked", bundle)
        override fun onAdClosed(bundle: Bundle) = add("closed", bundle)
        /**
         * Keeps the ad view so the test can click it after the show.
         */
        override fun onAdViewReady(adView: View?, from: Bundle) { view = adView; add("loaded", from) }
        override fun onNativeAdLoadFailed(from: Bundle, error: MediationError) = add("loadFailed", from)
        override fun onAdImpression(from: Bundle) = add("shown", from)
        override fun onNativeAdClicked(from: Bundle) = add("clicked", from)
        override fun onAdHidden(from: Bundle) = add("closed", from)
        override fun onMaxAdHidden(ad: MaxAd) = add("maxHidden")
        override fun onMaxAdCollapsed(ad: MaxAd) = add("collapsed")
        override fun onLoadSucceeded(extras: Bundle) = add("loaded", extras)
        override fun onLoadError(extras: Bundle, adError: MediationError) = add("loadFailed", extras)
        override fun onDisplayed(extras: Bundle) = add("shown", extras)
        override fun onShowError(extras: Bundle, adError: MediationError) = add("showFailed", extras)
        override fun onOpened(extras: Bundle) = add("clicked", extras)
        override fun onDismissed(extras: Bundle) = add("closed", extras)
        override fun onAdLoaded() = add("loaded")
        override fun onAdFailedToLoad(code: Int, message: String?) = add("loadFailed")
        override fun onAdOpened() = add("shown")
        override fun onAdImpression() = add("impression")
        override fun onAdClicked() = add("clicked")
        override fun onAdClosed() = add("closed")
        override fun onAdFailedToShow(error: AdError?) = add("showFailed")
        override fun onUserEarnedReward(amount: Int, type: String?) = add("reward:$amount")
    }

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        SdkInitializer.init(app)
        registry = CacheRegistry.getInstance(app)
        // setup() drives the activity through create, start and resume, so the adapters get a live
        // window.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // FirebaseManager cannot start here (RevenueStore keeps a long and a float under one hidden key ""), so a
        // recorder takes its place as the analytics provider the adapters report revenue to.
        previousProvider = providerField.get(null)
        // track appends each event to revenue; the other members return null or do nothing.
        providerField.set(null, object : AnalyticsProvider {
            override fun getRemoteConfig(): FirebaseRemoteConfig? = null
            override fun track(event: AdRevenueEvent) { revenue.add(event) }
            override fun getAnalytics(): FirebaseAnalytics? = null
            override fun init(context: Context) = Unit
        })
    }

    @After
    fun tearDown() = providerField.set(null, previousProvider)

    /** Starts the networks' SDK stand-ins the way the engine does, through the adapters' preload. */
    private fun started(vararg adapters: BaseModule) {
        // Each adapter gets its own throwaway recorder. The app id is not empty, which the init
        // test shows is reported as success.
        adapters.forEach { it.preload(response("app-1"), activity, Recorder()) }
        idle()
    }

    /**
     * Runs every task posted to the main looper so far; the SDK callbacks asserted below arrive
     * only then.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** An ad session whose hidden slot / app-id key "" holds [id]. */
    private fun response(id: String) = AdResponse("unit", "name", "net", JSONObject().put("", id))

    /** The extras an adapter's requestAd leaves: every hidden key is "", so the last value, the slot id, stands. */
    private fun extras(slot: String) = Bundle().apply { putString("", slot) }

    @Test
    fun sdkInitPerNetworkReportsTheResult() {
        // The fourth argument, the network code, is empty here.
        val request = AdUnitRequest("slot", "t", AdFormat.FACTORY.video, "", "s", "l", 0.0, JSONObject(), emptyList())
        // The AdLoader passed in does nothing, because only createHandler is used.
        val loader = AdPresenter(AdRequestConfig(), registry.engine, object : AdLoader {
            override fun load(placementId: String, adFormat: AdFormat, activity: Activity?, listener: AdCallback, adLoader: Int) = Unit
        })
        // createHandler's network keys are all hidden "": the empty code takes its first branch; the others are made here.
        val made = loader.createHandler(registry.engine, request)!!
        // Drops the adapter class that createHandler already made, so no network appears twice.
        val adapters = listOf(made) + listOf(MintegralAdapter(registry), PangleAdapter(registry), RewardAdManager(registry),
            IronSourceAdapter(registry), MaxAdapter(registry)).filter { it.javaClass != made.javaClass }
        // The count is 5 only if createHandler made one of the five classes listed.
        assertEquals(5, adapters.size)
        val results = adapters.map { adapter -> Recorder().also { adapter.preload(response("app-1"), activity, it) } }
        idle()
        // Each recorder hears exactly one init result, 1, once the looper has run.
        results.forEach { assertEquals(listOf("init:1"), it.events) }

        val missing = Recorder()
        // An empty app id in the response makes init report 0.
        MintegralAdapter(registry).preload(response(""), activity, missing)
        idle()
        assertEquals(listOf("init:0"), missing.events)
    }

    @Test
    fun rewardedAdLoadsShowsRewardsClosesAndReportsRevenue() {
        val bigo = RewardAdManager(registry)
        val pangle = PangleAdapter(registry)
        val iron = IronSourceAdapter(registry)
        started(bigo, pangle, iron)
        // A static value that is read when the bid is made; it is reset right after the load so
        // that later loads are unaffected.
        Bid.nextPrice = 2000.0
        val cb = Recorder()
        RewardVideoAdLoader.Builder().withAdLoadListener(bigo.RewardVideoListener2(cb, extras("r-1"))).build()
            .loadAd(RewardVideoAdRequest.Builder().withSlotId("r-1").build())
        idle()
        Bid.nextPrice = 0.0
        assertEquals(listOf("loaded"), cb.events)
        // The bid info carries 1.0, but the revenue below is 2.0, which is the loaded bid's 2000
        // divided by 1000.
        val shown = response("r-1").apply { setBidInfo(BidInfo(1.0, dummyController(bigo), "n")) }
        bigo.showAd(shown, activity, cb as RewardedEventListener)
        idle()
        assertEquals(listOf("loaded", "shown", "reward", "closed"), cb.events)
        // The reward handed over must satisfy both reward types.
        assertTrue(cb.reward is RewardItem && cb.reward is MaxReward)
        assertEquals(listOf(2.0), revenue.map { it.revenue })

        val pcb = Recorder()
        com.bytedance.sdk.openadsdk.TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(
            com.bytedance.sdk.openadsdk.AdSlot.Builder().setCodeId("p-1").build(), pangle.RewardLoader(pcb, extras("p-1")))
        idle()
        pangle.showAd(response("p-1"), activity, pcb as RewardedEventListener)
        idle()
        assertEquals(listOf("loaded", "shown", "reward", "closed"), pcb.events)
        // A reward the network reports as not verified is not granted (the stand-in's show always verifies it).
        val unverified = Recorder()
        com.bytedance.sdk.openadsdk.TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(
            com.bytedance.sdk.openadsdk.AdSlot.Builder().setCodeId("p-2").build(), pangle.RewardLoader(unverified, extras("p-2")))
        idle()
        // Reads the loaded ad's interaction listener and calls onRewardVerify(false, ...) on it
        // directly, because a show here always verifies.
        val ad = PangleAdapter::class.java.getDeclaredField("rewardVideoAd").apply { isAccessible = true }.get(pangle)!!
        (ad.javaClass.getDeclaredField("listener").apply { isAccessible = true }.get(ad)
            as com.bytedance.sdk.openadsdk.TTRewardVideoAd.RewardAdInteractionListener).onRewardVerify(false, 1, "", 0, "")
        // Only the load is recorded: there is no reward and nothing is shown.
        assertEquals(listOf("loaded"), unverified.events)

        // IronSource keeps one rewarded video: its listener is the one its requestAd sets.
        val icb = Recorder()
        // Sets the static manual listener the way requestAd would, then loads.
        IronSource.setLevelPlayRewardedVideoManualListener(iron.RewardedListener(icb, extras("i-1")))
        IronSource.loadRewardedVideo()
        idle()
        iron.showAd(response("i-1"), activity, icb as RewardedEventListener)
        idle()
        assertEquals(listOf("loaded", "shown", "reward", "closed"), icb.events)

        // Show with nothing loaded, and a load refused by the SDK, are reported as failures.
        val none = Recorder()
        // Mintegral has nothing loaded for m-1, so showFailed is recorded at once, before the
        // looper runs.
        MintegralAdapter(registry).showAd(response("m-1"), activity, none as RewardedEventListener)
        // An empty slot id is refused, and loadFailed arrives once the looper runs, which is after
        // the show failure.
        RewardVideoAdLoader.Builder().withAdLoadListener(bigo.RewardVideoListener2(none, extras(""))).build()
            .loadAd(RewardVideoAdRequest.Builder().withSlotId("").build())
        idle()
        assertEquals(listOf("showFailed", "loadFailed"), none.events)
    }

    @Test
    fun interstitialLoadsShowsClosesAndFails() {
        val bigo = RewardAdManager(registry)
        val pangle = PangleAdapter(registry)
        started(bigo, pangle)
        val cb = Recorder()
        InterstitialAdLoader.Builder().withAdLoadListener(bigo.InterstitialListener(cb, extras("v-1"))).build()
            .loadAd(InterstitialAdRequest.Builder().withSlotId("v-1").build())
        idle()
        bigo.showAd(response("v-1").apply { setBidInfo(BidInfo(1.0, dummyController(bigo), "n")) }, activity, cb as InterstitialEventListener)
        idle()
        assertEquals(listOf("loaded", "shown", "closed"), cb.events)

        val pcb = Recorder()
        com.bytedance.sdk.openadsdk.TTAdSdk.getAdManager().createAdNative(activity).loadFullScreenVideoAd(
            com.bytedance.sdk.openadsdk.AdSlot.Builder().setCodeId("f-1").build(), pangle.FullScreenLoader(pcb, extras("f-1")))
        idle()
        pangle.showAd(response("f-1"), activity, pcb as InterstitialEventListener)
        idle()
        assertEquals(listOf("loaded", "shown", "closed"), pcb.events)

        val iron = IronSourceAdapter(registry)
        started(iron)
        val icb = Recorder()
        IronSource.setLevelPlayInterstitialListener(iron.InterstitialListener(icb, extras("i-2")))
        IronSource.loadInterstitial()
        idle()
        iron.showAd(response("i-2"), activity, icb as InterstitialEventListener)
        idle()
        assertEquals(listOf("loaded", "shown", "closed"), icb.events)

        val failed = Recorder()
        // Nothing is loaded under x for either adapter; both failures arrive without running the
        // looper.
        iron.showAd(response("x"), activity, failed as InterstitialEventListener)
        MintegralAdapter(registry).showAd(response("x"), activity, failed as InterstitialEventListener)
        assertEquals(listOf("showFailed", "showFailed"), failed.events)
    }

    @Test
    fun splashContainerIsAddedOverTheActivityAndRemovedOnDismiss() {
        val decor = activity.window.decorView as ViewGroup
        // The child count before the show; the splash adds one container to the decor view, and
        // dismissing the splash removes it.
        val before = decor.childCount
        val bigo = RewardAdManager(registry)
        val pangle = PangleAdapter(registry)
        started(bigo, pangle)
        val cb = Recorder()
        SplashAdLoader.Builder().withAdLoadListener(bigo.SplashListener(cb, extras("s-1"))).build()
            .loadAd(SplashAdRequest.Builder().withSlotId("s-1").build())
        idle()
        bigo.showAd(response("s-1").apply { setBidInfo(BidInfo(1.0, dummyController(bigo), "n")) }, activity, cb as SplashAdCallback)
        idle()
        assertEquals(before + 1, decor.childCount)
        // Moving the main looper's clock forward by the splash countdown lets the splash finish
        // and dismiss itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(sg.bigo.ads.api.SplashAd.COUNTDOWN_SECONDS.toLong()))
        assertEquals(before, decor.childCount)
        assertEquals(listOf("loaded", "shown", "closed"), cb.events)

        // Mintegral's splash handler is made by its requestAd (after the hidden price text); set up here the same way.
        val mintegral = MintegralAdapter(registry)
        started(mintegral)
        val mcb = Recorder()
        val handler = MBSplashHandler("p", "m-1", true, 5)
        handler.setSplashLoadListener(mintegral.SplashAdListener(mcb, extras("m-1")))
        // Puts the handler into the adapter's private splashHandler field, where showAd looks for
        // it.
        MintegralAdapter::class.java.getDeclaredField("splashHandler").apply { isAccessible = true }.set(mintegral, handler)
        handler.preLoad()
        idle()
        mintegral.showAd(response("m-1"), activity, mcb as SplashAdCallback)
        // The container is added during showAd itself, with no looper run in between.
        assertEquals(before + 1, decor.childCount)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(before, decor.childCount)
        assertEquals(listOf("loaded", "shown", "closed"), mcb.events)

        // Pangle's app-open ad: loaded, shown, closed when its countdown ends; a show with nothing loaded fails.
        val pcb = Recorder()
        // This show comes before any load, so it records showFailed.
        pangle.showAd(response("o-1"), activity, pcb as SplashAdCallback)
        com.bytedance.sdk.openadsdk.TTAdSdk.getAdManager().createAdNative(activity).loadAppOpenAd(
            com.bytedance.sdk.openadsdk.AdSlot.Builder().setCodeId("o-1").build(), pangle.AppOpenLoader(pcb, extras("o-1")), 3000)
        idle()
        pangle.showAd(response("o-1"), activity, pcb as SplashAdCallback)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
        assertEquals(listOf("showFailed", "loaded", "shown", "closed"), pcb.events)
    }

    /**
     * Builds an AdController for the adapter over a request whose response is set to key, which is
     * empty by default.
     */
    private fun dummyController(adapter: BaseModule, key: String = "") =
        AdController(AdRequestConfig(), AdUnitRequest("slot", "t", AdFormat.FACTORY.video, "big", "s", "l", 0.0, JSONObject(), emptyList())
            .apply { setResponse(key) }, adapter)

    @Test
    fun bidLossIsNoticedAndTheBidPriceGoesToTheEngine() {
        val bigo = RewardAdManager(registry)
        started(bigo)
        val cb = Recorder()
        // 1500 becomes 1.5 in the extras below, the same division by 1000 as in the rewarded test;
        // finally resets the value even if the load throws.
        Bid.nextPrice = 1500.0
        try {
            InterstitialAdLoader.Builder().withAdLoadListener(bigo.InterstitialListener(cb, extras("b-1"))).build()
                .loadAd(InterstitialAdRequest.Builder().withSlotId("b-1").build())
            idle()
        } finally {
            Bid.nextPrice = 0.0
        }
        // The price goes under the (hidden "") price key the engine's AdController reads into its pool.
        assertEquals(1.5, cb.extras!!.getDouble(""), 1e-9)

        val field = RewardAdManager::class.java.getDeclaredField("interstitialAds").apply { isAccessible = true }
        // Looks up the loaded interstitial for b-1 in the adapter's private map, to read the loss
        // that its bid received.
        val bid = (field.get(bigo) as Map<*, *>)["b-1"].let { (it as sg.bigo.ads.api.InterstitialAd).bid }
        bigo.setBid(BidInfo(2.0, dummyController(bigo, "b-1"), "winner", fallbackCurrency = dummyController(bigo, "b-1")))
        // The winning price of 2.0 reaches the losing bid as 2000, the reverse of the division by
        // 1000.
        assertEquals(2000.0, bid.lossPrice!!, 1e-9)
        assertEquals("winner", bid.lossWinner)
        // The adapter reports the loss with reason code 101.
        assertEquals(101, bid.lossReason)
    }

    @Test
    fun placementLoaderFansResultsOutToTheRegisteredListeners() {
        // Stands in for the hidden connectivity service name "" that NetworkChecker looks up.
        val engineApp = SdkInitializer.context as android.app.Application
        val services = Shadow.extract<ShadowContextImpl>(engineApp.baseContext)
        services.setSystemService("", engineApp.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager)
        // The events facade is started by SdkBootstrap behind the (hidden "") main-process check; start it as it would.
        AdManager.initialize(app)
        val seen = mutableListOf<String>()
        val listener = object : AdLoadCallback {
            override fun onAdClosed(ad: AdUnit, result: String) { seen.add("onAdClosed") }
            override fun onAdClicked(ad: AdUnit, result: String) { seen.add("onAdClicked") }
            override fun onAdLoaded(ad: AdUnit, code: String) { seen.add("onAdLoaded") }
            override fun onAdShown(ad: AdUnit, code: String) { seen.add("onAdShown") }
            override fun onAdLoadFailed(ad: AdUnit, error: AdInfoProvider, reason: String) { seen.add("onAdLoadFailed") }
            override fun onAdShowFailed(ad: AdUnit, info: AdInfoProvider, code: String) { seen.add("showFailed:${info.priority}") }
        }
        val placement = PlacementHost("unit-9", AdFormat.FACTORY.video, "tag", registry.engine)
        // Registered for the video format, so a result for a video placement under this host
        // reaches this listener.
        placement.addListener(AdFormat.FACTORY.video, listener)
        try {
            // No placement config is cached yet: the show is refused (11007) and every listener of the format hears it.
            assertEquals(false, placement.tryLoad(activity, mapOf(), null))
            assertEquals(listOf("showFailed:${ErrorCode.error11007.priority}"), seen)
        } finally {
            // Clears the service registered above so that it does not reach later tests.
            services.setSystemService("", null)
        }
    }

    @Test
    fun maxAdViewsLoadShowCloseAndReportRevenue() {
        val max = MaxAdapter(registry)
        started(max)
        // Unlike the Bigo price, this revenue reaches the extras and the revenue event unscaled:
        // 0.02 goes in and 0.02 comes out.
        MaxAdView.nextRevenue = 0.02
        val cb = Recorder()
        try {
            max.requestAd(response("mrec-1"), activity, cb as NativeAdCallback)
            idle()
        } finally {
            MaxAdView.nextRevenue = 0.0
        }
        assertEquals(0.02, cb.extras!!.getDouble(""), 1e-9)
        // The container is attached to the window, so the ad view shown in it is attached too.
        val container = FrameLayout(activity).also { (activity.window.decorView as ViewGroup).addView(it) }
        max.showAd(response("mrec-1"), activity, cb as NativeAdCallback, container)
        (cb.view as MaxAdView).click()
        // Removing the ad view from the container is what records closed and then maxHidden.
        container.removeAllViews()
        assertEquals(listOf("loaded", "shown", "clicked", "closed", "maxHidden"), cb.events)
        assertEquals(listOf(0.02), revenue.map { it.revenue })

        val banner = Recorder()
        // An empty id fails to load, but that failure arrives only when the looper runs. The show
        // on the next line fails at once, which is why showFailed comes first.
        max.requestAd(response(""), activity, null, 0, banner as StateCallbacks)
        max.showAd(response("nothing"), activity, banner as StateCallbacks)
        idle()
        assertEquals(listOf("showFailed", "loadFailed"), banner.events)
    }

    @Test
    fun adMobLoadsShowsAndMakesBiddingSignalsAndVastIsParsed() {
        val params = RequestParams("k", "v", "admob-unit", null, null)
        val logger = mutableListOf<AdError>()
        val cb = Recorder()
        val interstitial = AdMobInterstitialLoader(app, AdRequestBuilder(), params, { logger.add(it) }, cb)
        // A show before the load logs one AdError through the lambda and records no event.
        interstitial.show(activity)
        interstitial.load(cb)
        idle()
        interstitial.show(activity)
        idle()
        // Only the early show logged an error; the load and the later show did not.
        assertEquals(1, logger.size)
        assertEquals(listOf("loaded", "shown", "impression", "closed"), cb.events)

        val rcb = Recorder()
        val rewarded = AdMobRewardedLoader(app, AdRequestBuilder(), params, { logger.add(it) }, rcb)
        rewarded.load(rcb)
        idle()
        rewarded.show(activity)
        idle()
        // The reward amount, 1, is recorded as reward:1 between impression and closed.
        assertEquals(listOf("loaded", "shown", "impression", "reward:1", "closed"), rcb.events)

        val signals = mutableMapOf<String, Any?>()
        // The query for q-1 lands in signals through the success callback; an error would store
        // its message under the same key instead.
        QueryInfoGenerator(AdRequestBuilder()).generateQuery(app, "q-1", true,
            DeferredRunner<String> { id, query -> signals[id] = query }, ErrorCallback { id, message -> signals[id] = message })
        idle()
        assertTrue((signals["q-1"] as String).startsWith("interstitial"))

        val parser = Xml.newPullParser().apply {
            setInput(StringReader("<Verification vendor=\"iabtechlab.com-omid\"><JavaScriptResource apiFramework=\"omid\">" +
                "<![CDATA[https://x.test/omid.js]]></JavaScriptResource><Tracking event=\"x\">u</Tracking>" +
                "<VerificationParameters><![CDATA[p=1]]></VerificationParameters></Verification>"))
            // nextTag puts the parser on the Verification start tag, which is the position
            // XmlElement's constructor expects.
            nextTag()
        }
        val vast = VastVerification(parser)
        assertEquals("iabtechlab.com-omid", vast.getVendor())
        // Text from a CDATA section is read as TEXT and trimmed.
        assertEquals("p=1", vast.getVerificationParameters())
        assertEquals("omid", vast.getJavaScriptResource()!!.getAttribute("apiFramework"))
        // The JavaScriptResource child keeps its own attribute and its CDATA text.
        assertEquals("https://x.test/omid.js", vast.getJavaScriptResource()!!.getValue())
    }
}
