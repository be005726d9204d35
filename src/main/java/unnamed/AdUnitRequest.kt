/*
 * Holds one ad slot's request data together with a current AdResponse session and a queue of
 * candidate JSON objects. The constructor builds the session from extras. Each prepareNext call
 * replaces the session with one built from the next candidate and returns false once the queue is
 * empty. clone is shallow, so a copy shares the same session object until either instance
 * advances.
 */
package unnamed

import android.text.TextUtils
import com.bytedance.sdk.openadsdk.core.cache.StringFog
import org.json.JSONObject

typealias AdSlotInfo = AdUnitRequest

class AdUnitRequest(
    val slotId: String,
    val adType: String,
    val config: AdFormat,
    val adUnitId: String,
    val sessionId: String,
    val label: String,
    val price: Double,
    private val extras: JSONObject,
    private var candidates: List<JSONObject>
) : Cloneable {
    private var session: AdResponse? = null
    private var response: String = ""
    private var loaded: Boolean = false

    init {
        session = AdResponse(slotId, adType, adUnitId, extras)
    }

    fun reportEvent(map: Map<String, Any?>?) {
        getSession().setExtras(map)
    }

    @Throws(CloneNotSupportedException::class)
    public override fun clone(): Any {
        return super.clone()
    }

    fun getResponse(): String {
        if (adUnitId == StringFog.decrypt("")) {
            // The lookup runs at most once. An empty response skips it without setting loaded, so
            // a later setResponse can still trigger it. Example: if response is "a" and the switch
            // returns "b", response becomes "b" for this and every later call.
            if (!loaded && response.isNotEmpty()) {
                loaded = true
                SdkInitializer.logInfo("[" + slotId + StringFog.decrypt(""))
                val result = FillStateIdSwitch.getInstance().getIdOrDefault(slotId, response)
                if (!result.isNullOrEmpty()) {
                    if (TextUtils.equals(response, result)) {
                        SdkInitializer.logInfo("[" + slotId + StringFog.decrypt("") + response)
                    } else {
                        SdkInitializer.logInfo("[" + slotId + StringFog.decrypt("") + result)
                        response = result
                    }
                }

            }
        }
        return response
    }

    fun setResponse(resp: String) {
        this.response = resp
    }

    fun prepareNext(): Boolean {
        return if (candidates.isNotEmpty()) {
            session = AdResponse(slotId, adType, adUnitId, candidates[0])
            // drop returns a new list, so advancing here leaves a clone's queue untouched.
            candidates = candidates.drop(1)
            true
        } else {
            false
        }
    }

    fun getSession(bid: BidInfo? = null): AdResponse {
        // A fallback object is not stored back, so a bid set on it is not kept for later calls.
        val result = session ?: AdResponse(slotId, adType, adUnitId, JSONObject())
        if (bid != null) {
            result.setBidInfo(bid)
        }
        return result
    }
}
