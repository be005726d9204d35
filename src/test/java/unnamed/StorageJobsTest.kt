/*
 * Robolectric tests for the app's storage and helper code: a SharedPreferences-backed key-value
 * store, counters, a profile with change listeners, values read from file names in the obb
 * directory, device and app facts, date, JSON and Bundle conversion, network type, main-thread
 * posting and a task dispatcher. Each test calls the helpers with the Robolectric application and
 * checks their results, often against the platform API read directly. resetSingletons runs around
 * every test and clears two static caches by reflection, so an instance made in one test is not
 * reused by the next. Tests that need a system service register it through ShadowContextImpl with
 * serviceUnderHiddenName, and tests that post to the main looper run the queued work with idle().
 */
package unnamed

import android.app.Activity
import android.app.ActivityManager
import android.app.PendingIntent
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.os.Looper
import android.os.Process
import android.preference.PreferenceManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlin.coroutines.EmptyCoroutineContext
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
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
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
class StorageJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Runs the tasks queued on the main looper so far, so callbacks posted from other threads run
     * at a point the test picks.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /** Registers [service] under the system-service name "" (the hidden names are "" at run time). */
    private fun serviceUnderHiddenName(service: Any) =
        Shadow.extract<ShadowContextImpl>(app.baseContext).setSystemService("", service)

    /**
     * Writes a static field by reflection, with null as the receiver; if the field is renamed,
     * getDeclaredField throws NoSuchFieldException and every test fails in resetSingletons.
     */
    private fun setStatic(cls: Class<*>, name: String, value: Any?) =
        cls.getDeclaredField(name).apply { isAccessible = true }.set(null, value)

    /**
     * Runs both before and after each test, so a cached store or profile left by any earlier test
     * cannot answer in the next one.
     */
    @Before
    @After
    fun resetSingletons() {
        setStatic(PrefsStoreProvider::class.java, "instances", null)
        setStatic(ProfileStore::class.java, "sInstance", null)
    }

    // Key-value store
    @Test
    fun prefsStoreWritesThroughAndCachesOneStorePerName() {
        val store = PrefsStoreProvider.getOrCreate(app, "t")
        store.putInt("a", 3)
        store.putFloat("f", 1.5f)
        // Reading the platform preferences named "t" directly shows that the put is visible at
        // once, and not only in the store's own state.
        assertEquals(3, app.getSharedPreferences("t", Context.MODE_PRIVATE).getInt("a", 0))
        // A second getOrCreate with the same name gives the cached instance, which is why
        // resetSingletons clears that cache.
        assertSame(store, PrefsStoreProvider.getOrCreate(app, "t"))
        assertEquals(1.5f, store.getFloat("f"), 0f)
        assertTrue(store.contains("a"))
        store.remove("a")
        assertFalse(store.contains("a"))
        // A removed or missing int key reads as 0, and a missing string reads as null.
        assertEquals(0, store.getInt("a"))
        assertNull(store.getStringOrNull("s"))
        store.clear()
        assertFalse(store.contains("f"))
        // getDefault writes to the same file that PreferenceManager's default preferences read.
        PrefsStoreProvider.getDefault(app).putLong("k", 7L)
        assertEquals(7L, PreferenceManager.getDefaultSharedPreferences(app).getLong("k", 0L))
    }

    // Throttle state, counters, launch count
    @Test
    fun spStorageKeepsEtagPerUnit() {
        val p = PrefsStoreProvider.getOrCreate(app, "req")
        // The value comes before the unit key in setEtag, while getEtag takes only the unit.
        SpStorage.setEtag(p, "etag", "unit")
        assertEquals("etag", SpStorage.getEtag(p, "unit"))
    }

    @Test
    fun counterStoreCountsAndClampsAtZero() {
        val counters = CounterStore(app, "cs")
        counters.increment("u")
        assertEquals(1, counters.getFrequency("u"))
        // Adding -3 to a count that does not exist yet gives 0, not -3.
        assertEquals(0, counters.addStoredCount("v", -3))
    }

    @Test
    fun launchCounterCountsLaunches() {
        val counter = LaunchCounter()
        counter.recordLaunch(app)
        counter.recordLaunch(app)
        assertEquals(2, counter.getLaunchCount())
        // The second launch was just recorded, so the gap is far under 5 s.
        assertTrue(counter.getTimeSinceLastLaunch() < 5_000L)
    }

    // User profile listeners
    @Test
    fun profileListenersHearOnlyRealChanges() {
        var calls = 0
        val listener = ProfileChangeListener { calls++ }
        val profile = ProfileStore.getInstance(app)
        // With true, the new listener is called once at once, which is why calls is already 1.
        profile.addListener(listener, true)
        assertEquals(1, calls)
        profile.setFirstName("x")
        profile.notifyListeners()
        assertEquals(2, calls)
        // A notify with nothing changed, and setting the same "x" again, both leave calls at 2.
        profile.notifyListeners()
        profile.setFirstName("x")
        profile.notifyListeners()
        assertEquals(2, calls)
        // Once removed, the listener misses the change to "y".
        profile.removeListener(listener)
        profile.setFirstName("y")
        profile.notifyListeners()
        assertEquals(2, calls)
    }

    // File-name overrides
    @Test
    fun obbStoreReadsFileNamesAsValues() {
        // "#" and "_" stand in for the hidden skip marker and key separator.
        setStatic(ObbStore::class.java, "skipMarker", "#")
        setStatic(ObbStore::class.java, "keySeparator", "_")
        ObbStore.initialize(app) // no shared storage: no obb dir, no values
        assertNull(ObbStore.getValue("color"))
        // Shared storage now exists, so app.obbDir resolves to a real directory.
        ShadowEnvironment.addExternalDir("ext")
        // With "_" as separator, the name "color_red" yields key "color" and value "red".
        File(app.obbDir, "color_red").apply { parentFile!!.mkdirs(); createNewFile() }
        // A name starting with the skip marker is left out, so "#hidden" has no value.
        File(app.obbDir, "#hidden_x").createNewFile()
        // Initialising again rereads the directory that now holds the two files.
        ObbStore.initialize(app)
        assertEquals("red", ObbStore.getValue("color"))
        assertNull(ObbStore.getValue("#hidden"))
        File(app.obbDir, "size_big").createNewFile() // the FileObserver reloads on create
        // The observer's event arrives on its own thread, so the test polls every 50 ms for up to
        // 5 s before asserting.
        val until = System.currentTimeMillis() + 5_000L
        while (ObbStore.getValue("size") == null && System.currentTimeMillis() < until) Thread.sleep(50)
        assertEquals("big", ObbStore.getValue("size"))
        // Puts both fields back to the empty string so later tests see the values they had before.
        setStatic(ObbStore::class.java, "skipMarker", "")
        setStatic(ObbStore::class.java, "keySeparator", "")
    }

    // Country code
    @Test
    fun simCountryFallsBackToLocaleCountry() {
        // Sets the device locale to French (France); the result expected is that locale's country
        // code.
        RuntimeEnvironment.setQualifiers("fr-rFR")
        assertEquals("FR", DeviceInfo.getSimCountry(app))
    }

    // App facts, density, main process
    @Test
    fun appFactsForNotifications() {
        // For input 0 both FLAG_UPDATE_CURRENT and FLAG_IMMUTABLE are expected in the result.
        assertEquals(PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE, AppInfoUtils.getPendingIntentFlags(0))
        // A layout name with no matching resource gives 0 rather than throwing.
        assertEquals(0, AppInfoUtils.getLayoutId(app, "nope"))
        assertEquals(app.getString(app.applicationInfo.labelRes), AppInfoUtils.getAppName(app))
        assertEquals(0, NotchUtils.getNotchHeight(Robolectric.buildActivity(Activity::class.java).setup().get()))
        val density = app.resources.displayMetrics.density
        // Rounds to the nearest pixel by adding 0.5 and truncating: at density 2.625, 10 dp is
        // 26.25, plus 0.5 is 26.75, so 26.
        assertEquals((10f * density + 0.5f).toInt(), DensityUtils.dpToPx(app, 10f))
    }

    @Test
    fun mainProcessCheckMatchesPackageName() {
        val am = app.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        // The service registered under "" stands in for the hidden ACTIVITY_SERVICE name.
        assertFalse(ProcessUtils.isMainProcess(app))
        serviceUnderHiddenName(am)
        // One running process with this pid and the package name as its process name is what makes
        // the check pass.
        shadowOf(am).setProcesses(listOf(ActivityManager.RunningAppProcessInfo().apply {
            pid = Process.myPid(); processName = app.packageName
        }))
        assertTrue(ProcessUtils.isMainProcess(app))
    }

    // Dates, JSON/Bundle conversion
    @Test
    fun datesAndTimes() {
        // 180 000 ms is 3 minutes; only the leading digit is checked, so whatever text follows it
        // is not tested.
        assertTrue(DateUtils.toMinutes(180_000L).startsWith("3"))
        // Both sides format the epoch in the JVM's default time zone, so the test holds in any
        // zone.
        assertEquals(SimpleDateFormat("yyyy-MM-dd-HH:mm:ss").format(0L), TimeFormatter.formatTime(0L))
    }

    @Test
    fun jsonAndBundleConversion() {
        val b = JsonBundleConverter.toBundle(JSONObject("{a:1,c:{d:true},e:['p'],n:[1,2.5]}"))
        // JSON numbers come back as strings, so 1 becomes "1" and the array [1, 2.5] becomes "1"
        // and "2.5".
        assertEquals("1", b.getString("a"))
        // A nested JSON object becomes a nested Bundle.
        assertTrue(b.getBundle("c")!!.containsKey("d"))
        assertEquals(arrayListOf("p"), b.getStringArrayList("e"))
        assertEquals(arrayListOf("1", "2.5"), b.getStringArrayList("n"))
        // getInt takes the key first and the default second, and reads 1 from the Bundle built
        // above.
        assertEquals(1, BundleExtractor.getInt("a", 0, b))
        assertEquals(mapOf("k" to "v"), JsonUtils.parseJsonToMap("{\"k\":\"v\"}"))
    }

    // Network state and the connectivity broadcast
    @Test
    fun networkTypeOfWifi() {
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no permission and no service registered, the type is 0.
        assertEquals(0, NetworkInfoHelper.getNetworkType(app))
        // "" stands in for the hidden ACCESS_NETWORK_STATE permission and CONNECTIVITY_SERVICE name.
        shadowOf(app).grantPermissions("")
        serviceUnderHiddenName(cm)
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
            NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        // With a connected Wi-Fi network as the active one, the type is 1 and the network counts
        // as available.
        assertEquals(1, NetworkInfoHelper.getNetworkType(app))
        assertTrue(NetworkInfoHelper.isNetworkAvailable(app))
    }

    // Main-thread posting, timers, scheduler copy
    @Test
    fun mainThreadPosterRunsWorkerPostsOnMainLooper() {
        var ranOnMain = false
        // join makes sure the post has happened before the checks; the runnable then waits in the
        // main looper's queue.
        Thread { MainThreadPoster.post(Runnable { ranOnMain = DeviceInfo.isMainThread() }) }.apply { start(); join() }
        assertFalse(ranOnMain)
        idle()
        // After idle() runs it, isMainThread reports true from inside the runnable.
        assertTrue(ranOnMain)
        // Marking a time and reading the elapsed time at once under the same two keys gives under
        // a second.
        assertTrue(InstantTimer.getInstance().run { markTime("u", "e"); elapsedSince("u", "e") } < 1_000L)
    }

    @Test
    fun schedulerRunsQueuedTasksInOrder() {
        val order = mutableListOf<String>()
        // Only the second task counts down the latch, so await returning true within 5 s means
        // both tasks have run.
        val done = CountDownLatch(1)
        val dispatcher = SchedulerDispatcher(1, 1, TimeUnit.SECONDS.toNanos(1), "storage-test")
        // The task is stamped with the current System.nanoTime() and given FixedTaskMode(1).
        val task = RunnableTask(Runnable { synchronized(order) { order.add("task") } }, System.nanoTime(), FixedTaskMode(1))
        dispatcher.dispatchTask(task, TaskContexts.DEFAULT, false)
        dispatcher.dispatch(EmptyCoroutineContext, Runnable { synchronized(order) { order.add("plain") }; done.countDown() })
        assertTrue(done.await(5, TimeUnit.SECONDS))
        // The list is filled from worker threads under its own lock; the order shows the task
        // dispatched first ran first.
        assertEquals(listOf("task", "plain"), order)
    }
}
