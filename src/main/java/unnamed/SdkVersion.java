/*
 * Computes, when the class loads, boolean flags that compare Build.VERSION.SDK_INT with fixed API
 * levels. It also reads the device's system locale and its language code. The flags come in two
 * overlapping groups: one is set in the static block, the other in field initializers that use
 * VERSION_CODES constants. Fields declared without final can still be reassigned by other code
 * after loading.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import okhttp3.internal.connection.StringFog;

/**
 * <p>Provides run-time information about the current device's API Level.</p>
 */
public class SdkVersion {

    public static final boolean atLeastApi8;
    public static final boolean atLeastApi9;
    public static final boolean atLeastApi14;
    public static final boolean atLeastApi16;
    public static final boolean atLeastApi19;
    public static final boolean atLeastApi21;
    public static final boolean atLeastApi22;
    public static final boolean atLeastApi18;
    /**
     * These start as false and are overwritten by the static block below, which runs in textual
     * order after these initializers.
     */
    public static boolean atLeastApi11 = false;
    public static boolean atLeastApi12 = false;
    public static boolean atLeastApi14Flag = false;
    public static boolean atLeastApi15Release = false;
    public static boolean legacyApi11 = false;

    static {
        atLeastApi16 = Build.VERSION.SDK_INT >= 16;
        atLeastApi8 = Build.VERSION.SDK_INT >= 8;
        atLeastApi9 = Build.VERSION.SDK_INT >= 9;
        atLeastApi14 = Build.VERSION.SDK_INT >= 14;
        atLeastApi19 = Build.VERSION.SDK_INT >= 19;
        atLeastApi21 = Build.VERSION.SDK_INT >= 21;
        atLeastApi22 = Build.VERSION.SDK_INT >= 22;
        atLeastApi11 = Build.VERSION.SDK_INT >= 11;
        atLeastApi12 = Build.VERSION.SDK_INT >= 12;
        atLeastApi14Flag = Build.VERSION.SDK_INT >= 14;
        // True only when the API level is at least 15 and RELEASE exactly equals the string from
        // StringFog.decrypt, a case-sensitive comparison.
        atLeastApi15Release = Build.VERSION.SDK_INT >= 15 && Build.VERSION.RELEASE.equals(StringFog.decrypt(""));
        atLeastApi18 = Build.VERSION.SDK_INT >= 18;
        legacyApi11 = Build.VERSION.SDK_INT < 11;
    }

    /**
     * The API version for the current run-time environment.<br />
     * Access to the "<code>android.os.Build.VERSION.SDK_INT</code>" field.
     *
     */
    public static final int SDK_INT = android.os.Build.VERSION.SDK_INT;

    /**
     * SDK_INT is declared above, so it is already set when these initializers read it.
     */
    public static final boolean sdkAtLeast8 = (SDK_INT >= android.os.Build.VERSION_CODES.FROYO);
    public static final boolean sdkAtLeast9 = (SDK_INT >= android.os.Build.VERSION_CODES.GINGERBREAD);

    public static final boolean sdkAtLeast11 = (SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB);
    public static final boolean sdkAtLeast12 = (SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR1);
    public static final boolean sdkAtLeast13 = (SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB_MR2);
    public static final boolean sdkAtLeast14 = (SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH);

    public static final boolean sdkAtLeast15 = (SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1);
    /**
     * Reads sdkAtLeast15, which is set on the line above, and applies the same release-string test
     * as atLeastApi15Release.
     */
    public static final boolean sdkAtLeast15Release = (sdkAtLeast15 && Build.VERSION.RELEASE.equals(StringFog.decrypt("")));

    public static final boolean sdkAtLeast16 = (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
    public static final boolean sdkAtLeast17 = (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1);
    public static final boolean sdkAtLeast18 = (SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2);
    public static final boolean sdkAtLeast19 = (SDK_INT >= Build.VERSION_CODES.KITKAT);
    public static final boolean sdkAtLeast21 = (SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    public static final boolean sdkAtLeast22 = (SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1);

    /**
     * Uses the number 23 directly. sdkIsApi23 is true only on API 23 itself, so it is false on 24
     * and above.
     */
    public static final boolean sdkAtLeast23 = (SDK_INT >= 23);
    public static final boolean sdkIsApi23 = (SDK_INT == 23);

    /**
     * Each of these flags negates the matching at-least flag. beforeApi20 uses KITKAT_WATCH, level
     * 20, so it is true on API 19 and false on API 20.
     */
    public static boolean beforeApi11 = !sdkAtLeast11;
    public static boolean beforeApi14 = !sdkAtLeast14;
    public static boolean beforeApi16 = !sdkAtLeast16;
    public static boolean beforeApi19 = !sdkAtLeast19;
    public static boolean beforeApi20 = !(SDK_INT >= android.os.Build.VERSION_CODES.KITKAT_WATCH);
    public static boolean beforeApi21 = !sdkAtLeast21;

    /**
     * 获取手机系统语言
     */
    @SuppressLint("NewApi")
    public static Locale getSystemLocale() {
        // getLocales exists only from N (API 24). Below that, Locale.getDefault is used; from N
        // on, the first entry of the system configuration's locale list is taken.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return Resources.getSystem().getConfiguration().getLocales().get(0);
        } else {
            return Locale.getDefault();
        }
    }

    /**
     * 获取手机语言代码
     */
    public static String getLanguageCode() {
        String language = null;
        // An exception leaves language null, and the check below then turns it into the fallback
        // string.
        try {
            language = getSystemLocale().getLanguage();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null or empty language returns the decoded fallback. Otherwise a language of "EN", for
        // example, is returned as "en".
        if (TextUtils.isEmpty(language)) {
            return StringFog.decrypt("");
        }
        return language.toLowerCase();
    }
}
