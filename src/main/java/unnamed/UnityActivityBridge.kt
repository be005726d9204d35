/*
 * Hosts a Unity player in whatever activity reaches onStart and relays that activity's input,
 * lifecycle and memory callbacks to it. onStart must come first, because every forwarder returns
 * false or does nothing until the player exists and playerActive is set. Separately, putAll
 * inspects KeyValueStore2 by reflection, classifies each public method by return type and
 * parameter shape, and writes the result under "ILane" in the caller's JSON.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import com.unity3d.player.UnityPlayer
import org.json.JSONObject

/**
 * Forwards activity callbacks to a UnityPlayer that it creates and attaches to the activity.
 */
@SuppressLint("StaticFieldLeak")
class UnityActivityBridge : ActivityCallbacks, KeyValueStore2 {

    private var unityPlayer: UnityPlayer? = null
    /**
     * Only onStart sets this, after the player becomes the content view; together with the null
     * check it keeps every forwarder inert before then.
     */
    private var playerActive: Boolean = false

    override fun onStart(activity: Activity) {
        val currentActivity = UnityPlayer.currentActivity
        // If Unity already holds this activity as current, nothing is rebuilt.
        if (activity === currentActivity) return
        // A different activity still registered with Unity is finished before this one takes over.
        currentActivity?.finish()

        // Window features must be requested before setContentView below, or Android throws.
        activity.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE)
        val intent = activity.intent
        // Makes sure the "unity" extra is present as a string, empty when it was missing, before
        // the player is built from this activity.
        intent.putExtra("unity", nullToEmpty(intent.getStringExtra("unity")))

        unityPlayer = UnityPlayer(activity)
        activity.setContentView(unityPlayer)
        unityPlayer?.requestFocus()
        playerActive = true
    }

    override fun onStop(activity: Activity) {

    }

    override fun onRestart(activity: Activity) {

    }

    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onPostCreate(activity: Activity, savedInstanceState: Bundle?) {

    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onPostResume(activity: Activity) {

    }

    override fun onKeyMultiple(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        // False reports the key event as unhandled.
        return if (playerActive && unityPlayer != null) unityPlayer!!.injectEvent(event) else false
    }

    override fun onKeyShortcut(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        return false
    }

    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent): Boolean {
        // Only ACTION_MULTIPLE events are injected here; other actions return false and reach the
        // player through onKeyDown and onKeyUp.
        return if (playerActive && unityPlayer != null && event.action == KeyEvent.ACTION_MULTIPLE)
            unityPlayer!!.injectEvent(event)
        else
            false

    }

    override fun onKeyDown(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        return if (playerActive && unityPlayer != null) unityPlayer!!.injectEvent(event) else false
    }

    override fun onMenuItemSelected(activity: Activity, featureId: Int, item: MenuItem): Boolean {
        return false
    }

    override fun onGenericMotionEvent(activity: Activity, event: MotionEvent): Boolean {
        return if (playerActive && unityPlayer != null) unityPlayer!!.injectEvent(event) else false
    }

    override fun onTouchEvent(activity: Activity, event: MotionEvent): Boolean {
        return if (playerActive && unityPlayer != null) unityPlayer!!.injectEvent(event) else false
    }

    override fun onLowMemory(activity: Activity) {
        if (playerActive && unityPlayer != null) unityPlayer!!.lowMemory()
    }

    override fun onUserLeaveHint(activity: Activity) {
    }

    override fun onTrimMemory(activity: Activity, level: Int) {
        if (playerActive && unityPlayer != null) {
            // Only the critical running level counts as low memory; levels such as
            // TRIM_MEMORY_UI_HIDDEN are ignored.
            if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL) unityPlayer!!.lowMemory()
        }
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        if (playerActive && unityPlayer != null) unityPlayer!!.configurationChanged(newConfig)
    }

    override fun onPause(activity: Activity) {
        if (playerActive && unityPlayer != null) unityPlayer!!.pause()
    }

    override fun onResume(activity: Activity) {
        if (playerActive && unityPlayer != null) unityPlayer!!.resume()
    }

    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {

    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        if (playerActive && unityPlayer != null) unityPlayer!!.newIntent(intent)
    }

    override fun onKeyUp(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        return if (playerActive && unityPlayer != null) unityPlayer!!.injectEvent(event) else false
    }

    override fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        if (playerActive && unityPlayer != null) unityPlayer!!.windowFocusChanged(hasFocus)
    }

    override fun onDestroy(activity: Activity) {
        if (playerActive && unityPlayer != null) unityPlayer!!.destroy()
    }

    private fun nullToEmpty(s: String?): String {
        return s ?: ""
    }

    // Describes the KeyValueStore2 methods under "ILane", keyed by the kind of accessor each one is.
    override fun putAll(jsonObject: JSONObject) {
        val laneJson = JSONObject()
        laneJson.put("clazz", KeyValueStore2::class.java.name)
        val methods = KeyValueStore2::class.java.methods
        for (method in methods) {
            val returnName = method.returnType.name
            // This parameter count, together with the type of the second parameter, tells the
            // accessor kinds below apart.
            val genLength = method.genericParameterTypes.size
            // Synthetic: the compiler's static accessors ($jd) for the interface's default bodies are no bridge members.
            if (!method.isSynthetic && (genLength == 0 || method.genericParameterTypes[0] !== Activity::class.java) &&
                method.name != "equals" &&
                method.name != "toString" &&
                method.name != "hashCode"
            ) {
                var st = ""
                // The first matching branch wins, and matching is a case-insensitive substring
                // test on the full return type name. So "java.lang.Integer" maps to getInt, and a
                // boolean method with three parameters maps to jump if the second is String or to
                // is if it is primitive int. A method that matches no branch is skipped.
                if (returnName.contains("double", true)) {
                    st = "getDouble"
                } else if (returnName.contains("float", true)) {
                    st = "getFloat"
                } else if (returnName.contains("long", true)) {
                    st = "getLong"
                } else if (returnName.contains("int", true)) {
                    st = "getInt"
                } else if (returnName.contains("string", true) && genLength == 3) {
                    st = "getString"
                } else if (returnName.contains("object", true)) {
                    st = "getObject"
                } else if (returnName.contains("boolean", true) && genLength == 3 && method.genericParameterTypes[1] === String::class.java) {
                    st = "jump"
                } else if (returnName.contains("boolean", true) && genLength == 3 && method.genericParameterTypes[1] === Int::class.javaPrimitiveType) {
                    st = "is"
                } else if (genLength == 3 && method.genericParameterTypes[1] === Int::class.javaPrimitiveType) {
                    // Reached by any return type not matched above, void included, so the
                    // parameter count alone separates on (3), do (4) and set (5).
                    st = "on"
                } else if (genLength == 4 && method.genericParameterTypes[1] === Int::class.javaPrimitiveType) {
                    st = "do"
                } else if (genLength == 5 && method.genericParameterTypes[1] === Int::class.javaPrimitiveType) {
                    st = "set"
                }
                // put replaces an earlier value, so when two methods fall into the same kind, the
                // one found later in the getMethods order is kept.
                if (!TextUtils.isEmpty(st)) laneJson.put(st, method.name)
            }
        }
        // Overwrites any "ILane" entry already in the caller's object.
        jsonObject.put("ILane", laneJson)
    }

}
