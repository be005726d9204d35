/*
 * Checks under Robolectric that starting the application left the expected implementations in
 * ServiceLocator and created an ObbStore. It also checks that each entry point's init does its
 * part when called directly. The second test calls those entry points in order and reads private
 * state by reflection where there is no getter. The device id is resolved on a background thread
 * and awaited with a latch.
 */
package com.quiz.trivia.answer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.AdConfigManager
import unnamed.AdManager
import unnamed.ReadinessGate
import unnamed.AndroidLogSink
import unnamed.CacheRegistry
import unnamed.DeviceIdProvider
import unnamed.EventBridge
import unnamed.LaunchCounter
import unnamed.NetworkCheckCallback
import unnamed.NetworkStateManager
import unnamed.ObbStore
import unnamed.PushNotificationConfig
import unnamed.ResidentService
import unnamed.SdkInitializer
import unnamed.ServiceHub
import unnamed.ServiceLocator
import unnamed.ThreadUtils
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun startRegistersServicesAndInitialisesObbStore() {
        // The sandbox's application must be the app's own App class, or its start-up code would
        // not have run.
        assertTrue(app is App)
        assertTrue(ServiceLocator.logSink is AndroidLogSink)
        assertTrue(ServiceLocator.eventSink is EventBridge)
        assertTrue(ServiceLocator.pushStyle is PushNotificationConfig)
        // The core module must name ResidentService as its service class.
        assertSame(ResidentService::class.java, ServiceLocator.coreModule.getServiceClass())
        assertNotNull(ObbStore.getInstance())
        // Prints the class names to the test log; it asserts nothing.
        println("App started: services ${listOf(ServiceLocator.logSink, ServiceLocator.eventSink, ServiceLocator.pushStyle,
            ServiceLocator.coreModule).map { it.javaClass.simpleName }}, ObbStore ${ObbStore.getInstance().javaClass.name}")
    }

    @Test
    fun entryCallsBehindTheMainProcessCheckStartTheirParts() {
        AdManager.initialize(app)
        assertNotNull(AdManager.getInstance())

        // init returns the same engine instance that the registry holds, so both see one engine.
        assertSame(SdkInitializer.init(app), CacheRegistry.getInstance(app).engine)

        ServiceHub.getInstance().initialize(app)
        assertSame(app, ServiceHub.getInstance().getContext())

        // another test class may have started the config manager in this sandbox: start it afresh
        AdConfigManager::class.java.getDeclaredField("initialized").apply { isAccessible = true }
            .setBoolean(AdConfigManager.getInstance(), false)
        // The count is read before init, so the assertion below checks that one init adds exactly
        // 1, whatever earlier tests left behind.
        val launches = LaunchCounter.getInstance().getLaunchCount()
        AdConfigManager.getInstance().init(app)
        assertEquals(launches + 1, LaunchCounter.getInstance().getLaunchCount())

        // Initialising the gate is what registers a NetworkCheckCallback with NetworkStateManager,
        // which the listener check below looks for.
        ReadinessGate.getLazy().value.init(app)
        // The private listeners list is read by reflection because NetworkStateManager exposes no
        // getter for it.
        val listeners = NetworkStateManager::class.java.getDeclaredField("listeners").apply { isAccessible = true }
            .get(NetworkStateManager.getInstance()) as List<*>
        assertTrue(listeners.any { it is NetworkCheckCallback })

        NetworkStateManager.getInstance().init(app)
        // Checks that init registered a receiver whose class is named NetworkChangeReceiver with
        // the application.
        assertTrue(shadowOf(app).registeredReceivers.any { it.broadcastReceiver.javaClass.simpleName == "NetworkChangeReceiver" })

        // no advertising id service here: the id falls back to the Android id
        shadowOf(app).declareActionUnbindable("com.google.android.gms.ads.identifier.service.START")
        val done = CountDownLatch(1)
        // DeviceIdProvider.initialize runs on the background pool, and the latch lets the test
        // wait for it.
        ThreadUtils.runInBackground { DeviceIdProvider.initialize(app); done.countDown() }
        // Fails the test if initialize takes longer than 10 seconds.
        assertTrue(done.await(10, TimeUnit.SECONDS))
        // Without the ad id service, the device id must equal the Android id.
        assertEquals(DeviceIdProvider.getAndroidId(app), DeviceIdProvider.getDeviceId(app))
    }
}
