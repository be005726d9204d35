/*
 * Robolectric tests for the game-facing side of the app: MainActivity hosting a UnityPlayer view,
 * ActivityBridge describing itself and routing game queries and commands to its handlers, the
 * loading dialog, ad-event reporters, the profile handler, NativeViewManager's views over the
 * game, and the ad controllers. ActivityBridge keeps JVM-wide handler and listener lists plus a
 * game handler. @Before trims the lists to the handlers registered by this test's application boot
 * and clears the game handler and the current activity. Tests register a FakeGame as "game"
 * through setValue to capture what is forwarded, and they reach private members by reflection
 * through bridgeList, nvmCall and getDeclaredField.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowContextImpl
import android.content.Intent
import android.content.res.Configuration
import android.os.Looper
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewGroup
import com.quiz.trivia.answer.MainActivity
import com.unity3d.player.UnityPlayer
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.ByteArrayOutputStream
import java.io.PrintStream
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ShowJobsTest {

    /** A game-side handler that records what reaches it and answers getInteger with [answer]. */
    class FakeGame(private val answer: Int? = null) : KeyValueStore2 {
        /**
         * Entries record which channel was used, "on" for putString and "do" for putBoolean, plus
         * key, flag and text. The Boolean argument itself is never recorded.
         */
        val got = mutableListOf<String>()
        /**
         * A null answer lets the bridge go on to the next handler, which is how getInt ends at the
         * answering FakeGame after the silent one.
         */
        override fun getInteger(key: String, flag: Int, value: String?): Int? = answer
        override fun putString(key: String, flag: Int, value: String?) { got.add("on:$key:$flag:$value") }
        override fun putBoolean(key: String, flag: Int, value: Boolean, strValue: String?) { got.add("do:$key:$flag:$strValue") }
    }

    /**
     * The ActivityBridge object is passed as the receiver, so the private list is read whether the
     * field is static or not.
     */
    private fun bridgeList(name: String): MutableList<Any> {
        val f = ActivityBridge::class.java.getDeclaredField(name)
        f.isAccessible = true
        @Suppress("UNCHECKED_CAST")
        return f.get(ActivityBridge) as MutableList<Any>
    }

    /** ActivityBridge is JVM-wide: keep only the handlers this test's App boot registered (the last of each class). */
    @Before
    fun keepThisBootsHandlers() {
        for (name in listOf("handlers", "listeners")) {
            val list = bridgeList(name)
            // groupBy keeps the order of registration, so last() picks the newest entry of each
            // class. With three NativeViewManager entries from three boots, only the third
            // survives.
            val last = list.groupBy { it.javaClass }.values.map { it.last() }.toSet()
            list.retainAll { it in last }
        }
        // Clearing the game handler keeps an earlier test's FakeGame from receiving this test's
        // events.
        ActivityBridge::class.java.getDeclaredField("gameHandler").apply { isAccessible = true }.set(ActivityBridge, null)
        UnityPlayer.currentActivity = null
    }

    // The launcher starts, UnityActivityBridge (registered by App) makes the player its content, callbacks reach it.
    @Test
    fun launcherHostsUnityPlayerAndForwardsCallbacks() {
        assertTrue(bridgeList("listeners").any { it is UnityActivityBridge })
        val controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        val activity = controller.get()
        val content = activity.findViewById<ViewGroup>(android.R.id.content)!!
        // The player view is the first child of the content frame.
        val player = content.getChildAt(0) as UnityPlayer
        assertSame(activity, UnityPlayer.currentActivity)
        assertTrue(player.calls.contains("resume"))

        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A))
        activity.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        activity.onWindowFocusChanged(true)
        controller.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        controller.newIntent(Intent("game"))
        controller.userLeaving()
        activity.onLowMemory()
        controller.pause()
        // dropWhile discards the calls made during setup. userLeaving has no entry in the expected
        // list, so it is not forwarded to the player.
        assertEquals(
            listOf("injectEvent:KeyEvent", "injectEvent:MotionEvent", "windowFocusChanged:true", "configurationChanged", "newIntent", "lowMemory", "pause"),
            player.calls.dropWhile { it != "injectEvent:KeyEvent" }
        )
        // A second start of the same activity builds no second player.
        controller.stop().start()
        // A single child after stop and start means the player was added only on the first start.
        assertEquals(1, content.childCount)
    }

    // The current activity is the last one started, and is let go when it is destroyed.
    @Test
    fun currentActivityFollowsTheStartedActivity() {
        val first = Robolectric.buildActivity(MainActivity::class.java).setup()
        val second = Robolectric.buildActivity(MainActivity::class.java).setup()
        // The second activity started is the current one, and destroying the first one leaves it
        // current.
        assertSame(second.get(), ActivityBridge.getCurrentActivity())
        first.pause().stop().destroy()
        assertSame(second.get(), ActivityBridge.getCurrentActivity())
        second.pause().stop().destroy()
        // Once the last activity is destroyed, the bridge holds no activity.
        assertEquals(null, ActivityBridge.getCurrentActivity())
    }

    // The game discovers the bridge from toString() and its queries/commands reach the registered handlers.
    @Test
    fun bridgeDescribesItselfAndAnswersGameQueries() {
        // Before a game handler is set, toString() returns JSON that maps short verbs to member
        // names. "bridge" describes ActivityBridge itself and "ILane" describes the handler
        // interface KeyValueStore2.
        val json = JSONObject(ActivityBridge.toString())
        val bridge = json.getJSONObject("bridge")
        assertEquals("INSTANCE", bridge.getString("instance"))
        assertEquals("isEnabled", bridge.getString("is"))
        assertEquals("setValue", bridge.getString("set"))
        val lane = json.getJSONObject("ILane")
        assertEquals("unnamed.KeyValueStore2", lane.getString("clazz"))
        assertEquals("getBooleanValue", lane.getString("is"))
        assertEquals("putString", lane.getString("on"))
        assertEquals("putBoolean", lane.getString("do"))
        assertEquals("putObject", lane.getString("set"))
        assertEquals("getInteger", lane.getString("getInt"))

        val silent = FakeGame(null)
        val answering = FakeGame(5)
        ActivityBridge.register(silent)
        ActivityBridge.register(answering)
        // The silent handler was registered first and answers null, so the 5 comes from the second
        // handler.
        assertEquals(5, ActivityBridge.getInt("k", 0, null))
        // With an empty key no handler answer is used, and getInt returns -1.
        assertEquals(-1, ActivityBridge.getInt("", 0, null))
        ActivityBridge.turnOn("k", 2, "v")
        ActivityBridge.doAction("k", 3, true, "w")
        assertTrue(answering.got.containsAll(listOf("on:k:2:v", "do:k:3:w")))
        // Each getInt is also reported through putBoolean under the key "blog", with key, flag and
        // result joined, as in k--0--=>5.
        assertTrue(answering.got.any { it.startsWith("do:blog:0:[getInt]:k--0--=>5") })
        // The game registers itself as "game"; from then on toString() is no longer the description.
        ActivityBridge.setValue("game", 0, false, "", answering)
        assertSame(answering, ActivityBridge.getGameHandler())
        assertFalse(ActivityBridge.toString().startsWith("{"))
    }

    // The loading overlay is held for 3 s, then cancelable; each way out reports its reason.
    @Test
    fun loadingDialogCancelableAfterThreeSecondsAndReportsDismissReason() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val reasons = mutableListOf<Pair<Int, AdInfoProvider?>>()
        val listener = object : LoadingDialog.DismissListener {
            override fun onDismiss(dismissReason: Int, adInfo: AdInfoProvider?) { reasons.add(dismissReason to adInfo) }
        }
        // The dialog is not cancelable while it shows. After three seconds of looper time it
        // becomes cancelable.
        val dialog = LoadingDialog.create(activity)
        dialog.setListener(listener)
        dialog.showLoading()
        assertTrue(dialog.isShowing)
        assertFalse(shadowOf(dialog).isCancelable)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertTrue(shadowOf(dialog).isCancelable)
        dialog.dismissAccepted()
        assertFalse(dialog.isShowing)

        val error = object : AdInfoProvider {
            override val networkName = "net"
            override val priority = 3
        }
        dialog.showLoading()
        dialog.dismissWithResult(error)
        dialog.showLoading()
        dialog.cancel()
        // Each exit reports its own reason: dismissAccepted reports 1 with no info,
        // dismissWithResult reports 2 with the provider, and cancel reports 0.
        assertEquals(listOf(1 to null, 2 to error, 0 to null), reasons)
    }

    /**
     * This is a fixed ad unit whose only job is to supply provider, format and id to the listeners
     * under test.
     */
    private val unit = object : AdUnit {
        override fun getAdProviderCode() = "net"
        override fun getAdFormat() = AdFormat.FACTORY.video
        override fun getAdUnitId() = "unit"
    }

    // Each ad event of a position reaches the game handler as (key, position, payload).
    // The event keys and the reward's label/amount keys are hidden "": the game gets "" for each, and {"":amount} for a reward.
    @Test
    fun positionReportersDeliverAdEventsToTheGame() {
        val game = FakeGame()
        ActivityBridge.setValue("game", 0, false, "", game)
        val failure = object : AdInfoProvider {
            override val networkName = "pangle"
            override val priority = 1
        }
        // The position given to a reporter arrives as the flag argument, 7 here and 3 below. A
        // load failure carries the provider's networkName as its payload.
        val reporter = PositionEventReporter(7)
        reporter.onAdClosed(unit, "n")
        reporter.onAdLoadFailed(unit, failure, "n")
        reporter.onAdRewarded(unit, RewardItem(5, "coins"), "n")
        PositionReporter(3).onAdShown(unit, "n")
        assertEquals(listOf("on::7:", "on::7:pangle", "on::7:{\"\":5}", "on::3:"), game.got)
    }

    // Profile values and the profile listener for the game (ActivityCallbackHandler, registered by App).
    // Its keys are hidden "", which ActivityBridge drops, so the game's calls are made on the handler directly.
    @Test
    fun profileLookupsAndListenerForTheGame() {
        // single() throws unless exactly one ActivityCallbackHandler is left after the trimming in
        // @Before.
        val handler = bridgeList("handlers").single { it is ActivityCallbackHandler } as ActivityCallbackHandler
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // ProfileStore is a shared instance, which is why the opt-out set here is switched back
        // off at the end.
        val profile = ProfileStore.getInstance(activity)
        profile.setOptedOut(true)
        assertEquals(true, handler.getBooleanValue("", 0, null))
        assertEquals("", handler.getString("", 0, null))
        val game = FakeGame()
        ActivityBridge.setValue("game", 0, false, "", game)
        // Registering through putBoolean sends the game one putString at once, and each
        // notifyListeners call sends another.
        handler.putBoolean("", 0, false, null)
        assertEquals(listOf("on::0:"), game.got)
        profile.notifyListeners()
        assertEquals(listOf("on::0:", "on::0:"), game.got)
        profile.setOptedOut(false)
    }

    /**
     * single() requires exactly one declared method with that name, so an overload would break
     * this lookup.
     */
    private fun nvmCall(nvm: NativeViewManager, name: String, vararg args: Any?): Any? =
        NativeViewManager::class.java.declaredMethods.single { it.name == name }.apply { isAccessible = true }.invoke(nvm, *args)

    // Views over the game. The game's command names are hidden "" (a "" call only reaches the first branch:
    // isViewReady / loadViewAsync), so the layout steps are called by name; the frame and banner keys are "" too.
    @Test
    fun nativeViewManagerPlacesFramesAndBannerStripOverTheGame() {
        val nvm = bridgeList("handlers").single { it is NativeViewManager } as NativeViewManager
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val looper = shadowOf(Looper.getMainLooper())
        assertEquals(false, nvm.getBooleanValue("", 1, null))

        nvmCall(nvm, "updateLayoutAsync", 1, "{\"\":120}")
        looper.idle()
        val frame = nvmCall(nvm, "getOrCreateLayout", 1) as FrameLayout
        // The frame sits in a container that is itself attached to the window's decor view, so it
        // is drawn over the game's content.
        assertSame(activity.window.decorView, (frame.parent as ViewGroup).parent)
        // The one value 120 sets position and size alike, and the next update with 0 moves the
        // frame back to the origin.
        assertEquals(listOf(120f, 120f), listOf(frame.x, frame.y))
        assertEquals(listOf(120, 120), listOf(frame.layoutParams.width, frame.layoutParams.height))
        nvmCall(nvm, "updateLayoutAsync", 1, "{\"\":0}")
        looper.idle()
        assertEquals(listOf(0f, 0f), listOf(frame.x, frame.y))
        // Layout changes are posted to the looper, so each one is checked only after idle().
        nvmCall(nvm, "setViewVisibility", 1, false)
        looper.idle()
        assertEquals(View.GONE, frame.visibility)

        nvmCall(nvm, "postDelayedLoad", 1, "{}")
        // Two seconds of looper time are enough for the delayed load to create the wrapper strip.
        looper.idleFor(Duration.ofSeconds(2))
        val strip = NativeViewManager::class.java.getDeclaredField("wrapperView").apply { isAccessible = true }.get(nvm) as ViewGroup
        val params = strip.layoutParams as FrameLayout.LayoutParams
        // The height is 50 dp converted to pixels and rounded half up. At density 2.625 that is
        // 131.25 + 0.5 = 131.75, which truncates to 131.
        assertEquals((50 * activity.resources.displayMetrics.density + 0.5f).toInt(), params.height)
        assertEquals(Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL, params.gravity)
        // The strip and the frames share one parent over the game.
        assertSame(frame.parent, strip.parent)

        // Key "1_" stands in for the hidden "<prefix>1_<suffix>" ad-unit key of position 1 in the bundled config.
        val config = JsonConfigLoader.getDefaultConfig(activity)
        // The extra ad-unit entry is removed in the finally block so that the default config,
        // which other tests also read, is left as it was.
        config.put("1_", "u-pos1")
        startAdPart()
        val services = Shadow.extract<ShadowContextImpl>(activity.application.baseContext)
        services.setSystemService("", activity.application.getSystemService(Context.CONNECTIVITY_SERVICE))
        try {
            val game = FakeGame()
            ActivityBridge.setValue("game", 0, false, "", game)
            assertEquals(false, nvm.getBooleanValue("", 1, null))
            val err = ByteArrayOutputStream()
            val stderr = System.err
            // System.err is redirected so the printed output can be searched. The inner finally
            // restores it even when the call throws.
            System.setErr(PrintStream(err, true))
            try {
                nvm.putBoolean("", 1, false, null)
                looper.idle()
            } finally {
                System.setErr(stderr)
            }
            // All five controller kinds read the same key, so the video controller (AdActivityController) wins the chain.
            val made = NativeViewManager::class.java.getDeclaredField("bannerViews").apply { isAccessible = true }.get(nvm) as Map<*, *>
            // bannerViews maps each position to the controller made for it.
            assertTrue(made[1] is AdActivityController)
            // The load then ends at the circuit breaker (AdRequestManager.kt:39): SpStorage's keys are all hidden "", so it
            // reads a Long where it wrote an Int; loadViewAsync prints that and the position's listener is never added.
            assertTrue(err.toString().contains(ClassCastException::class.java.name))
            assertTrue(err.toString().contains("AdRequestManager.loadAd"))
            assertEquals(emptyList<String>(), game.got)
        } finally {
            config.remove("1_")
            services.setSystemService("", null)
        }
    }

    /** Records which listener member each controller's placement loader calls. */
    class Heard : RewardedVideoListener, AdTrackable {
        /**
         * Each entry is tagged with the ad unit id, and failures also carry the provider's
         * priority, so both the member called and the unit it came from are visible.
         */
        val got = mutableListOf<String>()
        override fun onAdClosed(ad: AdUnit, result: String) { got += "closed:${ad.getAdUnitId()}" }
        override fun onAdClicked(ad: AdUnit, result: String) { got += "clicked:${ad.getAdUnitId()}" }
        override fun onAdLoaded(ad: AdUnit, code: String) { got += "loaded:${ad.getAdUnitId()}" }
        override fun onAdShown(ad: AdUnit, code: String) { got += "shown:${ad.getAdUnitId()}" }
        override fun onAdLoadFailed(ad: AdUnit, error: AdInfoProvider, reason: String) { got += "failed:${ad.getAdUnitId()}:${error.priority}" }
        override fun onAdShowFailed(ad: AdUnit, info: AdInfoProvider, code: String) { got += "showFailed:${ad.getAdUnitId()}:${info.priority}" }
        override fun onAdVideoComplete(adUnit: AdUnit, ad: String) { got += "complete:${adUnit.getAdUnitId()}" }
        override fun onAdCancelled(adUnit: AdUnit, error: String) { got += "cancelled:${adUnit.getAdUnitId()}" }
        override fun onAdRewarded(adUnit: AdUnit, loader: MarkerInterface, response: String) { got += "reward:${adUnit.getAdUnitId()}" }
    }

    /** The two calls SdkBootstrap.initialize makes for the ad part behind its main-process check (hidden service name ""). */
    private fun startAdPart() {
        val app = RuntimeEnvironment.getApplication()
        AdManager.initialize(app)
        SdkInitializer.init(app)
    }

    // Each ad controller drives its own PlacementHost (engine from CacheRegistry). The job ends before any adapter:
    // a placement's config (server answer or saved copy) is read field by field under the hidden key "" (AdUnitConfig.parse,
    // AdResponse.kt), so no candidate network is ever listed; "ready" asks are refused (11007, no placement config) and heard.
    @Test
    fun adControllersDriveTheirPlacementLoaders() {
        startAdPart()
        // The context stored by SdkInitializer is the Application whose services the engine looks
        // up.
        val engineApp = SdkInitializer.context as Application
        // "" stands in for the hidden connectivity-service name NetworkChecker looks up.
        val services = Shadow.extract<ShadowContextImpl>(engineApp.baseContext)
        services.setSystemService("", engineApp.getSystemService(Context.CONNECTIVITY_SERVICE))
        try {
            val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
            val heard = Heard()
            val video = AdActivityController(activity, "u-video").also { it.setListener(heard) }
            val banner = ActivityAdLoader(activity, "u-banner").also { it.setListener(heard) }
            val native = ActivityAdController(activity, "u-native").also { it.setListener(heard) }
            val holder = NativeAdHolder(activity, "u-unknown").also { it.addListener(heard) }
            val inter = NativeAdController(activity, "u-inter").also { it.registerListener(heard) }
            // Every controller kind refuses its ready check, whichever listener-registration
            // method it uses.
            assertFalse(video.isReady(mapOf("scene" to "a")))
            assertFalse(banner.checkReady(null))
            assertFalse(native.isReady(null))
            assertFalse(holder.tryRender(FrameLayout(activity), null))
            assertFalse(inter.checkCanShow(null))
            val refused = ErrorCode.error11007.priority
            // Exactly one showFailed per controller, in call order, each with error 11007's
            // priority, shows that every refusal reached the listener.
            assertEquals(listOf("u-video", "u-banner", "u-native", "u-unknown", "u-inter").map { "showFailed:$it:$refused" }, heard.got)
            assertFalse(video.isEnabled())
            // The controllers are released so their registrations do not outlive the test.
            inter.release()
            holder.destroy()
        } finally {
            services.setSystemService("", null)
        }
    }
}
