/*
 * Static readers over TelephonyManager that turn each value into text. They answer "" when the
 * service is missing, so callers can put the results straight into a profile.
 */
package unnamed;

import android.content.Context;
import android.telephony.TelephonyManager;

/** The SIM and mobile network values of the device profile (DeviceInfoReporter); "" when unknown. */
public final class CarrierInfo {
    private CarrierInfo() {
    }

    private static TelephonyManager telephony(Context context) {
        // getSystemService can return null on devices without telephony, and every getter checks
        // for that.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    public static String getCarrierName(Context context) {
        TelephonyManager tm = telephony(context);
        // The operator name itself may be null, hence the second check.
        String name = tm == null ? null : tm.getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String getSimState(Context context) {
        TelephonyManager tm = telephony(context);
        // The numeric TelephonyManager SIM_STATE_* constant as text, e.g. SIM_STATE_READY (5)
        // becomes "5".
        return tm == null ? "" : String.valueOf(tm.getSimState());
    }

    /** The connection type NetworkInfoHelper names. */
    public static String getNetworkType(Context context) {
        return NetworkInfoHelper.getNetworkTypeName(context);
    }

    public static String getRoaming(Context context) {
        TelephonyManager tm = telephony(context);
        // Either "true" or "false".
        return tm == null ? "" : String.valueOf(tm.isNetworkRoaming());
    }
}
