/*
 * Static, stateless text readers over android.os.Build and Build.VERSION. Most getters return the
 * field as it stands. The ABI list and the SDK level are converted to strings, so every getter
 * hands back text.
 */
package unnamed;

import android.os.Build;

/** The android.os.Build values AppInfoReporter lists, each as text. */
public final class BuildInfoProvider {
    /**
     * Private, so the class is used only through its static getters.
     */
    private BuildInfoProvider() {
    }

    public static String getBoard() { return Build.BOARD; }

    public static String getDevice() { return Build.DEVICE; }

    public static String getBrand() { return Build.BRAND; }

    public static String getModel() { return Build.MODEL; }

    public static String getManufacturer() { return Build.MANUFACTURER; }

    public static String getHost() { return Build.HOST; }

    public static String getProduct() { return Build.PRODUCT; }

    public static String getHardware() { return Build.HARDWARE; }

    /**
     * Joins the ABIs in the system's preference order with commas and no spaces, e.g.
     * "arm64-v8a,armeabi-v7a"; an empty array gives "".
     */
    public static String getSupportedAbis() { return String.join(",", Build.SUPPORTED_ABIS); }

    /**
     * The API level as decimal text, so 33 becomes "33".
     */
    public static String getSdkVersion() { return String.valueOf(Build.VERSION.SDK_INT); }

    public static String getFingerprint() { return Build.FINGERPRINT; }

    public static String getDisplay() { return Build.DISPLAY; }

    public static String getBuildId() { return Build.ID; }

    public static String getBuildType() { return Build.TYPE; }

    public static String getTags() { return Build.TAGS; }

    public static String getRelease() { return Build.VERSION.RELEASE; }

    public static String getIncremental() { return Build.VERSION.INCREMENTAL; }

    public static String getBootloader() { return Build.BOOTLOADER; }

    /**
     * Build.getRadioVersion() can return null when the radio version is not known, so unlike most
     * getters this one may yield null.
     */
    public static String getRadioVersion() { return Build.getRadioVersion(); }

    /**
     * The suppression covers reading the deprecated Build.SERIAL field directly instead of calling
     * Build.getSerial().
     */
    @SuppressWarnings("deprecation")
    public static String getSerial() { return Build.SERIAL; }
}
