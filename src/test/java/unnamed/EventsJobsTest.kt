/*
 * Robolectric tests that drive the ad manager's event paths end to end. Events built through the
 * manager queue on its tracker, and timed events pass through the analytics dispatcher into an
 * event store. Uploads, install-referrer retries, the update alarm, attribution and report URLs
 * are checked against loopback mock servers and shadowed platform services. Each test starts from
 * AdManager.init on a singleton reset by freshManager, so tests do not depend on their order.
 * Background work is awaited either with drainAnalytics, which waits for a task queued on
 * AnalyticsUtils.runAsync, or by polling and taking mock-server requests with timeouts.
 */
package unnamed

import android.app.Activity
import android.app.AlarmManager
import android.content.Context
import android.os.Bundle
import android.os.Looper
import android.preference.PreferenceManager
import android.provider.Settings
import com.adjust.sdk.Adjust
import com.adjust.sdk.AdjustAttribution
import com.android.installreferrer.api.InstallReferrerClient
import com.quiz.trivia.answer.R
import com.talbevo.kern.core.CtRequest
import com.talbevo.kern.core.GTNative
import com.talbevo.kern.core.RequestHolder
import com.talbevo.kern.vo.AdsVO
import io.bidmachine.analytics.AnalyticsConfig
import io.bidmachine.analytics.entity.Event
import java.net.InetAddress
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okio.Buffer
import okio.GzipSource
import okio.buffer
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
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
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class EventsJobsTest {
    /**
     * A getter rather than a stored value, so each access returns the application Robolectric set
     * up for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs both before and after every test, so neither a leftover manager nor injected config
     * reaches the next test.
     */
    @Before
    @After
    fun freshManager() {
        // Nulls the private static instance field by reflection, so the next AdManager.init builds
        // a new manager instead of returning the previous one.
        AdManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // Drops any JSON a test put under the raw config resource id, so later loads read the
        // resource again.
        configCache().remove(R.raw.abc_mmc.toString())
    }

    /**
     * Reflects the private static cache map of JsonConfigLoader, keyed by the raw resource id as
     * text. Tests put JSON here before init to replace the config that would be read from the
     * resource.
     */
    @Suppress("UNCHECKED_CAST")
    private fun configCache() = JsonConfigLoader::class.java.getDeclaredField("cache")
        .apply { isAccessible = true }.get(null) as HashMap<String, JSONObject>

    /**
     * Queues a task on AnalyticsUtils.runAsync and fails the test if that task has not run within
     * five seconds. Tests call it after submitting async work, as a barrier before reading its
     * results.
     */
    private fun drainAnalytics() {
        val latch = CountDownLatch(1)
        AnalyticsUtils.runAsync { latch.countDown() }
        assertTrue(latch.await(5, TimeUnit.SECONDS))
    }

    /**
     * Polls the check every 20 ms and throws an AssertionError naming what once ten seconds pass
     * without it holding.
     */
    private fun waitFor(what: String, check: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!check()) {
            if (System.currentTimeMillis() > end) throw AssertionError("timed out: $what")
            Thread.sleep(20)
        }
    }

    /**
     * Binds to loopback on port 0 so the system picks a free port; server.url then carries that
     * port.
     */
    private fun localServer() = MockWebServer().apply { start(InetAddress.getByName("127.0.0.1"), 0) }

    @Test
    fun recordsEventsThroughTheTrackerAndTimedEventsThroughTheDispatcher() {
        // Plain events go to the tracker queue, debug events never reach it, and timed events end
        // up in the dispatcher's storage.
        val manager = AdManager.init(app)
        val tracker = manager.core.eventTracker
        // put returns the event so calls chain; the pair under the empty key is not kept, as the
        // next two assertions show.
        val event = manager.event("open").put("k", "v").put("", "x")
        assertEquals("v", event.toJson().getString("k"))
        assertFalse("the reserved key (hidden \"\") is refused", event.toJson().opt("") == "x")
        event.send()
        // A debug event is sent like any other, but the assertion at 92 shows the tracker does not
        // queue it.
        manager.event("debug").setDebug(true).send()
        assertTrue(tracker.getQueued().contains(event))
        assertFalse(tracker.getQueued().any { it.isNamed("debug") })

        // commit hands the timed event to the dispatcher asynchronously, which is why
        // drainAnalytics runs before storage is read.
        manager.withName("load").withDuration(1500).putLong(key = "n", value = 3L).commit()
        drainAnalytics()
        // single fails if no stored event, or more than one, is named "load".
        val stored = manager.dispatcher.storage.getAllEvents().single { it.name == "load" }
        assertEquals(3, stored.measures.getInt("n"))
        // The stored event's context is the app's package name.
        assertEquals(app.packageName, stored.context)
    }

    @Test
    fun appEventsFromEventBridgeReachTheTracker() {
        val tracker = AdManager.init(app).core.eventTracker
        // The second extra argument of postWithKeys is stored under "key2" in the event JSON, so
        // the value 2 is read back there.
        EventBridge().postWithKeys("c_rpush", 1, 2)
        EventBridge().post("i_account", null)
        assertEquals(2, tracker.getQueued().single { it.isNamed("c_rpush") }.toJson().getInt("key2"))
        // remove takes events posted under that name off the tracker queue.
        EventBridge().remove("i_account")
        assertFalse(tracker.getQueued().any { it.isNamed("i_account") })
    }

    @Test
    fun analyticsBatchIsPostedAndClearedOnSuccessKeptOnFailure() {
        val server = localServer()
        // Responses are served in order: a 307 to /moved, a 204 for the redirected post, then a
        // 500 for the second batch.
        server.enqueue(MockResponse().setResponseCode(307).setHeader("Location", server.url("/moved").toString()))
        server.enqueue(MockResponse().setResponseCode(204))
        server.enqueue(MockResponse().setResponseCode(500))
        val store = EventStore()
        // The dispatcher posts batches to /a and keeps pending events in the given store.
        val dispatcher = EventDispatcher(AnalyticsConfig("ctx", server.url("/a").toString(), 60_000L, 1, 50), store)

        dispatcher.submitEvent(Event("first", 1L, JSONObject().put("d", "x"), JSONObject().put("m", 2)))
        val first = server.takeRequest(5, TimeUnit.SECONDS)!!
        val redirected = server.takeRequest(5, TimeUnit.SECONDS)!!
        assertEquals("POST", first.method)
        assertEquals("application/x-protobuf", first.getHeader("Content-Type"))
        assertEquals("/moved", redirected.path)
        // A 307 keeps the method and body, so the redirected request must carry the same protobuf
        // bytes as the first one.
        assertArrayEquals(first.body.readByteArray(), redirected.body.readByteArray())
        // The successful batch is removed from the store asynchronously, hence the polling.
        waitFor("sent batch removed") { store.getAllEvents().isEmpty() }

        dispatcher.submitEvent(Event("second", 2L, JSONObject(), JSONObject()))
        assertNotNull(server.takeRequest(5, TimeUnit.SECONDS))
        drainAnalytics()
        // After the 500 the batch stays in the store and is returned again by getEvents.
        waitFor("failed batch kept and free again") { store.getEvents(10).map { it.name } == listOf("second") }

        // A 302 with a relative Location is resolved against /a, and the follow-up request goes to
        // /relative.
        server.enqueue(MockResponse().setResponseCode(302).setHeader("Location", "/relative"))
        server.enqueue(MockResponse().setResponseCode(200))
        val outcome = mutableListOf<String>()
        // Even an empty event list is posted; the success listener fires exactly once, after the
        // redirected 200.
        AnalyticsRequest(server.url("/a").toString(), emptyList())
            .setSuccessListener { outcome += "ok" }.setFailureListener { outcome += "failed" }.performRequest()
        assertEquals("/a", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        assertEquals("/relative", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        assertEquals(listOf("ok"), outcome)
        server.shutdown()
    }

    @Test
    fun eventUploadFailsWithoutServerAndGzipsItsBody() {
        val manager = AdManager.init(app)
        val outcome = mutableListOf<String>()
        val callback = object : UploadCallback {
            override fun onSuccess(events: List<AdEvent<*>>) { outcome += "ok" }
            override fun onFailure(events: List<AdEvent<*>>) { outcome += "failed ${events.size}" }
        }
        // With nothing configured to receive it, the upload reports failure with the whole list of
        // one event.
        EventUploader(callback).upload(listOf<AdEvent<*>>(manager.event("u")))
        assertEquals(listOf("failed 1"), outcome)
        // A server under "" stands in for the hidden settings key of the endpoint: the upload then throws at its hidden
        // "" header name, before a request leaves.
        app.getSharedPreferences("ad_manager_settings", Context.MODE_PRIVATE).edit().putString("", "http://127.0.0.1").commit()
        // The event is sent to the tracker, and flush tries to upload it.
        val kept = manager.event("kept").also { it.send() }
        manager.core.eventTracker.flush()
        // Because that upload throws before any request goes out, the tracker keeps the event
        // queued.
        assertTrue("a failed upload keeps the events", manager.core.eventTracker.getQueued().contains(kept))

        val server = localServer().apply { enqueue(MockResponse().setBody("ok")) }
        val call = OkHttpClient().newCall(Request.Builder().url(server.url("/up")).build())
        val response = call.execute()
        // onResponse receives a real response; the next assertion checks that it closed the body's
        // source.
        EventUploader(null).onResponse(call, response)
        assertFalse("the answer to an upload is closed", response.body!!.source().isOpen)
        server.shutdown()

        val sink = Buffer()
        // GzipRequestBody writes compressed bytes into the sink, and GzipSource inflating them
        // back to "payload" proves the round trip.
        GzipRequestBody(CompressionInterceptor(), "payload".toRequestBody()).writeTo(sink)
        assertEquals("payload", GzipSource(sink).buffer().readUtf8())
    }

    @Test
    fun installReferrerRetriesFourTimesThenStopsAndCode2StopsAtOnce() {
        val looper = shadowOf(Looper.getMainLooper())
        val fetcher = InstallReferrerFetcher.getInstance()
        // clients records each client created and setupResult sets what each setup reports, so
        // each reset starts a fresh count.
        InstallReferrerClient.clients.clear()
        InstallReferrerClient.setupResult = InstallReferrerClient.SERVICE_UNAVAILABLE
        // retryCount is set to zero before each run, so the retry limit is counted from scratch.
        fetcher.retryCount = 0
        fetcher.init(app)
        // Six 5-second idles carry the main looper past every retry delay. Five clients means the
        // first attempt plus four retries, and none after that even though time keeps passing.
        repeat(6) { looper.idleFor(5, TimeUnit.SECONDS) }
        assertEquals(5, InstallReferrerClient.clients.size)

        InstallReferrerClient.clients.clear()
        InstallReferrerClient.setupResult = InstallReferrerClient.FEATURE_NOT_SUPPORTED
        fetcher.retryCount = 0
        fetcher.init(app)
        repeat(3) { looper.idleFor(5, TimeUnit.SECONDS) }
        // FEATURE_NOT_SUPPORTED ends the attempts after the first client, without any retry.
        assertEquals(1, InstallReferrerClient.clients.size)
    }

    @Test
    fun updatePingSubmitsARecordAndSetsTheNextAlarm() {
        val alarms = app.getSystemService(AlarmManager::class.java)
        // "" stands in for the hidden alarm service name.
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService("", alarms)
        // The device profile, built at start, keeps the Android id as text in the host's store.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        val manager = AdManager.init(app)
        // Lets start-up work on the async runner finish before the tracker queue is checked.
        drainAnalytics()
        assertTrue(manager.core.eventTracker.getQueued().isNotEmpty())
        val before = System.currentTimeMillis()
        // Idling the main looper for 200 ms runs the ping posted at start.
        shadowOf(Looper.getMainLooper()).idleFor(200, TimeUnit.MILLISECONDS)
        // "" stands in for the hidden preference key of the last ping.
        assertTrue(manager.core.preferences.getLong("", 0L) >= before)
        val next = shadowOf(alarms).nextScheduledAlarm
        assertNotNull(next)
        // The next alarm must be at least 8 × 3,600,000 ms = 28,800,000 ms (eight hours) after the
        // ping.
        assertTrue(next!!.triggerAtTime >= before + 8 * 3600_000L)
    }

    @Test
    fun unityTrackerCommandSendsTheTokenEventWithTheRestAsParams() {
        val tracker = AdManager.init(app).core.eventTracker
        // "" stands in for the hidden command name and token key.
        AdjustEventTracker().putBoolean("", 512, false, """{"":"tok","k":"v"}""")
        val sent = tracker.getQueued().single { it.isNamed("tok") }
        assertEquals("v", sent.toJson().getString("k"))
    }

    @Test
    fun impressionTrackingIsSentOncePerAdAndOpenedStateFollowsItsSetter() {
        val server = localServer()
        // Three responses are queued, but only two requests are expected; the check at 234
        // confirms a third never comes.
        repeat(3) { server.enqueue(MockResponse()) }
        val holder = RequestHolder(7, CtRequest(), GTNative())
        // One impression URL whose query already holds id=1.
        holder.setAdsVO(AdsVO().apply { bak_imp_tk_url = mutableListOf(server.url("/imp?id=1").toString()) })

        // The second call sends nothing; only the first request appears.
        holder.sendImpTrackLog("a b")
        holder.sendImpTrackLog("again")
        // The custom text is form-encoded, so the space becomes "+", and it is joined to the
        // existing query with "&".
        assertEquals("/imp?id=1&cust=a+b", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        holder.sendPreImpTrackLog()
        holder.sendPreImpTrackLog()
        // The pre-impression log reuses the text of the first impression call ("a b"), not
        // "again", and its repeated call is ignored too.
        assertEquals("/imp?id=1&cust=a+b", server.takeRequest(5, TimeUnit.SECONDS)!!.path)
        // No further request arrives within 300 ms, so each kind of log was sent once.
        assertNull(server.takeRequest(300, TimeUnit.MILLISECONDS))
        server.shutdown()

        // adOpened follows the last value set, so setting true and then false reads false.
        holder.setAdOpened(true)
        holder.setAdOpened(false)
        assertFalse(holder.adOpened)
    }

    @Test
    fun attributionStartsAdjustFollowsActivitiesAndKeepsTheAttribution() {
        // {"":{"":"tok"}} stands in for the hidden config keys of the attribution token.
        configCache().put(R.raw.abc_mmc.toString(), JSONObject("""{"":{"":"tok"}}"""))
        AdManager.init(app)
        // Captured before the activity runs, so only the resume the tracker forwards is counted.
        val resumes = Adjust.getResumeCount()
        val tracker = AttributionTracker.getInstance()
        tracker.init(app)
        // init starts Adjust with the token from the injected config.
        assertEquals("tok", Adjust.getConfig().appToken)
        Robolectric.buildActivity(Activity::class.java).create().start().resume().pause()
        // One create, start, resume and pause cycle adds exactly one resume, so activity lifecycle
        // is forwarded to Adjust.
        assertEquals(resumes + 1, Adjust.getResumeCount())
        val attribution = AdjustAttribution().apply { network = "net"; campaign = "c" }
        tracker.onAttributionChanged(attribution)
        // The changed attribution is stored as its toString text and loaded back unchanged.
        assertEquals(attribution.toString(), AttributionStore.load(app))
    }

    @Test
    fun adLifecycleEventCarriesTheBundleAndTheExtras() {
        val tracker = AdManager.init(app).core.eventTracker
        // Both the bundle entries and the extras map are flattened into the event JSON, keeping
        // their types (a string and an int).
        AdEventTracker.trackEvent("show", Bundle().apply { putString("slot", "s1") }, mapOf("extra" to 5))
        val sent = tracker.getQueued().single { it.isNamed("show") }
        assertEquals("s1", sent.toJson().getString("slot"))
        assertEquals(5, sent.toJson().getInt("extra"))
    }

    @Test
    fun appInfoDumpIsLoggedWithThePackage() {
        // {"":{}} stands in for the hidden config sections the dump reads.
        configCache().put(R.raw.abc_mmc.toString(), JSONObject("""{"":{}}"""))
        AppInfoReporter.sendAppInfoReport(app)
        // The dump is checked through ShadowLog: some logged message must contain the package
        // name.
        assertTrue(ShadowLog.getLogs().any { it.msg.contains(app.packageName) })
    }

    @Test
    fun deviceProfileIsBuiltAtStartAndCachesTheDeviceId() {
        // Gives the device an Android id that the profile built at start can cache.
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        // A text under "" in the default preferences stands in for the hidden key of the stored token.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("", "token").commit()
        val manager = AdManager.init(app)
        val done = CountDownLatch(1)
        // Same barrier as drainAnalytics: waits for start-up work on the async runner.
        AnalyticsUtils.runAsync { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // The cast fails the test if the profile is not a DeviceInfoReporter.
        val profile = manager.core.profile as DeviceInfoReporter
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        // The version code and name match what the package manager reports for this package.
        assertEquals(info.versionCode, profile.versionCode)
        assertEquals(info.versionName, profile.versionName)
        // "" stands in for the hidden preference key of the cached ids.
        assertEquals("a1b2", manager.core.prefs.getString("", null))
    }

    @Test
    fun clickReportUrlCarriesTheOfferIdAndTheSession() {
        val manager = AdManager.init(app)
        // The activity is only built, without being moved through its lifecycle.
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // With a null first argument, the URL still carries the offer id and the session id from
        // the manager's settings.
        val url = AdEventReporter.buildReportUrl(null, "offer7", activity)
        assertTrue(url.contains("offer7"))
        assertTrue(url.contains(manager.config.settings.sessionId))
    }
}
