/*
 * Checks that a connectivity broadcast reaches a VpnStateMachine: the machine is attached to the
 * application, NetworkStateManager is initialised, and after the broadcast is delivered the
 * machine's enabled flag goes from false to true.
 */
package unnamed

import android.content.Intent
import android.os.Looper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The connectivity job as core's VpnStateMachine joins it (NetworkCheckCallback). */
@RunWith(RobolectricTestRunner::class)
class StorageNetworkJobsTest {
    private val app get() = RuntimeEnvironment.getApplication()

    // Connectivity broadcast into VpnStateMachine through NetworkCheckCallback
    @Test
    fun connectivityBroadcastEnablesStateMachine() {
        val machine = VpnStateMachine()
        machine.attach(app)
        NetworkStateManager.getInstance().init(app)
        assertFalse(machine.enabled)
        // The action "" is the hidden connectivity action.
        app.sendBroadcast(Intent(""))
        // The broadcast is only delivered to receivers when the main looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(machine.enabled)
    }
}
