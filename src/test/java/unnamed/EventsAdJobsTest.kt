package unnamed

import android.os.Bundle
import com.quiz.trivia.answer.R
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

/** The events jobs that rest on the ad engine's and the config's classes (kept apart from EventsJobsTest). */
@RunWith(RobolectricTestRunner::class)
class EventsAdJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun freshManager() {
        AdManager::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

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
        JsonConfigLoader::class.java.getDeclaredField("cache").apply { isAccessible = true }
            .let { @Suppress("UNCHECKED_CAST") (it.get(null) as HashMap<String, JSONObject>) }
            .put(R.raw.abc_mmc.toString(), JSONObject("""{"":{}}"""))
        AppInfoReporter.sendAppInfoReport(app)
        assertTrue(ShadowLog.getLogs().any { it.msg.contains(app.packageName) })
    }
}
