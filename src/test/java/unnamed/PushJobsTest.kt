/*
 * Robolectric tests for the push side of the app: the resident ongoing notification and its
 * service, a push posted when the screen unlocks, routing of notification clicks through the
 * launcher activity, the launcher helpers, screen-state tracking, ad-session foreground state and
 * activity-callback fan-out. Every test shares the events list, because setUp swaps a recording
 * EventSink into ProviderRegistry's static map and restoreSink puts the app's own sink back
 * afterward. setUp also clears cached notification managers and registration flags by reflection,
 * and it puts the click manager back into its not-in-game state. The idle helper advances the
 * paused main looper so that posted and delayed work runs.
 */
package unnamed

import android.app.Activity
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.widget.FrameLayout
import android.widget.TextView
import com.quiz.trivia.answer.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.json.JSONObject
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PushJobsTest {
    /**
     * Robolectric gives each test a fresh Application, so singletons that cached an earlier one
     * must be pointed at this instance.
     */
    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Each entry is the argument list of one sink call, either [name, value] or [name, key1,
     * key2], so assertions compare whole lists such as listOf("perman_failed", 1).
     */
    private val events = ArrayList<List<Any?>>()
    /**
     * This is a getter, so it looks the manager up on every access and always reads the current
     * app's notifications.
     */
    private val nm get() = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

    @Suppress("UNCHECKED_CAST")
    private val providers = field(ProviderRegistry::class.java, "providers").get(null) as HashMap<Class<*>, Any>
    /**
     * This is captured when the test instance is built, before setUp replaces the entry. If the
     * app registered no sink, it is null and nothing is restored.
     */
    private val appSink = providers[EventSink::class.java]

    @After
    fun restoreSink() {
        appSink?.let { providers[EventSink::class.java] = it }
    }

    @Before
    fun setUp() {
        // The objects keep the services and managers of the previous test's App: point them at this one.
        providers[EventSink::class.java] = object : EventSink {
            // post records a two-element entry and remove is ignored, so removals never show up in
            // events.
            override fun post(eventName: String, value: Any?) { events.add(listOf(eventName, value)) }
            override fun remove(eventName: String) {}
            // Click events arrive here as three-element entries, for example ["c_rpush", 1, 1001].
            override fun postWithKeys(eventName: String, ebKey1: Any, ebKey2: Any) { events.add(listOf(eventName, ebKey1, ebKey2)) }
        }
        // Nulling the cached managers and resetting both registered flags to false lets this
        // test's calls set them up again against the current app.
        field(NotificationHelper::class.java, "notificationManager").set(null, null)
        field(ResidentNotification::class.java, "notificationManager").set(null, null)
        field(ScreenStateMonitor::class.java, "registered").setBoolean(null, false)
        field(PushPollManager::class.java, "registered").setBoolean(null, false)
        // This leaves the game absent at the start of every test, so clickRouting can show that
        // clicks are held until onGameEnter.
        NotificationClickManager.onGameExit()
    }

    /**
     * getDeclaredField sees only fields declared on that exact class, at any visibility, and
     * isAccessible lifts the private check. Static fields are then read with get(null).
     */
    private fun field(cls: Class<*>, name: String) = cls.getDeclaredField(name).apply { isAccessible = true }

    /**
     * idleFor moves the looper clock forward by ms and runs every task that falls due. With the
     * default of 0 it runs only the tasks already due.
     */
    private fun idle(ms: Long = 0) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    @Test
    fun residentNotification_gatesReportFailure_serviceStartsForegroundAndReposts() {
        // The two failing gate combinations report different codes: switch 2 with true reports 1,
        // and switch 1 with false reports 2.
        NotificationClickManager.onAbTriggered(app, "{\"allpush_switch\":2}", true)
        assertEquals(listOf("perman_failed", 1), events.last())
        NotificationClickManager.onAbTriggered(app, "{\"allpush_switch\":1}", false)
        assertEquals(listOf("perman_failed", 2), events.last())
        assertEquals(ResidentService::class.java, ServiceLocator.coreModule.getServiceClass())
        // With every switch on, the entry stops at the proxy gate: NetworkInfoHelper.isProxySet reads the hidden
        // System.getProperty("") and throws, so the test starts the Service the way the system would.

        NotificationClickManager.setLanguageCode(app, "es")
        // create() runs the service's onCreate, which makes the foreground call checked below.
        val service = Robolectric.buildService(ResidentService::class.java).create().get()
        // The expected id is derived from the package name, so a 20-character package name gives
        // 10020.
        val id = 10000 + app.packageName.length
        assertEquals(id, shadowOf(service).lastForegroundNotificationId)
        val n = shadowOf(service).lastForegroundNotification
        assertTrue(n.flags and Notification.FLAG_ONGOING_EVENT != 0)
        assertEquals(R.layout.layout_permanent_trivia, n.contentView.layoutId)
        val resident = n.contentView.apply(app, FrameLayout(app))
        // "Jugar" shows that the language code set just before the service was created chose the
        // button text.
        assertEquals("Jugar", resident.findViewById<TextView>(R.id.tv_btn_text)!!.text.toString())
        assertTrue(events.contains(listOf("s_perman", null)))
        // After the service's notifications are cancelled, five seconds of idling is enough for
        // the service to post its notification again under the same id.
        val serviceNm = service.getSystemService(NotificationManager::class.java)!!
        serviceNm.cancelAll()
        idle(5000)
        assertNotNull(shadowOf(serviceNm).getNotification(id))
    }

    @Test
    fun polledPush_unlockPostsTypedNotificationWithClickIntent_thenRateLimited() {
        RemoteConfig.applyConfig("{\"allpush_switch\":1}", true)
        PushPollManager.registerReceiver(app)
        // ACTION_USER_PRESENT is the unlock broadcast. idle() delivers it to the receiver
        // registered just above.
        app.sendBroadcast(Intent(Intent.ACTION_USER_PRESENT))
        idle()
        // The s_rpush event carries the trigger and the notification type, and that type is also
        // the id of the posted notification.
        val (name, trigger, type) = events.first { it[0] == "s_rpush" }
        assertEquals(PushPollManager.TRIGGER_UNLOCK, trigger)
        val n = shadowOf(nm).getNotification(type as Int)
        assertEquals(R.layout.layout_push_normal_trivia, n.contentView.layoutId)
        assertNotNull(n.contentView.apply(app, FrameLayout(app)).findViewById(R.id.tv_description))
        assertEquals(R.layout.layout_push_big_trivia, n.bigContentView.layoutId)
        // savedIntent exposes the Intent inside the PendingIntent, so the extras a click would
        // deliver can be checked without clicking.
        val click = shadowOf(n.contentIntent).savedIntent
        assertEquals(type, click.getIntExtra("key_notification_type", -1))
        assertEquals(PushPollManager.TRIGGER_UNLOCK, click.getIntExtra("key_polling_trigger_type", -1))
        // The action is built from the package name, so a package "p" gives "custom.p.action".
        assertEquals("custom.${app.packageName}.action", click.action)
        assertEquals("s_rpush", name)
        // An immediate second push for the same trigger is refused, which is the rate limit the
        // test name refers to.
        assertFalse(PushPollManager.tryPush(app, PushPollManager.TRIGGER_UNLOCK))
    }

    @Test
    fun clickRouting_waitsForGame_andTextsFollowLanguage() {
        val clicks = ArrayList<Int>()
        NotificationClickManager.setNotificationCallback(object : NotificationCallback {
            override fun onNotificationClick(id: Int) { clicks.add(id) }
        })
        // The launcher receives the resident-notification click extra. The callback stays empty
        // until onGameEnter and then receives id 0.
        val resident = Intent().putExtra("key_is_notification_click", true)
        val launcher = Robolectric.buildActivity(com.quiz.trivia.answer.MainActivity::class.java, resident).create()
        idle(1000)
        assertTrue(clicks.isEmpty())
        NotificationClickManager.onGameEnter()
        idle(1000)
        assertEquals(listOf(0), clicks)
        assertTrue(events.contains(listOf("c_perman", null)))

        NotificationClickManager.setLanguageCode(app, "fr")
        // The last argument, 1, reappears as the first key of the c_rpush event, and the id 1001
        // as the second.
        NotificationHelper.showNotification(app, 1001, "c", "n", 1)
        val big = shadowOf(nm).getNotification(1001).bigContentView.apply(app, FrameLayout(app))
        assertEquals("Obtenir", big.findViewById<TextView>(R.id.tv_btn)!!.text.toString())
        val click = shadowOf(shadowOf(nm).getNotification(1001).contentIntent).savedIntent
        // The game has already entered, so a click delivered through newIntent reaches the
        // callback at once, with no idling.
        launcher.newIntent(click)
        assertEquals(listOf("c_rpush", 1, 1001), events.last())
        assertEquals(listOf(0, 1001), clicks)
    }

    @Test
    @Config(qualifiers = "fr-rFR")
    fun launcher_urlPackageCountry() {
        assertFalse(AppLauncher.isPackageInstalled(app, "com.example.other"))
        shadowOf(app.packageManager).installPackage(
            android.content.pm.PackageInfo().apply { packageName = "com.example.other" })
        assertTrue(AppLauncher.isPackageInstalled(app, "com.example.other"))
        // An empty URL is refused without starting anything. A real URL starts a view activity
        // with FLAG_ACTIVITY_NEW_TASK, which is needed when starting from an Application context.
        assertFalse(AppLauncher.openUrl(app, ""))
        assertTrue(AppLauncher.openUrl(app, "https://a.b"))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(Uri.parse("https://a.b"), started.data)
        assertTrue(started.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
        // Launching the app's own package resolves to MainActivity. A package that is not
        // installed returns false.
        assertTrue(AppLauncher.launchApp(app, app.packageName))
        assertEquals(com.quiz.trivia.answer.MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        assertFalse(AppLauncher.launchApp(app, "com.example.missing"))
        assertEquals("FR", AppLauncher.getCountryCode(app))
        assertEquals(app.getString(R.string.app_name), AppLauncher.getAppLabel(app))
    }

    @Test
    fun launcher_settingsJsonWritesTrueWordAsTrue() {
        // "#", "_" and "yes" stand in for ObbStore's hidden skip marker, key separator and true word.
        val hidden = listOf("skipMarker" to "#", "keySeparator" to "_", "trueValue" to "yes")
        hidden.forEach { (name, value) -> field(ObbStore::class.java, name).set(null, value) }
        // The external dir gives obbDir a writable location, and mkdirs creates it before the
        // first file.
        ShadowEnvironment.addExternalDir("ext")
        // The two file names cover both routes to true: the true word set above for sound, and the
        // literal "true" for music.
        File(app.obbDir, "sound_yes").apply { parentFile!!.mkdirs(); createNewFile() }
        File(app.obbDir, "music_true").createNewFile()
        ObbStore.initialize(app)
        val settings = JSONObject(AppLauncher.getSettingsJson())
        assertEquals(true, settings.get("music"))
        assertEquals(true, settings.get("sound"))
        // The static fields are reset because ObbStore is shared by every later test in the JVM.
        hidden.forEach { (name, _) -> field(ObbStore::class.java, name).set(null, "") }
    }

    @Test
    fun screenState_readsPowerManager_thenFollowsBroadcasts() {
        // With the PowerManager reporting not interactive, isScreenOn starts out false.
        shadowOf(app.getSystemService(Context.POWER_SERVICE) as PowerManager).setIsInteractive(false)
        assertFalse(ScreenStateMonitor.isScreenOn(app))
        var changes = 0
        val view = FrameLayout(app)
        ScreenStateMonitor.register(view) { changes++ }
        app.sendBroadcast(Intent(Intent.ACTION_SCREEN_ON))
        idle()
        // The PowerManager still reports not interactive, so the true value here comes from the
        // SCREEN_ON broadcast seen by the registered monitor, which also fired the callback once.
        assertTrue(ScreenStateMonitor.isScreenOn(app))
        assertEquals(1, changes)
    }

    @Test
    fun sessions_firstActiveAndLastRemovedSwitchApplicationState() {
        val a = AdSession.createSession(AdSessionConfiguration(), AdSessionContext())
        val b = AdSession.createSession(AdSessionConfiguration(), AdSessionContext())
        // The first session to start switches the state to foreground. Finishing a leaves b
        // active, so the state stays in the foreground until the last session finishes.
        a.start(); b.start()
        assertTrue(ApplicationState.getInstance().isForeground)
        a.finish()
        assertTrue(ApplicationState.getInstance().isForeground)
        b.finish()
        assertFalse(ApplicationState.getInstance().isForeground)
        // Finishing the last session also leaves the registry's listener list empty.
        assertTrue(AdSessionRegistry.getInstance().listeners.isEmpty())
    }

    @Test
    fun activityCallbacks_fanOutThroughActivityBridge() {
        val created = ArrayList<Activity>()
        ActivityBridge.register(object : ActivityCallbacks {
            override fun onCreate(activity: Activity, savedInstanceState: android.os.Bundle?) { created.add(activity) }
        })
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        // Calling onCreate on the bridge fans out to every registered callback, so this activity
        // arrives exactly once.
        ActivityBridge.onCreate(activity, null)
        assertEquals(listOf(activity), created)
    }

    @Test
    fun ironSourceForwarding_registersItsCallbacks() {
        // mActivityLifecycleCallbacks is Application's own private list, so its size shows that
        // register added exactly one callback.
        val callbacks = field(Application::class.java, "mActivityLifecycleCallbacks").get(app) as ArrayList<*>
        val before = callbacks.size
        LifecycleTracker.register(app)
        assertEquals(before + 1, callbacks.size)
        // The setup and pause steps drive the registered callbacks through create, start, resume
        // and pause, and the test passes as long as none of them throws.
        Robolectric.buildActivity(Activity::class.java).setup().pause()
    }
}
