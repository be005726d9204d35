/*
 * Robolectric tests for the ad engine: request limits and their error codes, the saved slot
 * config's freshness window, controllers built over the MAX adapter, bid pools, fill trackers,
 * timeouts, candidate advancing and the banner refresh. setUp initializes AdManager and
 * SdkInitializer, makes the connectivity service reachable and builds a running activity that
 * hosts loads and views. The helpers slot() and controller() build a one-candidate slot config and
 * a controller priced for it. Private state (the limiter's store, the fill-tracker slots, the
 * banner loader, its listener and scheduler) is reached by reflection, and anything swapped is put
 * back.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import com.applovin.mediation.ads.MaxAdView
import com.applovin.sdk.AppLovinSdk
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import java.util.TreeMap
import java.util.concurrent.ScheduledExecutorService
import java.util.concurrent.TimeUnit

/**
 * Jobs of the ad engine. Ads load and show through the adapter AdPreloader.createHandler makes for network code ""
 * (the hidden codes all read "", so its first branch: MaxAdapter) on the AppLovin MAX stand-in; slot configs use
 * format UNKNOWN, the one AdFormat.fromLabel gives for any hidden label.
 * Where hidden "" stops a job (other areas' files): the config fetch at SpStorage's shared "" keys (AdRequestManager.kt:28-39,
 * an Int and a Long under one key) and AdHttpClient's header name ""; a loaded ad at AdPoolCache.addBid's log line
 * (DateUtils.formatMillis with pattern ""), after the bid is pooled, so the winner and the bidding render still work;
 * candidates at JsonUtils.toJsonAny ("" JSON delimiters, AdPreloader.kt:147); the cool-down at DateUtils.isBeforeToday;
 * the config round trip and click counts at their "" key prefixes/suffixes (one key per unit).
 */
@RunWith(RobolectricTestRunner::class)
class EngineJobsTest {
    /**
     * Set fresh in setUp before every test.
     */
    private lateinit var engine: SdkInitializer
    private lateinit var activity: Activity
    private lateinit var ctx: Application

    /** What the engine reports to its caller (AdCallback). */
    class Calls : AdCallback {
        /**
         * The code each failure carries is read from adInfoProvider.priority, so an entry such as
         * "loadFailed:-11011" names the rule that refused.
         */
        val events = mutableListOf<String>()
        override fun onLoadSuccess(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig) { events += "loaded" }
        override fun onLoadFailed(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig, adInfoProvider: AdInfoProvider) {
            events += "loadFailed:${adInfoProvider.priority}"
        }
        override fun onShown(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig, bidInfo: BidInfo?) {
            events += "shown"
        }
        override fun onShowFailed(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig, adInfoProvider: AdInfoProvider) {
            events += "showFailed:${adInfoProvider.priority}"
        }
    }

    /**
     * Its load does nothing, so presenters built here never start a follow-up load on their own.
     */
    private val noReload = object : AdLoader {
        override fun load(placementId: String, adFormat: AdFormat, activity: Activity?, listener: AdCallback, adLoader: Int) {}
    }

    @Before
    fun setUp() {
        val app = RuntimeEnvironment.getApplication()
        // Prefs key "" (hidden slot-map / counter keys) empty, as on a fresh install.
        PrefsStoreProvider.getDefault(app).remove("")
        // The two calls SdkBootstrap.initialize makes for the ad part (its main-process check reads a hidden service name).
        AdManager.initialize(app)
        // The engine's context is the Application that later lookups and trackers use.
        engine = SdkInitializer.init(app)
        ctx = SdkInitializer.context as Application
        // "" now stands in for the hidden connectivity-service name NetworkChecker looks up.
        Shadow.extract<ShadowContextImpl>(ctx.baseContext)
            .setSystemService("", ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
        // A fully created and resumed activity, used as host for loads, views and the AppLovin
        // SDK.
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** A slot config with one MAX candidate; "" stands in for the hidden unit-id key of the candidate params. */
    private fun slot(id: String, priority: Int = 1, cd: Int? = null, max: Int? = null): AdRequestConfig {
        // One MAX candidate: network code and type, empty base params, and a param list whose
        // single entry holds the unit id "unit-<id>".
        val network = JSONObject().put("networkCode", "").put("networkType", "").put("baseParams", JSONObject())
            .put("basicParamList", JSONArray().put(JSONObject().put("", "unit-$id")))
        // Optional cd and max become requestCdTime and requestMaxTimes; when they are null,
        // RequestConfig keeps its defaults.
        val config = AdUnitConfig(
            "", id, "", "", "", priority, "", "", "", "", "", listOf(TreeMap(mapOf("max" to network.toString()))),
            AdUnitConfig.RequestConfig(requestCdTime = cd, requestMaxTimes = max)
        )
        return AdRequestConfig().apply { setAdUnitId(id); setAdFormat(AdFormat.getUnknown()); setListener(config) }
    }

    /** An AdController over the adapter createHandler makes, its placement [label] priced [price]. */
    private fun controller(cfg: AdRequestConfig, label: String, price: Double): AdController {
        // The label is the placement, the response and the AdInfo key; the AdInfo price is scaled
        // by 1 000, so 1.0 becomes 1000.0.
        val request = AdUnitRequest(cfg.getAdUnitId(), "", cfg.getAdFormat(), "", label, "", price, JSONObject().put("", label), emptyList())
        request.setResponse(label)
        cfg.putAdInfo(label, AdRequestConfig.AdInfo(label, "", "", label, price * 1000, Bundle()))
        // createHandler must return an adapter for this candidate, which !! asserts.
        return AdController(cfg, request, AdPresenter(cfg, engine, noReload).createHandler(engine, request)!!)
    }

    @Test
    fun slotConfigFetchStopsAtTheSharedCounterKey() {
        // No-op callbacks: the test only expects the fetch to throw.
        val loader = object : AdRequestManager.BaseAdLoader<AdUnitConfig>(ctx) {
            override fun onError(err: AdInfoProvider) {}
            override fun onSuccess(result: AdUnitConfig, requestKey: String) {}
        }
        // the circuit breaker keeps its reset time (long) and count (int) under one hidden key "" (AdRequestManager.kt:28-39)
        assertThrows(ClassCastException::class.java) {
            AdRequestManager.loadAd("", AdRequestPayload(engine.getAppId(), "fetch-slot", ""), AdUnitConfig::class.java, loader)
        }
    }

    @Test
    fun canRequestRefusesWithTheCodeOfTheRuleThatFails() {
        val calls = Calls()
        val cm = ctx.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetworkInfo
        // With no active network the first check fails with -11011; the saved network is restored
        // so the later rules are reached.
        shadowOf(cm).setActiveNetworkInfo(null)
        assertFalse(AdRequestLimiter.canRequest(slot("limit-net"), calls, 0))
        shadowOf(cm).setActiveNetworkInfo(network)
        // A config without a slot listener fails with -11007, priority 0 in mode -1 goes to
        // onShowFailed with -11003, and max -1 in mode 2 fails with -11008.
        assertFalse(AdRequestLimiter.canRequest(AdRequestConfig().apply { setAdUnitId("limit-none") }, calls, 0))
        assertFalse(AdRequestLimiter.canRequest(slot("limit-prio", priority = 0), calls, -1))
        assertFalse(AdRequestLimiter.canRequest(slot("limit-max", max = -1), calls, 2))
        // A cool-down of 60 and up to five requests pass without any event.
        assertTrue(AdRequestLimiter.canRequest(slot("limit-ok", cd = 60, max = 5), calls, 0))
        assertEquals(listOf("loadFailed:-11011", "loadFailed:-11007", "showFailed:-11003", "loadFailed:-11008"), calls.events)
    }

    @Test
    fun savedSlotConfigIsFreshForThirtyMinutes() {
        val cfg = slot("cache-fresh")
        // the limiter keeps the store of the first App it saw: write where it reads
        val cache = (AdRequestLimiter::class.java.getDeclaredField("cacheHolder").apply { isAccessible = true }
            .get(AdRequestLimiter) as Lazy<*>).value as PrefsStore
        cache.clear()
        AdRequestLimiter.saveResponse("cache-fresh", AdFormat.getUnknown(), cfg.getListener()!!)
        assertTrue(AdRequestLimiter.isFresh(cfg))
        // "" + unit id stands in for the hidden load-time key prefix.
        cache.putLong("cache-fresh", System.currentTimeMillis() - 31 * 60_000L)
        assertFalse(AdRequestLimiter.isFresh(cfg))
    }

    @Test
    fun controllerInitsItsNetworkAndRefusesABlankPlacement() {
        val cfg = slot("load-slot")
        val max = controller(cfg, "max-key", 1.0)
        var init = -1
        // The preload callback gets 1 and the controller keeps 1 as its result code once the
        // AppLovin SDK is initialized.
        max.loadAd("max-key", activity, object : PreloadCallback { override fun onResult(uid: Int) { init = uid } })
        idle()
        assertEquals(1, init)
        assertEquals(1, max.resultCode)
        assertTrue(AppLovinSdk.getInstance(activity).isInitialized)
        val calls = Calls()
        // A controller whose placement is blank refuses to request and reports -10007.
        controller(cfg, "", 1.0).requestAd(activity, calls)
        idle()
        assertEquals(listOf("loadFailed:-10007"), calls.events)
    }

    @Test
    fun loadWithoutCandidatesAndRenderWithAnEmptyPoolReportFailures() {
        val calls = Calls()
        val empty = AdRequestConfig().apply {
            setAdUnitId("empty-slot"); setAdFormat(AdFormat.getUnknown())
            // An empty candidate list: the load fails with -11004, and rendering with nothing
            // pooled fails with -10013 with no winner.
            setListener(AdUnitConfig("", "empty-slot", "", "", "", 1, "", "", "", "", "", emptyList(), AdUnitConfig.RequestConfig()))
        }
        val loader = AdPresenter(empty, engine, noReload)
        loader.load(activity, calls)
        loader.render(activity, calls, FrameLayout(activity))
        assertEquals(listOf("loadFailed:-11004", "showFailed:-10013"), calls.events)
        assertNull(AdPoolCache.selectWinner("empty-slot"))
    }

    @Test
    fun showWithNothingLoadedReportsShowFailed() {
        val calls = Calls()
        val max = controller(slot("show-slot"), "never-loaded", 1.0)
        // Showing before any load only reports a show failure with -10013.
        max.showAd(activity, calls, BidInfo(1.0, max, ""), FrameLayout(activity))
        idle()
        assertEquals(listOf("showFailed:-10013"), calls.events)
    }

    // A MAX show and click reach FillStateIdSwitch's fill trackers under the slot id. The show/click type names are hidden
    // "", so both take AdEventReporter's first branch (takeBackEvent), on the tracker of network key "" (the primary one).
    @Test
    fun maxShowAndClickReachTheFillTrackersUnderTheSlotId() {
        val seen = mutableListOf<String>()
        // Records removes and prefetches by slot ID; insert answers 0, the value that does not
        // block.
        val tracker = object : DataStore {
            override fun remove(packId: String) { seen += "remove:$packId" }
            override fun prefetch(packId: String) { seen += "prefetch:$packId" }
            override fun insert(packId: String, bundle: AdUnitConfig.RequestConfig?) = 0
            override fun isReady() = true
        }
        val ids = FillStateIdSwitch.getInstance()
        val fields = listOf("primaryStorage", "secondaryStorage")
            .map { FillStateIdSwitch::class.java.getDeclaredField(it).apply { isAccessible = true } }
        val saved = fields.map { it.get(ids) }
        fields.forEach { it.set(ids, tracker) }
        try {
            val max = controller(slot("max-show"), "max-unit", 1.0)
            max.loadAd("max-unit", activity, null)
            val calls = Calls()
            max.requestAd(activity, calls)
            // the loaded ad's log line throws after the bid is pooled (hidden date pattern "")
            assertThrows(NullPointerException::class.java) { idle() }
            // The container is attached to the window's decor view so the MAX banner view has a
            // window.
            val container = FrameLayout(activity).also { (activity.window.decorView as ViewGroup).addView(it) }
            // after the display callback, the revenue report stops: FirebaseManager can't start (RevenueStore's "" key)
            assertThrows(NullPointerException::class.java) { max.showAd(activity, calls, BidInfo(1.0, max, ""), container) }
            (container.getChildAt(0) as MaxAdView).click()
            assertEquals(listOf("remove:max-show", "remove:max-show"), seen)
        } finally {
            fields.zip(saved).forEach { (field, value) -> field.set(ids, value) }
        }
    }

    @Test
    fun emptyPoolsAnswerNoAdReady() {
        // A controller with nothing pooled is not enabled, and the pool answers empty for peek,
        // poll and any-bids.
        val ready = object : AbstractAdController("pool-slot", AdFormat.getUnknown()) {}
        assertFalse(ready.isEnabled())
        assertFalse(AdPoolCache.hasAnyBids("pool-slot"))
        assertNull(AdPoolCache.peekBid("pool-slot"))
        assertNull(AdPoolCache.pollBid("pool-slot"))
    }

    @Test
    fun clickRateAtTheThresholdBlocksLoads() {
        // With fillRecentCount 0 the rate is judged at once, and a fillClickRate of 0 is already
        // reached, so insert returns 2, the blocking answer.
        val tracker = FillTracker(ctx)
        // Fewer shows than fillRecentCount: the rate is not judged yet.
        assertEquals(0, tracker.insert("click-few", AdUnitConfig.RequestConfig(fillRecentCount = 10, fillClickRate = 30)))
        assertEquals(2, tracker.insert("click-hot", AdUnitConfig.RequestConfig(fillRecentCount = 0, fillClickRate = 0)))
    }

    @Test
    fun eachTimeoutReportsOnItsOwnRequestAndCallback() {
        val first = slot("timeout-a")
        val second = slot("timeout-b")
        val seen = mutableListOf<String>()
        val callback = object : AdCallback {
            override fun onLoadFailed(adUnitId: String, extras: Bundle?, adRequestConfig: AdRequestConfig, adInfoProvider: AdInfoProvider) {
                seen += adUnitId + ":" + adRequestConfig.getAdUnitId()
            }
        }
        // Both timeouts fire after timeoutMillis; only the one with a callback reports, with its
        // own bid id and config, "bid-b:timeout-b".
        val preloader = AdPresenter(first, engine, noReload)
        preloader.scheduleTimeout("bid-a", first)
        preloader.scheduleTimeout("bid-b", second, callback)
        shadowOf(Looper.getMainLooper()).idleFor(ConfigStore.timeoutMillis, TimeUnit.MILLISECONDS)
        assertEquals(listOf("bid-b:timeout-b"), seen)
    }

    @Test
    fun advancingACandidateTakesTheNextParamsUntilNoneAreLeft() {
        // Each prepareNext copies the next candidate's params into the session extras, replacing
        // "own"; after the second it returns false.
        val candidates = listOf(JSONObject().put("unit", "first"), JSONObject().put("unit", "second"))
        val request = AdUnitRequest("advance", "", AdFormat.getUnknown(), "", "", "", 1.0, JSONObject().put("unit", "own"), candidates)
        assertTrue(request.prepareNext())
        assertEquals("first", request.getSession().getExtras().getString("unit"))
        assertTrue(request.prepareNext())
        assertEquals("second", request.getSession().getExtras().getString("unit"))
        assertFalse(request.prepareNext())
    }

    @Test
    fun addedBidKeepsItsTimeUnderTheKeyThePollReads() {
        val cfg = slot("pool-time")
        val max = controller(cfg, "resp-time", 1.0)
        // An AdInfo under the zone ID lets addBid store the bid before it throws.
        cfg.putAdInfo("zone-time", AdRequestConfig.AdInfo("zone-time", "", "", "max", 1000.0, Bundle()))
        // the log line after the store throws (hidden date pattern "")
        assertThrows(NullPointerException::class.java) { AdPoolCache.addBid("zone-time", 1.0, cfg, max) }
        // "" + response stands in for the hidden key prefix validateBid reads the time under (pollBid stops at its log line)
        assertTrue(PrefsStoreProvider.getDefault(ctx).getLong(max.unitRequest.getResponse()) > 0)
    }

    @Test
    fun releasedBannerStopsItsRefreshAndShowsItsNextLoad() {
        val host = PlacementHost("banner-slot", AdFormat.getUnknown(), "", engine)
        // The loader and the lazily made listener are private, so reflection reaches them; reading
        // the delegate's value creates the listener.
        val loader = PlacementHost::class.java.getDeclaredField("loader").apply { isAccessible = true }.get(host) as BannerAdLoader
        val listener = (PlacementHost::class.java.getDeclaredField("lazyListener\$delegate").apply { isAccessible = true }
            .get(host) as Lazy<*>).value as AdCallback
        // An auto time of 3600 starts the loader's refresh scheduler, which release must shut
        // down.
        loader.scheduleRefresh(AdUnitConfig("", "banner-slot", "", "", "", 1, "", "region", "", "", "", emptyList(), AdUnitConfig.RequestConfig(requestAutoTime = 3600)))
        val scheduler = BannerAdLoader::class.java.getDeclaredField("scheduler").apply { isAccessible = true }.get(loader) as ScheduledExecutorService
        val cfg = loader.getCacheStoreInstance()
        // With a container set, a load success renders at once.
        host.setContainerView(FrameLayout(activity))
        listener.onLoadSuccess("first", null, cfg)
        assertTrue(host.rendered)
        host.release()
        // release shuts the scheduler down; idle runs anything it posted first.
        idle()
        assertTrue(scheduler.isShutdown)
        // "" stands in for the hidden connectivity-service name, here on the activity's context
        Shadow.extract<ShadowContextImpl>(activity.baseContext).setSystemService("", ctx.getSystemService(Context.CONNECTIVITY_SERVICE))
        // the new load's config fetch stops at the shared counter key (see the first test)
        assertThrows(ClassCastException::class.java) { host.loadAd(activity, null, FrameLayout(activity)) }
        // A success that arrives after release and a failed reload still renders.
        listener.onLoadSuccess("second", null, cfg)
        assertTrue(host.rendered)
    }
}
