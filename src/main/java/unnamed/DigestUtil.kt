/*
 * A one-shot MD5 helper. Each call gets a fresh MessageDigest, so threads share no state, and the
 * result is always 32 lower-case hex characters.
 */
package unnamed

import java.security.MessageDigest

/** The request-signing hash: MD5 of the bytes as lower-case hex (RequestSignature, EventUploader). */
object DigestUtil {
    @JvmStatic
    fun digest(bytes: ByteArray): String =
        MessageDigest.getInstance("MD5").digest(bytes).joinToString("") { "%02x".format(it) }
}
