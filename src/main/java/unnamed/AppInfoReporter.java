/*
 * Builds one multi-section text report about the host app, the SDK and the device, and writes it
 * with a single SdkLog.error call. sendAppInfoReport is the entry point. It fills one
 * StringBuilder by calling the section builders in a fixed order, so the report layout follows
 * that call order. The sections read from JsonConfigLoader's default config, from the app's
 * manifest meta-data, and from per-key device lookups in resolveValue. Every line goes through
 * appendSection, appendLine or appendEntry, which format with tabs, spaces and CRLF line endings.
 */
package unnamed;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.core.cache.StringFog;

import org.json.JSONObject;

// Collects host app and SDK details and logs them as one report.
public class AppInfoReporter {

    /**
     * Log tag for the finished report, decoded once when the class initialises.
     */
    public static final String TAG = StringFog.decrypt("");

    /**
     * Reads a nested object from the default config and adds an entry only for each of its five
     * values that is non-empty. org.json's optString gives an empty string for a missing key, so
     * absent values are left out rather than printed blank.
     */
    private static void appendOptionalInfo(Context context, StringBuilder sb) {
        JSONObject app = JsonConfigLoader.getDefaultConfig(context).optJSONObject(StringFog.decrypt(""));

        String apiLevel = app.optString(StringFog.decrypt(""));
        String osVersion = app.optString(StringFog.decrypt(""));
        String osName = app.optString(StringFog.decrypt(""));
        String sdkVersion = app.optString(StringFog.decrypt(""));
        String deviceName = app.optString(StringFog.decrypt(""));

        if (!TextUtils.isEmpty(apiLevel)) appendEntry(sb, StringFog.decrypt(""), apiLevel);
        if (!TextUtils.isEmpty(osVersion)) appendEntry(sb, StringFog.decrypt(""), osVersion);
        if (!TextUtils.isEmpty(osName)) appendEntry(sb, StringFog.decrypt(""), osName);
        if (!TextUtils.isEmpty(sdkVersion)) appendEntry(sb, StringFog.decrypt(""), sdkVersion);
        if (!TextUtils.isEmpty(deviceName)) appendEntry(sb, StringFog.decrypt(""), deviceName);

    }
    /**
     * Unlike the optional section, these four entries are written even when empty: a missing
     * config key yields an empty string, so the label still appears with nothing after it. The
     * package name comes from the Context, not from the config.
     */
    private static void appendBasicInfo(Context context, StringBuilder sb) {
        JSONObject meta = JsonConfigLoader.getDefaultConfig(context);

        String deviceName = meta.optString(StringFog.decrypt(""));
        String appName = meta.optString(StringFog.decrypt(""));
        String sdkVersion = meta.optString(StringFog.decrypt(""));

        appendEntry(sb, StringFog.decrypt(""), deviceName);
        appendEntry(sb, StringFog.decrypt(""), appName);
        appendEntry(sb, StringFog.decrypt(""), context.getPackageName());
        appendEntry(sb, StringFog.decrypt(""), sdkVersion);
    }
    /**
     * 添加分割线
     */
    private static void appendSection(StringBuilder sb, Object...title) {
        // A null builder is quietly skipped; appendLine and appendEntry follow the same rule.
        if (sb == null) {
            return;
        }
        // Output is a blank gap, the opening marker, each title item followed by a space, then the
        // closing marker and CRLF. For items "A" and "B" that gives " \r\n\r\n" + marker + " A B "
        // + marker + "\r\n".
        sb.append(" \r\n\r\n");
        sb.append(StringFog.decrypt(""));
        sb.append(" ");

        for (Object item : title) {
            sb.append(item);
            sb.append(" ");
        }

        sb.append(StringFog.decrypt(""));
        sb.append("\r\n");
    }

    /**
     * Starts with a bare newline, then writes each item followed by a space, then CRLF; a single
     * item "X" gives "\nX \r\n". Used for sub-headings between groups of entries.
     */
    private static void appendLine(StringBuilder sb, Object...title) {
        if (sb == null) {
            return;
        }
        sb.append("\n");

        for (Object item : title) {
            sb.append(item);
            sb.append(" ");
        }

        sb.append("\r\n");
    }
    // SDK version details
    private static void appendVersionInfo(Context context, StringBuilder sb) {
        // Reads two values from a nested object of the default config and writes both, whether
        // empty or not.
        JSONObject sdk = JsonConfigLoader.getDefaultConfig(context).optJSONObject(StringFog.decrypt(""));

        String loaderVersion = sdk.optString(StringFog.decrypt(""));
        String pluginVersion = sdk.optString(StringFog.decrypt(""));

        appendEntry(sb, StringFog.decrypt(""), loaderVersion);
        appendEntry(sb, StringFog.decrypt(""), pluginVersion);

    }

    private static void appendMetaData(Context context, StringBuilder sb) {
        try {
            // GET_META_DATA is needed here; without it the returned ApplicationInfo does not carry
            // the manifest meta-data bundle.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = applicationInfo.metaData;
            // An app with no meta-data in its manifest gives a null bundle, so this section then
            // adds nothing.
            if (metaData == null) return;
            for (String key : metaData.keySet()) {
                Object value = metaData.get(key);
                // Each meta-data key becomes one entry: key, a decoded separator, then the value's
                // text.
                appendEntry(sb, key, StringFog.decrypt(""), value.toString());
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the whole report in memory, then logs it once. Moving a call moves its block in the
     * output. The Context feeds the config, package-name and meta-data steps; the device section
     * needs none.
     */
    public static void sendAppInfoReport(Context context) {
        StringBuilder sb = new StringBuilder();

        // === HEADER ===
        sb.append("\n\n\n");
        appendSection(sb, StringFog.decrypt(""));
        appendLine(sb, StringFog.decrypt(""));

        // 1. 基础信息
        appendBasicInfo(context, sb);
        // Each appendLine between sections writes a separate sub-line ahead of the block that
        // follows.
        appendLine(sb, StringFog.decrypt(""));

        // 2. 可选信息
        appendOptionalInfo(context, sb);
        appendLine(sb, StringFog.decrypt(""));

        // 3. 版本信息
        appendVersionInfo(context, sb);
        appendLine(sb, StringFog.decrypt(""));

        // 4. 元数据（Meta Data）
        appendMetaData(context, sb);

        // 5. 分割线
        appendSection(sb, StringFog.decrypt(""));
        // Device details come last, after the divider that closes the app part.
        appendAllSections(sb);
        // === 输出日志 ===
        SdkLog.error(TAG, sb.toString());
    }


    // Two of the keys yield null when their value is missing or cannot be read
    private static String resolveValue(String key) {
        // Tests the key against each decoded key in turn; the first match wins and later branches
        // are not tried. A Throwable from a lookup, even an Error, yields a decoded fallback
        // instead of breaking the report. A key that matches no branch gets this default.
        String fallback = StringFog.decrypt("");

        // The identifier and the channel come from other providers; every later branch reads from
        // BuildInfoProvider.
        if (key.equals(StringFog.decrypt(""))) {
            try {
                return SystemInfoProvider.getIdentifier();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return ClientInfo.Companion.getInstance().getChannel();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getBoard();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getDevice();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getBrand();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getModel();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getManufacturer();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getHost();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getProduct();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getHardware();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getSupportedAbis();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getSdkVersion();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getFingerprint();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getDisplay();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getBuildId();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getBuildType();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getTags();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getRelease();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getIncremental();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            try {
                return BuildInfoProvider.getBootloader();
            } catch (Throwable e) {
                return StringFog.decrypt("");
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            // A null result returns null right away; appendAllSections uses that null to drop the
            // line.
            if (BuildInfoProvider.getRadioVersion() == null) {
                return null;
            }
            try {
                return BuildInfoProvider.getRadioVersion();
            } catch (Throwable e) {
                return null;
            }
        }

        if (key.equals(StringFog.decrypt(""))) {
            if (BuildInfoProvider.getSerial() == null) {
                return null;
            }
            try {
                return BuildInfoProvider.getSerial();
            } catch (Throwable e) {
                return null;
            }
        }

        return fallback;
    }

    // Appends the values as one tab-indented, space-separated line
    private static void appendEntry(StringBuilder sb, Object... lines) {
        // For items "k" and "v" this writes "\tk v \r\n". A null item is appended as the text
        // "null".
        if (sb == null) return;

        sb.append("\t");
        for (Object item : lines) {
            sb.append(item);
            sb.append(" ");
        }
        sb.append("\r\n");
    }

    /**
     * Writes the device section. It has a heading, a sub-line that itself carries a value, and two
     * entries. Then comes a sub-heading with 22 fixed entries, each a decoded label plus
     * resolveValue of a decoded key. Up to two conditional entries and a closing divider follow.
     */
    private static void appendAllSections(StringBuilder sb) {
        sb.append("\n\n\n");
        appendSection(sb, StringFog.decrypt(""));

        appendLine(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));

        appendLine(sb, StringFog.decrypt(""));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));

        // These values are only listed when present
        if (resolveValue(StringFog.decrypt("")) != null) {
            // resolveValue is called again here, so the printed value comes from a second lookup,
            // not the one just tested.
            appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        }
        if (resolveValue(StringFog.decrypt("")) != null) {
            appendEntry(sb, StringFog.decrypt(""), resolveValue(StringFog.decrypt("")));
        }

        // Closing divider that matches the heading added at the start of this method.
        appendSection(sb, StringFog.decrypt(""));
    }

}
