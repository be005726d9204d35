/*
 * Answers reads and handles writes by matching a key name, ignoring case, against a fixed set of
 * keys resolved through StringFog.decrypt. Matching reads are answered from ProfileStore, and
 * unknown keys read as null. Writes with two particular keys attach or detach a single listener,
 * and other keys are ignored. onStart must run first, because every store lookup uses the context
 * it captures.
 */
package unnamed

import android.app.Activity
import android.content.Context

import okhttp3.internal.connection.StringFog

/**
 * Answers profile value lookups by key and registers or unregisters the profile listener on request.
 */
class ActivityCallbackHandler : ActivityCallbacks, KeyValueStore2 {
    private var activity: Activity? = null
    /**
     * Set only in onStart, so a read or write made before it throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var context: Context
    private val keyOptedOut = StringFog.decrypt("")
    private val keyBlank = StringFog.decrypt("")
    private val keyAppKey = StringFog.decrypt("")
    private val keyUserId = StringFog.decrypt("")
    private val keyEmail = StringFog.decrypt("")
    private val keyFullName = StringFog.decrypt("")
    private val keyPhone = StringFog.decrypt("")
    private val keyRegister = StringFog.decrypt("")
    private val keyUnregister = StringFog.decrypt("")
    private val trackingKey = StringFog.decrypt("")
    /**
     * A single instance is passed to both addListener and removeListener, so unregistering targets
     * the same object that was registered.
     */
    private val callback = ProfileListener(this)

    override fun getBooleanValue(name: String, index: Int, config: String?): Boolean? {
        if (name.equals(keyOptedOut, true)) {
            return ProfileStore.getInstance(context).isOptedOut()
        }
        return null
    }

    override fun getString(name: String, index: Int, config: String?): String? {
        if (name.equals(keyBlank, true)) {
            return ""
        }
        if (name.equals(keyAppKey, true)) {
            return ProfileStore.getInstance(context).getAppKey()
        }
        if (name.equals(keyUserId, true)) {
            return ProfileStore.getInstance(context).getUserId()
        }
        if (name.equals(keyEmail, true)) {
            return ProfileStore.getInstance(context).getEmail()
        }
        if (name.equals(keyFullName, true)) {
            return ProfileStore.getInstance(context).getFullName()
        }
        if (name.equals(keyPhone, true)) {
            return ProfileStore.getInstance(context).getPhone()
        }
        // These two keys are decrypted on every call instead of being held in fields, but they are
        // matched the same way.
        if (name.equals(StringFog.decrypt(""), true)) {
            return ProfileStore.getInstance(context).getFullId()
        }
        if (name.equals(StringFog.decrypt(""), true)) {
            return ProfileStore.getInstance(context).getRegion()
        }
        return null
    }

    /**
     * The flag value is never read: the register key adds the listener, with true passed to
     * addListener, whatever value is written.
     */
    override fun putBoolean(name: String, index: Int, flag: Boolean, config: String?) {
        if (name.equals(keyRegister, true)) {
            ProfileStore.getInstance(context).addListener(callback, true)
        } else if (name.equals(keyUnregister, true)) {
            ProfileStore.getInstance(context).removeListener(callback)
        }
    }

    fun getTrackingKey(): String {
        return trackingKey
    }

    override fun onStart(activity: Activity) {
        this.activity = activity
        // Keeps the application context, not the activity, for later store lookups.
        this.context = activity.applicationContext
    }
}
