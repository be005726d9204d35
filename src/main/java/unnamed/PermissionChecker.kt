/*
 * Compares Context.checkSelfPermission with PERMISSION_GRANTED, so any permission the app does not
 * hold gives false.
 */
package unnamed

import android.content.Context
import android.content.pm.PackageManager

/** Whether the app holds a runtime or manifest permission. */
object PermissionChecker {
    @JvmStatic
    fun hasPermission(context: Context, permission: String): Boolean =
        context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
}
