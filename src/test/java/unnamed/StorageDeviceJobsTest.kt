/*
 * Robolectric tests for device info, client-id fallback, fill-state id selection, show counts and
 * daily revenue. The tests share singletons: before each test cleanUp nulls PrefsStoreProvider's
 * instances and SdkInitializer's instance and context reference by reflection, and then
 * SdkInitializer.init binds a fresh instance to this test's Application. @After repeats the
 * cleanup so the next test class finds nothing left over.
 */
package unnamed

import android.preference.PreferenceManager
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Storage jobs that rest on the engine and core classes (SdkInitializer, AdUnitConfig, AdConfigManager). */
@RunWith(RobolectricTestRunner::class)
class StorageDeviceJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * setStatic passes null as the receiver, so it writes static fields. setField writes a field
     * declared on the target's own class.
     */
    private fun setStatic(cls: Class<*>, name: String, value: Any?) =
        cls.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    private fun setField(target: Any, name: String, value: Any?) =
        target.javaClass.getDeclaredField(name).apply { isAccessible = true }.set(target, value)

    @Before
    fun freshState() {
        // Cleaning up first as well covers state left by a test class that ran earlier in the same
        // JVM.
        cleanUp()
        SdkInitializer.init(app, "app1")
    }

    @After
    fun cleanUp() {
        setStatic(PrefsStoreProvider::class.java, "instances", null)
        setStatic(SdkInitializer::class.java, "instance", null)
        setStatic(SdkInitializer::class.java, "appContextRef", null)
    }

    // Device and user snapshot
    @Test
    fun deviceInfoSnapshotAndStoredUser() {
        val info = ClientInfo.getInstance()
        info.init(app, "dev1")
        assertEquals("dev1", info.deviceId)
        assertEquals(app.packageName, info.packageName)
        assertEquals(60001, info.appVersionCode)
        info.setUser("u1", "name1")
        // Running init again after setUser keeps the stored name, so the user survives
        // re-initialisation.
        info.init(app, "dev1")
        assertEquals("name1", info.userName)
    }

    // Client id text, read when the raw config holds no id
    @Test
    fun clientIdFallsBackWithoutConfiguredId() {
        val holder = DeviceIdHolder.getInstance()
        // With no configured id, loadId returns FALLBACK_ID, and getPrefixedId puts PREFIX_ENABLED
        // in front of it.
        assertEquals(DeviceIdHolder.FALLBACK_ID, holder.loadId())
        assertEquals(DeviceIdHolder.PREFIX_ENABLED + DeviceIdHolder.FALLBACK_ID, holder.getPrefixedId())
    }

    // Fill-state id switch, with stand-in trackers for the two verdicts
    @Test
    fun fillStateIdFollowsTrackerVerdicts() {
        val manager = FillStateIdSwitch.getInstance()
        val cfg = AdUnitConfig.RequestConfig(noFillNoAdm = "both", fillNoAdm = "backup", noFillAdm = "primary")
        manager.register(app, "p", cfg)
        // Each tracker returns a fixed verdict from insert and always reports ready, so only the
        // verdicts decide the result.
        fun tracker(verdict: Int) = object : DataStore {
            override fun remove(packId: String) {}
            override fun prefetch(packId: String) {}
            override fun insert(packId: String, bundle: AdUnitConfig.RequestConfig?) = verdict
            override fun isReady() = true
        }
        // The pairs are (primary, secondary) verdicts. (1,1) selects the noFillNoAdm value "both",
        // (1,0) selects noFillAdm "primary", (0,1) selects fillNoAdm "backup", and (0,0) falls
        // back to the default passed in.
        for ((verdicts, expected) in listOf(Pair(1, 1) to "both", Pair(1, 0) to "primary", Pair(0, 1) to "backup", Pair(0, 0) to "def")) {
            setField(manager, "primaryStorage", tracker(verdicts.first))
            setField(manager, "secondaryStorage", tracker(verdicts.second))
            assertEquals(expected, manager.getIdOrDefault("p", "def"))
        }
    }

    // Show/click counts
    @Test
    fun showCountsAccumulatePerUnit() {
        val counter = ShowClickCounter()
        counter.incrementShowCount("u", "b")
        // Two increments for the same unit add up to 2.
        counter.incrementShowCount("u", "b")
        // Show prefix and store name are hidden (""): the count lands under "u" in the default preferences.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(app).getInt("u", 0))
    }

    // Daily revenue resets after a day
    @Test
    fun dailyRevenueResetsAfterADay() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(app)
        // Key "" stands in for the hidden reset-time key (all its keys are "" in the default preferences).
        prefs.edit().putLong("", System.currentTimeMillis() - 25 * 3600_000L).commit()
        val store = RevenueStore(app)
        assertEquals(0.0, store.dailyRevenue, 0.0)
        assertEquals(0f, prefs.getFloat("", -1f))
    }
}
