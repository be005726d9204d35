/*
 * Robolectric tests for the SDK core: the service registry, the remote config sync driven through
 * RemoteConfigClient's OkHttp callbacks, config queries answered from ConfigCache, the readiness
 * gate, the bundled JSON config, push switches, the string cipher, a stored duration across a
 * clock reset, and the advertising ID read over a bound service. Every test runs after
 * AdManager.initialize, and the cached config is set back to null afterwards so one test's
 * manifest never reaches the next. Tests that depend on stored times first wipe the default
 * PrefsStore through clearPrefs, sometimes seeding a sync time. Work that the code posts to the
 * main looper runs only when a test calls idle(), so assertions on callbacks come after it.
 */
package unnamed

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Looper
import android.os.Parcel
import com.talbevo.kern.config.ApiUrls
import com.talbevo.kern.utils.advertising.AdvertisingIdClient
import com.talbevo.kern.utils.crypto.AesStringCipher
import java.io.IOException
import java.net.InetAddress
import java.time.Duration
import java.util.concurrent.Callable
import java.util.concurrent.Executors
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.json.JSONObject
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPausedSystemClock
import org.robolectric.shadows.ShadowSystemClock

@RunWith(RobolectricTestRunner::class)
class CoreJobsTest {
    /**
     * Read on every access, because Robolectric creates a fresh Application for each test.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs every task queued on the paused main looper; listener callbacks posted by the clients
     * fire only here.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Builds a manifest titled "acct-1" with one item per pair, key as hash and value as locale;
     * manifest("k" to "5") gives an item that queryInt("k") later reads as 5.
     */
    private fun manifest(vararg items: Pair<String, String>) = ResourceManifest().apply {
        section = ResourceManifest.ManifestBlock().apply {
            title = "acct-1"
            this.items = items.map { (k, v) ->
                ResourceManifest.ManifestBlock.ManifestItem().apply { hash = k; locale = v }
            }.toMutableList()
        }
    }

    // The hidden prefs names and keys are all "": LaunchCounter's and ReadinessGate's ints under "" would break
    // ConfigCache's getLong(""), so the tests clear them; a fresh time under "" stands in for the hidden sync-time key.
    private fun clearPrefs(syncTime: Long? = null) {
        // Wipes the whole default store, so counters and times written by earlier tests or by
        // initialization start empty.
        val store = PrefsStoreProvider.getDefault(app)
        store.clear()
        if (syncTime != null) store.putLong("", syncTime)
    }

    // SdkBootstrap starts the analytics core only in the main process, which the hidden process-service name hides
    @Before
    fun startAnalytics() {
        // Runs before each test, so every test sees an initialized analytics core.
        AdManager.initialize(app)
    }

    @After
    fun resetCache() {
        // Resets the singleton config so a manifest set in one test cannot answer queries in the
        // next.
        ConfigCache.getInstance().setConfig(null)
    }

    /**
     * Probe is registered with two implementations; NeverRegistered is never registered, so
     * looking it up must fail.
     */
    private interface Probe
    private interface NeverRegistered
    private class ProbeA : Probe
    private class ProbeB : Probe

    @Test
    fun registryRefusesUnknownAndWrongTypeAndKeepsTheFirst() {
        // Both misuses throw: looking up an unregistered type, and registering an object that does
        // not implement the type. A second registration under Probe is ignored, so the first
        // instance stays.
        assertThrows(IllegalArgumentException::class.java) { ProviderRegistry.getService(NeverRegistered::class.java) }
        assertThrows(IllegalArgumentException::class.java) { ProviderRegistry.register(Probe::class.java, "not a probe") }
        val first = ProbeA()
        ProviderRegistry.register(Probe::class.java, first)
        ProviderRegistry.register(Probe::class.java, ProbeB())
        assertSame(first, ProviderRegistry.getService(Probe::class.java))
    }

    /**
     * Implements both callback kinds and logs events in arrival order, so the test can check that
     * the tick comes before the success.
     */
    private class Recorder : OperationCallback, CacheCallback {
        val events = mutableListOf<String>()
        override fun onSuccess() { events += "ok" }
        override fun onFailed(msg: String, code: String) { events += "failed:$msg" }
        override fun onTick(remainingMs: Long) { events += "tick" }
    }

    @Test
    fun configSyncStoresTheServerAnswerAndNotifies() {
        clearPrefs()
        // One canned answer is queued, then the server binds to loopback on port 0, which takes
        // any free port.
        val server = MockWebServer()
        // the answer's error-code and ttl fields are read under the hidden key "", and "" is the success code
        server.enqueue(MockResponse().setBody(
            """{"":"","section":{"title":"acct-1","header":{"path":"12"},"items":[{"hash":"k","locale":"5"}]}}"""))
        server.start(InetAddress.getByName("127.0.0.1"), 0)
        try {
            val client = RemoteConfigClient(app)
            val recorder = Recorder()
            client.addResultListener(recorder)
            client.addTickListener(recorder)
            // The call runs synchronously and its response goes straight into onResponse, so the
            // test never relies on OkHttp's dispatcher thread.
            val call = OkHttpClient().newCall(Request.Builder().url(server.url("/config")).build())
            client.onResponse(call, call.execute())
            idle()
            // Exactly one tick, then one success; the stored item "k" with locale "5" reads back
            // as the int 5, and the section title becomes the config name.
            assertEquals(listOf("tick", "ok"), recorder.events)
            assertEquals(5, ConfigCache.getInstance().getIntByKey(app, "k"))
            assertEquals("acct-1", ConfigCache.getInstance().getConfigName(app))
            assertTrue(RequestParamsBuilder.isConfigured())
        } finally {
            // Shuts the server down even when an assertion has failed.
            server.shutdown()
        }
    }

    @Test
    fun configSyncFailureIsReportedToListeners() {
        clearPrefs()
        val client = RemoteConfigClient(app)
        val recorder = Recorder()
        client.addResultListener(recorder)
        // The call to port 1 is never executed: onFailure gets an IOException directly, and its
        // message arrives as "failed:down", with no tick before it.
        val call = OkHttpClient().newCall(Request.Builder().url("http://127.0.0.1:1/").build())
        client.onFailure(call, IOException("down"))
        idle()
        assertEquals(listOf("failed:down"), recorder.events)
    }

    @Test
    fun configQueriesAnswerFromTheServerConfig() {
        val manager = AdConfigManager.getInstance()
        manager.init(app)
        // A sync time of now keeps the config set below counting as current.
        clearPrefs(System.currentTimeMillis())
        ConfigCache.getInstance().setConfig(manifest("k" to "5", "t" to "text"))
        assertEquals(5, manager.queryInt("k"))
        assertEquals("5", manager.queryString("k"))
        assertEquals(5f, manager.getScore("k"))
        // "text" is not a number, so queryInt gives -1, the same as for an absent key; queryString
        // gives "" for an absent key.
        assertEquals(-1, manager.queryInt("t"))
        assertEquals(-1, manager.queryInt("missing"))
        assertEquals("", manager.queryString("missing"))
        // After log the token can be read back from ConfigCache, and the device ID equals the
        // manifest title "acct-1".
        manager.log("token-1")
        assertEquals("token-1", ConfigCache.getInstance().getToken())
        assertEquals("acct-1", SdkManager.Instance.deviceId)
    }

    @Test
    fun readinessGateFollowsConfigStateAndShutdown() {
        val gate = ReadinessGate.getInstance()
        gate.init(app)
        clearPrefs(System.currentTimeMillis())
        // no network (the connectivity service name is hidden): the consent gate lets it pass
        assertTrue(gate.checkAvailable())
        ConfigCache.getInstance().setConfig(manifest())
        // Setting a config and rechecking the state makes the gate available, and shutdown turns
        // it off.
        VpnStateMachine.getInstance().checkState()
        assertTrue(gate.isAvailable())
        gate.shutdown()
        assertFalse(gate.isAvailable())
        // A sync time three hours old (3 × 3 600 000 = 10 800 000 ms) leaves the gate unavailable
        // after the recheck.
        clearPrefs(System.currentTimeMillis() - 3 * 3600_000L)
        VpnStateMachine.getInstance().checkState()
        assertFalse(gate.isAvailable())
    }

    @Test
    fun bundledConfigIsReadFromRawAndCached() {
        // The first call loads the bundled config and the second returns the same instance; the
        // bundled version reads 0 and an unknown name gives null.
        val config = JsonConfigLoader.getDefaultConfig(app)
        assertNotNull(config)
        assertSame(config, JsonConfigLoader.getDefaultConfig(app))
        assertEquals(0, JsonConfigLoader.getVersion(app))
        assertNull(JsonConfigLoader.loadByName(app, "no_such_config"))
    }

    @Test
    fun pushSwitchesApplyObjectAndArrayForms() {
        // Object form: the asserted numbers show rpush_1 = 10 becoming 600 000 ms (10 × 60 000),
        // and the coin flag following the second argument, true.
        RemoteConfig.applyConfig("""{"allpush_switch":1,"rpush_1":10,"push_vpn":1}""", true)
        assertTrue(RemoteConfig.allPushEnabled)
        assertTrue(RemoteConfig.vpnPushEnabled)
        assertEquals(600_000L, RemoteConfig.pollPushIntervalMs)
        assertTrue(RemoteConfig.coinEnabled)
        // Array form of param_key/param_value pairs: rpush_2 = 5 becomes 5 000 ms (5 × 1 000), and
        // the false argument clears the coin flag.
        RemoteConfig.applyConfig("""[{"param_key":"rpush_2","param_value":5}]""", false)
        assertEquals(5_000L, RemoteConfig.unlockPushIntervalMs)
        assertFalse(RemoteConfig.coinEnabled)
    }

    @Test
    fun firebaseConfigActivatesAndRevenueStopsAtTheHiddenKeys() {
        // Cast to the concrete class to reach its initialized flag.
        val provider = FirebaseManager.getInstance() as FirebaseManager
        clearPrefs()
        // on a fresh install RevenueStore reads getFloat("") where it has just written its reset time as a long: the keys are hidden ""
        assertThrows(ClassCastException::class.java) { provider.init(app) }
        // Even though init throws, analytics and remote config are already available and the
        // provider reports itself initialized.
        assertNotNull(provider.getAnalytics())
        provider.getRemoteConfig()
        assertTrue(provider.initialized)
    }

    @Test
    fun accountModuleLoadsOnceAndOnlyWhenEnabled() {
        // Counts queued tracker events named "i_account": none after a disabled request, and just
        // one after two enabled ones, so the repeat request is ignored.
        val loads = { AdManager.getInstance().core.eventTracker.getQueued().count { it.isNamed("i_account") } }
        AccountBootstrap.requestAccountLoad(false)
        idle()
        assertEquals(0, loads())
        AccountBootstrap.requestAccountLoad(true)
        AccountBootstrap.requestAccountLoad(true)
        idle()
        assertEquals(1, loads())
    }

    @Test
    fun adConfigParsesWithDefaultsAndResponseFollowsItsJson() {
        // An empty JSON object gives every default; the list pairs each field with its expected
        // number in order, e.g. requestMaxTimes 999 and fillMaxCount 80.
        val rc = AdUnitConfig.RequestConfig.parseRequestConfig(JSONObject())
        assertEquals(listOf(999, 0, 0, 0, 1, 80, 10, 30, 5, 10, 300, 0), listOf(rc.requestMaxTimes, rc.requestCdTime,
            rc.requestAutoTime, rc.requestAfterClose, rc.concurrentRequestCount, rc.fillMaxCount, rc.fillRecentCount,
            rc.fillClickRate, rc.fillRequestCdTime, rc.admMaxCount, rc.admRequestCdTime, rc.requestParallel))
        assertEquals(listOf("", "", "", ""), listOf(rc.appId, rc.noFillNoAdm, rc.fillNoAdm, rc.noFillAdm))
        // every field of the ad JSON is read under the hidden key ""
        val response = AdResponse("unit-1", "name", "net", JSONObject().put("", 2.5))
        // The price reads back as 2.5, the unit reports disabled, and the resolved content is the
        // price as text.
        assertEquals(2.5, response.getPrice(), 0.0)
        assertFalse(response.isEnabled())
        assertEquals("2.5", response.getResolvedContent())
        assertEquals("unit-1", response.getAdUnitId())
    }

    @Test
    fun notificationTextsFallBackToEnglishAndUnknownKeysHaveNone() {
        // French is returned for "fr"; "de" has no text, so the English one is used; an unknown
        // key gives "".
        assertEquals("Répondez aux questions du jour et gagnez des pièces !", TextLookup.getText(app, "notiText1002", "fr"))
        assertEquals("Answer today's questions and win coins!", TextLookup.getText(app, "notiText1002", "de"))
        assertEquals("", TextLookup.getText(app, "unknown", "en"))
    }

    @Test
    fun cipherRoundTripsAndUtilitiesAnswer() {
        // A 16-character key round-trips the text. An empty key, a different key or input that is
        // not ciphertext all give null rather than throwing.
        val secret = AesStringCipher.encrypt("device info {\"a\":1}", "0123456789abcdef")
        assertEquals("device info {\"a\":1}", AesStringCipher.decrypt(secret, "0123456789abcdef"))
        assertNull(AesStringCipher.encrypt("text", ""))
        assertNull(AesStringCipher.decrypt(secret, "fedcba9876543210"))
        assertNull(AesStringCipher.decrypt("0A1B2C", "0123456789abcdef"))
        assertNull(AesStringCipher.decryptBytes("0A1B2C".toByteArray(), "0123456789abcdef", "hex"))
        assertEquals("https://api.sdkads.example/api/v3/ad/get", ApiUrls.getAdUrl())
        // Under Robolectric's default locale the language code reads "en".
        assertEquals("en", SdkVersion.getLanguageCode())
    }

    @Test
    fun storedDurationReadsTheSameAfterAReboot() {
        clearPrefs()
        // The clock is moved five hours ahead before the duration of 60 is stored.
        ShadowSystemClock.advanceBy(Duration.ofHours(5))
        ConfigCache().setDuration(app, 60)
        // duration and baseline are stored under the same hidden key "": read back, the value follows the baseline's clock
        val before = ConfigCache().getRemainingTime(app)
        // The reset rewinds the paused clock as a reboot would; the second reading may exceed the
        // first by at most 60 000 ms.
        ShadowPausedSystemClock.reset()
        val after = ConfigCache().getRemainingTime(app)
        assertTrue("$before then $after", after - before in 0L..60_000L)
        // Clears the stored time again so later tests don't read it.
        clearPrefs()
    }

    @Test
    fun advertisingIdIsReadFromTheBoundServiceOffTheMainThread() {
        // Called on the main thread, getAdInfo throws IllegalStateException.
        assertThrows(IllegalStateException::class.java) { AdvertisingIdClient.getAdInfo(app) }
        // Answers transaction code 1 with the ID string and any other code with the int 1, each
        // after writeNoException, matching the reply layout the client reads.
        val service = object : Binder() {
            override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
                reply!!.writeNoException()
                if (code == 1) reply.writeString("ad-id-1") else reply.writeInt(1)
                return true
            }
        }
        // Registers the binder for this intent, so binding to the service connects to the fake
        // above.
        val intent = Intent("com.google.android.gms.ads.identifier.service.START").setPackage("com.google.android.gms")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
            intent, ComponentName("com.google.android.gms", "AdIdService"), service)
        // The lookup runs on a worker thread while the main looper is pumped every 5 ms, because
        // the binding callback is delivered on the main looper; blocking on get() alone would
        // never finish.
        val result = Executors.newSingleThreadExecutor().submit(Callable { AdvertisingIdClient.getAdInfo(app) })
        while (!result.isDone) {
            idle()
            Thread.sleep(5)
        }
        assertEquals("ad-id-1", result.get().id)
        // The int 1 from the fake reads as limit-ad-tracking enabled.
        assertTrue(result.get().isLimitAdTrackingEnabled)
    }
}
