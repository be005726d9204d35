/*
 * Wraps an SSLSocketFactory taken from an SSLContext initialized with the given trust manager, and
 * adjusts each socket it creates. The companion object probes one unconnected default SSLSocket
 * when the class loads. It keeps the supported protocols whose uppercased names do not contain a
 * decoded substring. Below API level 21 it also builds a cipher suite set. Every createSocket
 * overload delegates, then passes an SSLSocket result through configureSocket, which applies those
 * shared static arrays, so all instances configure sockets the same way.
 */
package unnamed

import android.os.Build

import com.bytedance.sdk.openadsdk.core.cache.StringFog

import java.io.IOException
import java.net.InetAddress
import java.net.Socket
import java.security.GeneralSecurityException
import java.util.LinkedList
import java.util.Locale

import javax.net.ssl.SSLContext
import javax.net.ssl.SSLSocket
import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

class TlsSocketFactory(tm: X509TrustManager) : SSLSocketFactory() {
    /**
     * Set only in init; it stays null solely if init throws, so the safe calls below return null
     * only in that case.
     */
    private var delegate: SSLSocketFactory? = null

    init {
        val context: SSLContext
        try {
            // A null key manager array means no client certificate is offered, and a null
            // SecureRandom leaves the platform default in place.
            context = SSLContext.getInstance(StringFog.decrypt(""))
            context.init(null, arrayOf<X509TrustManager>(tm), null)
            this.delegate = context.socketFactory
        } catch (e: GeneralSecurityException) {
            // A context failure is rethrown as an AssertionError, so construction fails instead of
            // leaving a factory with no delegate.
            throw AssertionError()
        }
    }

    /**
     * Applies the protocol list, and the cipher list only below API 21, where the companion
     * computes it; on newer levels the socket keeps its own cipher suites.
     */
    private fun configureSocket(sslSocket: SSLSocket) {
        enabledProtocols?.let { sslSocket.setEnabledProtocols(it) }

        if (Build.VERSION.SDK_INT < 21) {
            enabledCipherSuites?.let { sslSocket.setEnabledCipherSuites(it) }
        }
    }

    @Throws(IOException::class)
    override fun createSocket(socket: Socket, host: String, port: Int, autoClose: Boolean): Socket? {
        // Layers TLS over an already-connected socket; autoClose decides whether closing the TLS
        // socket also closes the underlying one.
        val resultSocket = delegate?.createSocket(socket, host, port, autoClose)
        if (resultSocket is SSLSocket) {
            configureSocket(resultSocket)
        }
        return resultSocket
    }

    override fun getDefaultCipherSuites(): Array<String>? {
        return enabledCipherSuites
    }

    override fun getSupportedCipherSuites(): Array<String>? {
        return enabledCipherSuites
    }


    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int): Socket? {
        val socket = delegate?.createSocket(host, port)
        if (socket is SSLSocket) {
            configureSocket(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: String, port: Int, localHost: InetAddress, localPort: Int): Socket? {
        val socket = delegate?.createSocket(host, port, localHost, localPort)
        if (socket is SSLSocket) {
            configureSocket(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(host: InetAddress, port: Int): Socket? {
        val socket = delegate?.createSocket(host, port)
        if (socket is SSLSocket) {
            configureSocket(socket)
        }
        return socket
    }

    @Throws(IOException::class)
    override fun createSocket(address: InetAddress, port: Int, localAddress: InetAddress, localPort: Int): Socket? {
        val socket = delegate?.createSocket(address, port, localAddress, localPort)
        if (socket is SSLSocket) {
            configureSocket(socket)
        }
        return socket
    }

    companion object {
        /**
         * Shared by all instances and written once in the companion init; the cipher suite array
         * stays null on API 21 and above.
         */
        private var enabledProtocols: Array<String>? = null
        private var enabledCipherSuites: Array<String>? = null

        init {
            try {
                val sslSocket = SSLSocketFactory.getDefault().createSocket() as SSLSocket
                val protocols = LinkedList<String>()
                for (protocol in sslSocket.supportedProtocols) {
                    // Uppercasing makes the substring test case-insensitive, for example a
                    // lowercase name still matches an uppercase marker.
                    if (!protocol.uppercase(Locale.getDefault()).contains(StringFog.decrypt(""))) {
                        protocols.add(protocol)
                    }
                }
                enabledProtocols = protocols.toTypedArray<String>()
                if (Build.VERSION.SDK_INT < 21) {
                    val cipherSuites = listOf(
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt(""),
                        StringFog.decrypt("")
                    )
                    val hashSet = HashSet<String>(cipherSuites)
                    // Intersection: a preferred suite is kept only if this device supports it, so
                    // an unsupported name never reaches setEnabledCipherSuites.
                    hashSet.retainAll(sslSocket.supportedCipherSuites.asList())
                    // Union with the suites the socket already enables, so the result never
                    // disables a suite that is on by default; a HashSet also drops duplicates.
                    hashSet.addAll(HashSet<String>(sslSocket.enabledCipherSuites.asList()))
                    enabledCipherSuites = hashSet.toTypedArray<String>()
                }
            } catch (e: IOException) {
                // An IOException while creating the probe socket fails class initialization, so no
                // instance of this factory can be built.
                throw RuntimeException(e)
            }
        }
    }
}
