/*
 * Declares a listener for Activity lifecycle, input, menu, permission and result callbacks, each
 * receiving the Activity it came from as the first argument. Every method has a default body, so
 * an implementation overrides only the callbacks it needs and inherits no-ops for the rest.
 */
package unnamed

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent

interface ActivityCallbacks {
    fun onCreate(activity: Activity, savedInstanceState: Bundle?) {

    }

    /**
     * The Boolean-returning callbacks default to false, which in the matching Activity methods
     * means the event was not consumed, so an implementer that leaves them alone does not swallow
     * input.
     */
    fun onTouchEvent(activity: Activity, event: MotionEvent): Boolean {
        return false
    }

    fun dispatchKeyEvent(activity: Activity, event: KeyEvent): Boolean {
        return false
    }

    fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    /**
     * Unlike the other key callbacks, the event here is nullable, so overrides must handle a null
     * event.
     */
    fun onKeyMultiple(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        return false
    }

    fun onKeyUp(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    fun onKeyShortcut(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    fun onLowMemory(activity: Activity) {

    }

    fun onTrimMemory(activity: Activity, level: Int) {

    }

    fun onPostCreate(activity: Activity, savedInstanceState: Bundle?) {

    }

    fun onPostResume(activity: Activity) {

    }

    fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {

    }

    fun onNewIntent(activity: Activity, intent: Intent?) {

    }

    fun onGenericMotionEvent(activity: Activity, event: MotionEvent): Boolean {
        return false
    }

    /**
     * permissions and grantResults arrive as parallel arrays indexed the same way, following the
     * Activity permission result contract.
     */
    fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {

    }

    fun onMenuItemSelected(activity: Activity, featureId: Int, item: MenuItem): Boolean {
        return false
    }

    fun onDestroy(activity: Activity) {

    }

    fun onStart(activity: Activity) {

    }

    fun onRestart(activity: Activity) {

    }

    fun onMultiWindowModeChanged(activity: Activity, isInMultiWindowMode: Boolean) {

    }

    fun onResume(activity: Activity) {

    }

    fun onUserLeaveHint(activity: Activity) {

    }

    fun onBackPressed(activity: Activity) {

    }

    fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {

    }

    fun onPause(activity: Activity) {

    }

    fun onSaveInstanceState(activity: Activity, outState: Bundle) {

    }

    fun onStop(activity: Activity) {

    }

    fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {

    }
}
