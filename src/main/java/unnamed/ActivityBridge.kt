/*
 * A singleton that routes typed key/value reads and writes to registered KeyValueStore2 handlers
 * and fans activity lifecycle and input callbacks out to registered ActivityCallbacks listeners.
 * register sorts an object into either list, or both, by the interfaces it implements. Getters ask
 * the handlers in registration order, return the first non-null answer, and otherwise return a
 * fixed default. Setters broadcast to every handler. onStart records the current activity and
 * onDestroy clears it. While no game handler is set, toString returns a JSON snapshot built from
 * the handlers plus a reflective description of this bridge.
 */
package unnamed

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import java.lang.reflect.Modifier
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object ActivityBridge : ActivityCallbacks {
    /**
     * Order matters: getters stop at the first handler that returns non-null, so an earlier
     * registration shadows later ones for the same key.
     */
    private val handlers: ArrayList<KeyValueStore2> = ArrayList()
    /**
     * Callbacks reach listeners in the order they were registered.
     */
    private val listeners: ArrayList<ActivityCallbacks> = ArrayList()
    /**
     * Set only by setValue with the key "game". It is never added to handlers, so getters and
     * broadcasts skip it. Its presence also switches toString to the default Object form.
     */
    private var gameHandler: KeyValueStore2? = null

    /**
     * Holds the last activity passed to onStart; onDestroy clears it only for that same instance.
     */
    private var currentActivity: Activity? = null

    init {
        // With an empty key every accessor returns early; this only touches each one once.
        if (isEnabled("", 0, "")) {
            turnOn("", 0, "")
            doAction("", 0, false, "")
            jumpTo("", "", 0)
            getInt("", 0, "")
            getString("", 0, "")
            getLong("", 0, "")
            getFloat("", 0, "")
            getDouble("", 0, "")
            getObject("", 0, "")
            setValue("", 0, false, "", null)
        }
    }

    /**
     * Writes straight to each handler's putBoolean under the key "blog" with mode 0, bypassing
     * doAction, so logging never logs itself; with no handlers the message is dropped.
     */
    private fun log(s: String) {
        for (handler in handlers) {
            handler.putBoolean("blog", 0, false, s)
        }
    }

    // Describes this bridge (class, instance field and accessor methods by kind) so it can be found by reflection.
    private fun buildBridgeJson(json: JSONObject) {
        val bridgeJson = JSONObject()
        bridgeJson.put("clazz", ActivityBridge::class.java.name)
        // A Kotlin object exposes its singleton as a public static field of its own type, which
        // this loop finds. fields lists only public fields, so private members are never seen.
        ActivityBridge::class.java.fields.forEach { f ->
            if (f.type.name == ActivityBridge::class.java.name && f.modifiers and Modifier.STATIC != 0) {
                bridgeJson.put("instance", f.name)
            }
        }
        // methods returns public methods, inherited ones included. Methods whose first parameter
        // is Activity (the lifecycle overrides) and equals/toString/hashCode are skipped, so
        // hashCode's int return never lands under getInt.
        ActivityBridge::class.java.methods.forEach { m ->
            var key = ""
            val rt = m.returnType.name
            val typesCount = m.genericParameterTypes.size
            if (m.genericParameterTypes.isEmpty() || m.genericParameterTypes[0] != Activity::class.java) {
                if (m.name != "equals" && m.name != "toString" && m.name != "hashCode") {
                    // First match wins and the tests are case-insensitive substrings of the return
                    // type name, so the order matters. getDouble's "double" gives getDouble.
                    // getString's "java.lang.String" with 3 parameters gives getString. isEnabled
                    // returns boolean with int second, giving "is". jumpTo has String second,
                    // giving "jump". turnOn is void with 3 parameters, giving "on". doAction has
                    // 4, giving "do", and setValue has 5, giving "set".
                    if (rt.contains("double", true)) {
                        key = "getDouble"
                    } else if (rt.contains("float", true)) {
                        key = "getFloat"
                    } else if (rt.contains("long", true)) {
                        key = "getLong"
                    } else if (rt.contains("int", true)) {
                        key = "getInt"
                    } else if (rt.contains("string", true) && typesCount == 3) {
                        key = "getString"
                    } else if (rt.contains("object", true)) {
                        key = "getObject"
                    } else if (rt.contains("boolean", true) && typesCount == 3 && m.genericParameterTypes[1] == String::class.java) {
                        key = "jump"
                    } else if (rt.contains("boolean", true) && typesCount == 3 && m.genericParameterTypes[1] == Int::class.java) {
                        key = "is"
                    } else if (typesCount == 3 && m.genericParameterTypes[1] == Int::class.java) {
                        key = "on"
                    } else if (typesCount == 4 && m.genericParameterTypes[1] == Int::class.java) {
                        key = "do"
                    } else if (typesCount == 5 && m.genericParameterTypes[1] == Int::class.java) {
                        key = "set"
                    }
                    // Methods matching no rule leave key empty and are left out. If two methods
                    // map to the same key, JSONObject.put keeps whichever comes later.
                    if (!TextUtils.isEmpty(key)) {
                        bridgeJson.put(key, m.name)
                    }
                }
            }
        }
        json.put("bridge", bridgeJson)
    }

    /**
     * A case-insensitive "game" key with a KeyValueStore2 value only replaces gameHandler and
     * reaches no handler. The log call runs first, so that assignment is still logged. Any other
     * value goes to every handler's putObject.
     */
    fun setValue(key: String, mode: Int, ignoreCase: Boolean, strValue: String, value: Any?) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        log("[set]:$key--$mode--$ignoreCase--$strValue--${value ?: ""}")
        if ("game".equals(key, true) && value is KeyValueStore2) {
            gameHandler = value
            return
        }
        handlers.forEach { handler ->
            handler.putObject(key, mode, ignoreCase, strValue, value)
        }
    }

    /**
     * Returns -1 when the key is empty, when there are no handlers, or when every handler answers
     * null. A null value is passed on as "".
     */
    fun getInt(key: String, mode: Int, value: String?): Int {
        if (TextUtils.isEmpty(key)) {
            return -1
        }
        var fallback: Int? = null
        val target = value ?: ""
        for (handler in handlers) {
            val found = handler.getInteger(key, mode, target)
            if (found != null) {
                fallback = found
                break
            }
        }
        val final = fallback ?: -1
        log("[getInt]:$key--$mode--$target=>$final")
        return final
    }


    /**
     * Same lookup as getInt, with "" as the default.
     */
    fun getString(key: String, mode: Int, value: String?): String {
        if (TextUtils.isEmpty(key)) {
            return ""
        }
        var fallback: String? = null
        val target = value ?: ""
        for (handler in handlers) {
            val found = handler.getString(key, mode, target)
            if (found != null) {
                fallback = found
                break
            }
        }
        val final = fallback ?: ""
        log("[getString]:$key--$mode--$target=>$final")
        return final
    }

    /**
     * Same lookup as getInt, with -1 as the default.
     */
    fun getLong(key: String, mode: Int, value: String?): Long {
        if (TextUtils.isEmpty(key)) {
            return -1
        }
        var fallback: Long? = null
        val target = value ?: ""
        for (handler in handlers) {
            val found = handler.getLong(key, mode, target)
            if (found != null) {
                fallback = found
                break
            }
        }
        val final = fallback ?: -1
        log("[getLong]:$key--$mode--$target=>$final")
        return final
    }

    /**
     * Logs twice, once before the lookup and once with the result; the default is -1f.
     */
    fun getFloat(key: String, mode: Int, defText: String?): Float {
        if (TextUtils.isEmpty(key)) {
            return -1f
        }
        val sb = defText ?: ""
        var fallback: Float? = null
        log("[getFloat]:$key--$sb")
        for (handler in handlers) {
            val found = handler.getFloat(key, mode, sb)
            if (found != null) {
                fallback = found
                break
            }
        }
        val final = fallback ?: -1f
        log("[getFloat]:$key--$mode--$sb=>${(final ?: -1)}")
        return final
    }

    /**
     * Unlike the other getters there is no empty-key check, so the handlers are always asked. The
     * result is null when none of them answers.
     */
    fun getObject(key: String, mode: Int, defText: String?): Any? {
        var def = defText ?: ""
        var fallback: Any? = null
        for (handler in handlers) {
            val found = handler.getObject(key, mode, def)
            if (found != null) {
                fallback = found
                break
            }
        }
        log("[getObject]:$key--$mode--$def=>${fallback ?: ""}")
        return fallback
    }

    /**
     * Same lookup as getInt, with -1.0 as the default.
     */
    fun getDouble(key: String, mode: Int, defText: String?): Double {
        if (TextUtils.isEmpty(key)) {
            return -1.0
        }
        var fallback: Double? = null
        val target = defText ?: ""
        for (handler in handlers) {
            val found = handler.getDouble(key, mode, target)
            if (found != null) {
                fallback = found
                break
            }
        }
        val final = fallback ?: -1.0
        log("[getDouble]:$key--$mode--$target=>$final")
        return final
    }


    /**
     * Asks each handler's getBooleanValue and falls back to false; the shadowing local keeps the
     * null-to-"" conversion.
     */
    fun isEnabled(key: String, mode: Int, value: String?): Boolean {
        if (TextUtils.isEmpty(key)) {
            return false
        }
        var fallback: Boolean? = null
        val value = value ?: ""
        for (handler in handlers) {
            val found = handler.getBooleanValue(key, mode, value)
            if (found != null) {
                fallback = found
                break
            }
        }
        val final = fallback ?: false
        log("[is]:$key--$mode--$value=>$final")
        return final
    }

    /**
     * Parameter order differs from the other accessors (key, def, mode) and is kept when calling
     * handler.getBoolean. buildBridgeJson tells this method apart from isEnabled by that String
     * second parameter.
     */
    fun jumpTo(key: String, def: String?, mode: Int): Boolean {
        if (TextUtils.isEmpty(key)) {
            return false
        }
        var fallback: Boolean? = null
        val target = def ?: ""
        for (handler in handlers) {
            val found = handler.getBoolean(key, target, mode)
            if (found != null) {
                fallback = found
                break
            }
        }
        val final = fallback ?: false
        log("[jump]:$key--$target--$mode=>$final")
        return final
    }

    /**
     * Broadcasts to every handler's putString; nothing is returned, so a handler cannot report
     * failure.
     */
    fun turnOn(key: String, mode: Int, value: String?) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        val def = value ?: ""
        log("[on]:$key--$def")
        handlers.forEach { handler ->
            handler.putString(key, mode, def)
        }
    }

    /**
     * Uses the same handler method as log, so handlers tell actions from log lines only by the
     * "blog" key.
     */
    fun doAction(key: String, mode: Int, ignoreCase: Boolean, value: String?) {
        if (TextUtils.isEmpty(key)) {
            return
        }
        val ret = value ?: ""
        log("[do]:$key--$mode--$ignoreCase--$ret")
        handlers.forEach { handler ->
            handler.putBoolean(key, mode, ignoreCase, ret)
        }
    }

    /**
     * An object implementing both interfaces is added to both lists. There is no duplicate check,
     * so registering twice delivers each call twice. An object matching neither interface is
     * ignored.
     */
    fun register(handler: Any) {
        if (handler is KeyValueStore2) {
            handlers.add(handler)
        }
        if (handler is ActivityCallbacks) {
            listeners.add(handler)
        }
    }


    fun getGameHandler(): KeyValueStore2? {
        return gameHandler
    }

    fun getCurrentActivity(): Activity? {
        return currentActivity
    }

    /**
     * Each handler writes its entries into one shared JSONObject in registration order.
     * buildBridgeJson then sets "bridge" last, replacing any handler entry under that key. Once
     * gameHandler is set, the default Object text is returned instead.
     */
    override fun toString(): String {
        var gh = getGameHandler()
        if (gh == null) {
            var ret = JSONObject()
            handlers.forEach { handler ->
                handler.putAll(ret)
            }
            buildBridgeJson(ret)
            return ret.toString()
        }
        return super.toString()
    }

    /**
     * Like the other void callbacks, this forwards to every listener in registration order with no
     * short-circuit.
     */
    override fun onCreate(activity: Activity, savedInstanceState: Bundle?) {
        listeners.forEach { callbacks ->
            callbacks.onCreate(activity, savedInstanceState)
        }
    }

    override fun onRestart(activity: Activity) {
        listeners.forEach { callbacks ->
            callbacks.onRestart(activity)
        }
    }

    /**
     * currentActivity is updated before listeners run, so a listener calling getCurrentActivity
     * already sees the starting activity.
     */
    override fun onStart(activity: Activity) {
        currentActivity = activity
        listeners.forEach { callbacks ->
            callbacks.onStart(activity)
        }
    }

    override fun onResume(activity: Activity) {
        listeners.forEach { callbacks ->
            callbacks.onResume(activity)
        }
    }

    override fun onPostResume(activity: Activity) {
        listeners.forEach { callbacks ->
            callbacks.onPostResume(activity)
        }
    }

    override fun onNewIntent(activity: Activity, intent: Intent?) {
        listeners.forEach { callbacks ->
            callbacks.onNewIntent(activity, intent)
        }
    }

    override fun onSaveInstanceState(activity: Activity, outState: Bundle) {
        listeners.forEach { callbacks ->
            callbacks.onSaveInstanceState(activity, outState)
        }
    }

    override fun onPause(activity: Activity) {
        listeners.forEach { callbacks ->
            callbacks.onPause(activity)
        }
    }

    override fun onStop(activity: Activity) {
        listeners.forEach { callbacks ->
            callbacks.onStop(activity)
        }
    }

    override fun onDestroy(activity: Activity) {
        // The identity check stops a late destroy of an older activity from clearing a newer one
        // that has already started.
        if (currentActivity === activity) {
            currentActivity = null
        }
        listeners.forEach { callbacks ->
            callbacks.onDestroy(activity)
        }
    }

    override fun onConfigurationChanged(activity: Activity, newConfig: Configuration) {
        listeners.forEach { callbacks ->
            callbacks.onConfigurationChanged(activity, newConfig)
        }
    }

    override fun onLowMemory(activity: Activity) {
        listeners.forEach { callbacks ->
            callbacks.onLowMemory(activity)
        }
    }

    override fun onTrimMemory(activity: Activity, level: Int) {
        listeners.forEach { callbacks ->
            callbacks.onTrimMemory(activity, level)
        }
    }

    override fun onBackPressed(activity: Activity) {
        listeners.forEach { callbacks ->
            callbacks.onBackPressed(activity)
        }
    }

    /**
     * return inside the inline forEach leaves the whole method. The first listener that returns
     * true consumes the event, and later listeners never see it. The result is false when no
     * listener consumes it or none are registered.
     */
    override fun onGenericMotionEvent(activity: Activity, event: MotionEvent): Boolean {
        listeners.forEach { callbacks ->
            if (callbacks.onGenericMotionEvent(activity, event)) {
                return true
            }
        }
        return false
    }

    /**
     * Same first-true-wins rule as onGenericMotionEvent.
     */
    override fun onMenuItemSelected(activity: Activity, featureId: Int, item: MenuItem): Boolean {
        listeners.forEach { callbacks ->
            if (callbacks.onMenuItemSelected(activity, featureId, item)) {
                return true
            }
        }
        return false
    }

    /**
     * Same first-true-wins rule; a consuming listener hides the key event from all later ones.
     */
    override fun dispatchKeyEvent(activity: Activity, event: KeyEvent): Boolean {
        listeners.forEach { callbacks ->
            if (callbacks.dispatchKeyEvent(activity, event)) {
                return true
            }
        }
        return false
    }

    override fun onKeyUp(activity: Activity, keyCode: Int, event: KeyEvent): Boolean {
        listeners.forEach { callbacks ->
            if (callbacks.onKeyUp(activity, keyCode, event)) {
                return true
            }
        }
        return false
    }

    override fun onKeyDown(
        activity: Activity,
        keyCode: Int,
        event: KeyEvent
    ): Boolean {
        listeners.forEach { callbacks ->
            if (callbacks.onKeyDown(activity, keyCode, event)) {
                return true
            }
        }
        return false
    }

    /**
     * Every listener receives the result, whatever requestCode it carries; filtering by request
     * code is left to each listener.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) {
        if (listeners.size > 0) {
            listeners.forEach { callbacks ->
                callbacks.onActivityResult(activity, requestCode, resultCode, data)
            }
        }
    }

    /**
     * event may be null here and is passed through unchanged; the first listener returning true
     * stops the loop.
     */
    override fun onKeyMultiple(activity: Activity, keyCode: Int, event: KeyEvent?): Boolean {
        listeners.forEach { callbacks ->
            if (callbacks.onKeyMultiple(activity, keyCode, event)) {
                return true
            }
        }
        return false
    }

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        listeners.forEach { callbacks ->
            callbacks.onRequestPermissionsResult(activity, requestCode, permissions, grantResults)
        }
    }

    /**
     * First listener returning true consumes the touch; otherwise false.
     */
    override fun onTouchEvent(activity: Activity, event: MotionEvent): Boolean {
        listeners.forEach { callbacks ->
            if (callbacks.onTouchEvent(activity, event)) {
                return true
            }
        }
        return false
    }

    override fun onMultiWindowModeChanged(activity: Activity, isInMultiWindowMode: Boolean) {
        listeners.forEach { callbacks ->
            callbacks.onMultiWindowModeChanged(activity, isInMultiWindowMode)
        }
    }

    override fun onUserLeaveHint(activity: Activity) {
        listeners.forEach { callbacks ->
            callbacks.onUserLeaveHint(activity)
        }
    }

    override fun onWindowFocusChanged(activity: Activity, hasFocus: Boolean) {
        listeners.forEach { callbacks ->
            callbacks.onWindowFocusChanged(activity, hasFocus)
        }
    }
}
