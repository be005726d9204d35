/*
 * A process-wide cache of device identifiers. The advertising id and the IMEI live in volatile
 * fields because worker threads write them and other threads read them; the other ids are read
 * fresh on each call. The getters never return null and map anything missing to "".
 */
package unnamed

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import com.talbevo.kern.utils.advertising.AdvertisingIdClient

/**
 * Device identifiers: the advertising id (read once by [initialize], off the main thread), the Android id,
 * the IMEI where the system still hands it out, and the build serial.
 */
object DeviceIdProvider {
    @Volatile
    private var advertiserId: String? = null
    @Volatile
    private var imei: String? = null

    /** Reads the advertising id; must run on a worker thread (AdvertisingIdClient refuses the main thread). */
    @JvmStatic
    fun initialize(context: Context) {
        // Any exception leaves the id null, so getDeviceId falls back to the Android id.
        advertiserId = try {
            AdvertisingIdClient.getAdInfo(context.applicationContext).id
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    /**
     * Returns "" until initialize has finished; the context is unused.
     */
    @JvmStatic
    fun getAdvertiserId(context: Context): String = advertiserId ?: ""

    /** The advertising id once read, else the Android id. */
    @JvmStatic
    fun getDeviceId(context: Context): String = advertiserId?.takeIf { it.isNotEmpty() } ?: getAndroidId(context)

    /**
     * Settings.Secure can return null, which is mapped to "".
     */
    @JvmStatic
    fun getAndroidId(context: Context): String =
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""

    /**
     * Reads Build.SERIAL directly; the context is unused.
     */
    @JvmStatic
    fun getHardwareId(context: Context): String = Build.SERIAL ?: ""

    /**
     * Delegates to ProfileStore and maps a null key to "".
     */
    @JvmStatic
    fun getAppKey(context: Context): String = ProfileStore.getInstance(context).appKey ?: ""

    /**
     * The numbered getters are aliases. The first follows getDeviceId's fallback, the second is
     * the Android id, the third is the advertising id, and the fourth is a fresh IMEI read.
     */
    @JvmStatic
    fun getFirstDeviceId(context: Context): String = getDeviceId(context)

    @JvmStatic
    fun getSecondDeviceId(context: Context): String = getAndroidId(context)

    @JvmStatic
    fun getThirdDeviceId(context: Context): String = getAdvertiserId(context)

    /**
     * Unlike peekImei, this asks the system on every call and overwrites the cached value.
     */
    @JvmStatic
    fun getFourthDeviceId(context: Context): String = fetchImei(context)

    /** The IMEI read before, without asking the system. */
    @JvmStatic
    fun peekImei(context: Context): String = imei ?: ""

    /** Asks the system for the IMEI; closed to normal apps from API 29, then "". */
    @SuppressLint("MissingPermission", "HardwareIds")
    @JvmStatic
    fun fetchImei(context: Context): String {
        // Any exception, such as a SecurityException when the phone-state permission is missing,
        // stores null, so the call returns "".
        imei = try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
            // TelephonyManager.getImei exists from API 26; older releases use the deprecated
            // getDeviceId.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) tm?.imei else @Suppress("DEPRECATION") tm?.deviceId
        } catch (e: Exception) {
            null
        }
        return imei ?: ""
    }
}
