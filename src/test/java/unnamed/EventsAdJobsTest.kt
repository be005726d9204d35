package unnamed

import android.app.Activity
import android.os.Bundle
import android.preference.PreferenceManager
import android.provider.Settings
import com.quiz.trivia.answer.R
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
import org.robolectric.shadows.ShadowLog
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The events jobs that rest on the ad engine's and the config's classes (kept apart from EventsJobsTest). */
@RunWith(RobolectricTestRunner::class)
class EventsAdJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    @After
    fun freshManager() {
        AdManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        configCache().remove(R.raw.abc_mmc.toString())
    }

    @Suppress("UNCHECKED_CAST")
    private fun configCache() = JsonConfigLoader::class.java.getDeclaredField("cache")
        .apply { isAccessible = true }.get(null) as HashMap<String, JSONObject>

    @Test
    fun adLifecycleEventCarriesTheBundleAndTheExtras() {
        val tracker = AdManager.init(app).core.eventTracker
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
        assertTrue(ShadowLog.getLogs().any { it.msg.contains(app.packageName) })
    }

    @Test
    fun deviceProfileIsBuiltAtStartAndCachesTheDeviceId() {
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "a1b2")
        // A text under "" in the default preferences stands in for the hidden key of the stored token.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("", "token").commit()
        val manager = AdManager.init(app)
        val done = CountDownLatch(1)
        AnalyticsUtils.runAsync { done.countDown() }
        assertTrue(done.await(5, TimeUnit.SECONDS))
        val profile = manager.core.adConfig as DeviceInfoReporter
        val info = app.packageManager.getPackageInfo(app.packageName, 0)
        assertEquals(info.versionCode, profile.height)
        assertEquals(info.versionName, profile.url)
        // "" stands in for the hidden preference key of the cached ids.
        assertEquals("a1b2", manager.core.prefs.getString("", null))
    }

    @Test
    fun clickReportUrlCarriesTheOfferIdAndTheSession() {
        val manager = AdManager.init(app)
        val activity = Robolectric.buildActivity(Activity::class.java).get()
        val url = AdEventReporter.buildReportUrl(null, "offer7", activity)
        assertTrue(url.contains("offer7"))
        assertTrue(url.contains(manager.config.settings.sessionId))
    }
}
