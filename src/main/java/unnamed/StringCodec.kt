/*
 * Base64 without line breaks in both directions: encode produces one unbroken line, and decode
 * returns UTF-8 text.
 */
package unnamed

import android.util.Base64

/** Base64 text for stored and sent payloads (ad responses, tracking ids, event bodies). */
object StringCodec {

    @JvmStatic
    fun encode(data: ByteArray): String = Base64.encodeToString(data, Base64.NO_WRAP)

    /** The decoded UTF-8 text, or null when [data] is null or not Base64. */
    @JvmStatic
    fun decode(data: String?): String? {
        if (data == null) return null
        return try {
            String(Base64.decode(data, Base64.NO_WRAP), Charsets.UTF_8)
        } catch (e: IllegalArgumentException) {
            null
        }
    }
}
