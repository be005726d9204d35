/*
 * Process-wide switches read by other classes. The preference-backed ones are read once at class
 * load, so later stored changes need explicit reassignment.
 */
package com.talbevo.kern.config;

import android.os.Build;

import com.talbevo.kern.utils.SharedPrefs;

public final class SdkFlags {
    public static Boolean consentDefault;
    /**
     * The chained assignment sets both consent fields to FALSE.
     */
    public static Boolean consentOverride = consentDefault = Boolean.FALSE;
    public static boolean useHttps = true;
    public static final Boolean alwaysTrue = true;
    public static final Boolean isEmulator = Build.FINGERPRINT.startsWith("generic")
                                             || Build.FINGERPRINT.startsWith("Android");
    /**
     * True unless the stored value is exactly "0". The fallback "1" makes it true when no value
     * applies.
     */
    public static boolean gdprAgreed = !SharedPrefs.getString("is_agree_gdpr", "1").equals("0");

    /**
     * Opposite default: true only when the stored value is exactly "1".
     */
    public static boolean childDirected = SharedPrefs.getString("child_directed", "0").equals("1");

}
