/*
 * Builds and sends signed POST requests through one OkHttp client, shared by way of the
 * companion's lazily created instance. The client trusts the platform's default certificates and
 * uses 30-second connect, read and write timeouts. post turns a string or map payload into a body,
 * adds four headers and targets getBaseUrl plus a path, returning a Call that has not been
 * executed. setBaseUrl changes the prefix for every later call on the shared instance.
 */
package unnamed

import com.bytedance.sdk.openadsdk.core.cache.StringFog
import java.security.KeyStore
import java.security.cert.X509Certificate
import java.util.concurrent.TimeUnit
import javax.net.ssl.TrustManagerFactory
import javax.net.ssl.X509TrustManager
import okhttp3.Call
import okhttp3.FormBody
import okhttp3.Headers
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

class AdHttpClient {

    private var okHttpClient: OkHttpClient
    /**
     * Reading sslSocketFactory in init creates this first, so both exist before the client is
     * built.
     */
    private val trustManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { SystemTrustManager() }
    private val sslSocketFactory by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TlsSocketFactory(trustManager) }
    private var baseUrl: String = getDefaultBaseUrl()


    /**
     * 使用系统默认证书校验的 x509 信任管理器
     */
    class SystemTrustManager : X509TrustManager {
        // A null KeyStore makes the factory load the platform's default trust store; first()
        // throws if the factory yields no X509TrustManager.
        private val delegate: X509TrustManager =
            TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).run {
                init(null as KeyStore?)
                trustManagers.filterIsInstance<X509TrustManager>().first()
            }

        override fun checkClientTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkClientTrusted(chain, authType)
        }

        override fun checkServerTrusted(chain: Array<X509Certificate>, authType: String) {
            delegate.checkServerTrusted(chain, authType)
        }

        override fun getAcceptedIssuers(): Array<X509Certificate> {
            return delegate.acceptedIssuers
        }
    }

    init {
        okHttpClient = OkHttpClient.Builder().apply {
            sslSocketFactory(sslSocketFactory, trustManager)
            connectTimeout(30, TimeUnit.SECONDS)
            readTimeout(30, TimeUnit.SECONDS)
            writeTimeout(30, TimeUnit.SECONDS)
        }.build()
    }

    /**
     * The first header's name and value are both decoded constants; the next three carry the
     * caller's signature, timestamp and etag, in that order.
     */
    private fun buildHeaders(signature: String, timestamp: String, etag: String): Headers {
        return Headers.Builder()
            .add(StringFog.decrypt(""), StringFog.decrypt(""))
            .add(StringFog.decrypt(""), signature)
            .add(StringFog.decrypt(""), timestamp)
            .add(StringFog.decrypt(""), etag)
            .build()
    }

    private fun getDefaultBaseUrl(): String = DeviceIdHolder.getInstance().getPrefixedId()

    /**
     * Entries with a null value are skipped. Keys and values are cast to String, and addEncoded
     * sends them as given, so they must already be form-encoded.
     */
    private fun <K, V> buildFormBody(params: Map<K, V>?): RequestBody {
        val formBody = FormBody.Builder()
        params?.forEach { entry ->
            entry.value?.let { v ->
                formBody.addEncoded(entry.key as String, v as String)
            }
        }
        return formBody.build()
    }

    private fun buildStringBody(params: String): RequestBody {
        val mediaType = StringFog.decrypt("").toMediaTypeOrNull()
        return params.toRequestBody(mediaType)
    }

    fun getBaseUrl(): String = baseUrl + StringFog.decrypt("")

    fun setBaseUrl(baseUrl: String) {
        this.baseUrl = baseUrl
    }

    /**
     * Only a String or a Map payload yields a body; any other type leaves body null, and the
     * non-null assertion below throws.
     */
    fun post(signature: String, timestamp: String, etag: String, url: String, any: Any): Call {
        val body = when (any) {
            is String -> buildStringBody(any)
            is Map<*, *> -> buildFormBody(any)
            else -> null
        }
        return okHttpClient.newCall(
            Request.Builder()
                .url("${getBaseUrl()}$url")
                .headers(buildHeaders(signature,timestamp,etag))
                .post(body!!)
                .build()
        )
    }

    companion object {
        /**
         * 单例类 - 线程安全
         */
        private val instanceLazy by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { AdHttpClient() }

        val instance: AdHttpClient
            get() = instanceLazy
    }

}
