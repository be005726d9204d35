/*
 * Starts the Adjust SDK once per process and turns each attribution result into an analytics
 * report. init reads an app token and a tracker token from a nested object of the default JSON
 * config, starts Adjust with this object as the attribution listener, and registers lifecycle
 * callbacks. init must run before any callback, because appContext and installSource are set
 * there. onAttributionChanged forwards the raw attribution text when remote mode is on. Otherwise
 * it sorts the network into one category, splits campaign, ad group and creative values into a
 * name and an id, reports them, and saves the attribution text.
 */
package unnamed;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnAttributionChangedListener;

import okhttp3.internal.connection.StringFog;

import org.json.JSONObject;

public final class AttributionTracker extends BaseEventTracker implements OnAttributionChangedListener {
    /**
     * Marks where a name ends and its id begins in campaign, ad group and creative values.
     */
    private static final String separator = StringFog.decrypt("");
    /**
     * Closing mark for the id part; when it is absent or comes before the separator, the id ends
     * one character before the end of the string.
     */
    private static final String altSeparator = StringFog.decrypt("");
    private static final AttributionTracker instance = new AttributionTracker();
    /**
     * Network names that must equal the attribution network, ignoring case, for the first
     * category.
     */
    private static String[] networkKeywords = new String[]{StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("")};
    /**
     * Exact network names checked only after the keyword and substring tests have all failed.
     */
    private static String[] fallbackNetworks = new String[]{StringFog.decrypt(""), StringFog.decrypt("")};
    private Context appContext;

    private String appToken;

    private String trackerToken;

    /**
     * Its remoteEnabled flag decides whether attribution is forwarded raw or classified.
     */
    private InstallSourceRecord installSource;

    // Forwards activity pause/resume to the Adjust SDK for session tracking.
    static final class AdjustLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        @Override
        public final void onActivityCreated(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityStarted(Activity activity) {
        }

        @Override
        public final void onActivityStopped(Activity activity) {
        }

        @Override
        public final void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        }

        @Override
        public final void onActivityDestroyed(Activity activity) {
        }

        @Override
        public final void onActivityResumed(Activity activity) {
            Adjust.onResume();
        }

        @Override
        public final void onActivityPaused(Activity activity) {
            Adjust.onPause();
        }

        private AdjustLifecycleCallbacks() {
        }
    }

    private AttributionTracker() {
    }

    /**
     * The singleton is created eagerly, but it holds no tokens or context until init runs.
     */
    public static AttributionTracker getInstance() {
        return instance;
    }

    // Splits a value into the part before the separator and the part between the separator and the closing mark.
    private static String[] splitAtSeparator(String str) {
        int i;
        // Callers always get two elements: the whole input and an empty id when the input is empty
        // or lacks the separator.
        String[] parts = new String[]{str, ""};
        if (TextUtils.isEmpty(str) || !str.contains(separator)) {
            return parts;
        }
        int indexOf = str.indexOf(separator);
        int altIndex = str.indexOf(altSeparator);
        // A missing closing mark gives -1, which is below indexOf, so the end falls back to length
        // - 1. Example: with the separator at index 4 in a 10-character string and no closing
        // mark, the id is substring(5, 9).
        if (altIndex < indexOf) {
            i = str.length() - 1;
        } else {
            i = altIndex;
        }
        // If the separator is the last character and no closing mark follows, i equals indexOf and
        // the second substring throws; the trimmed name is kept and the id stays empty.
        try {
            parts[0] = str.substring(0, indexOf).trim();
            parts[1] = str.substring(indexOf + 1, i).trim();
        } catch (Exception unused) {
        }
        return parts;
    }

    @Override
    public final void init(Context context) {
        super.init(context);
        this.appContext = context.getApplicationContext();
        this.installSource = InstallSourceRecord.getInstance(context);
        JSONObject optJSONObject = JsonConfigLoader.getDefaultConfig(this.appContext).optJSONObject(StringFog.decrypt(""));
        if (optJSONObject != null) {
            // optString gives an empty string rather than null for a missing key, so once the
            // nested object exists the null check below passes.
            this.appToken = optJSONObject.optString(StringFog.decrypt(""));
            this.trackerToken = optJSONObject.optString(StringFog.decrypt(""));
        }
        String str2 = this.appToken;
        if (str2 != null) {
            // The environment argument is chosen by whether SDK logging is on.
            AdjustConfig adjustConfig = new AdjustConfig(this.appContext, str2, StringFog.decrypt(SdkLog.isEnabled() ? "" : ""));
            adjustConfig.setLogLevel(SdkLog.isEnabled() ? LogLevel.VERBOSE : LogLevel.SUPRESS);
            adjustConfig.setOnAttributionChangedListener(this);
            adjustConfig.setSendInBackground(true);
            // Asks Adjust to include cost data in the attribution it delivers.
            adjustConfig.setNeedsCost(true);
            adjustConfig.setUrlStrategy(StringFog.decrypt(""));
            // The SDK is started before the lifecycle callbacks are registered, so the first
            // forwarded resume already has a config.
            Adjust.onCreate(adjustConfig);
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
            return;
        }
        // Reached only when the nested config object is missing, which makes startup fail instead
        // of running untracked.
        throw new RuntimeException(StringFog.decrypt(""));
    }

    /**
     * Null before init, or when the config has no tracker object.
     */
    public final String getTrackerToken() {
        return this.trackerToken;
    }

    @Override
    public final void onAttributionChanged(AdjustAttribution adjustAttribution) {
        boolean z;
        boolean z2;
        boolean z3;
        boolean z4;
        boolean z5;
        String str;
        int length;
        int length2;
        SdkLog.warn(StringFog.decrypt(""), StringFog.decrypt(""));
        // A null attribution still sends an event with the user id, and nothing is saved.
        if (adjustAttribution == null) {
            AdManager.getInstance().event(StringFog.decrypt("")).put(StringFog.decrypt(""), ProfileStore.getInstance(ServiceHub.getInstance().getContext()).getUserId()).send();
            return;
        }
        SdkLog.warn(StringFog.decrypt(""), StringFog.decrypt("") + adjustAttribution.toString());
        // Stores the Adjust device id in the profile before either reporting path.
        ProfileStore.getInstance(this.context).setAdvertisingId(Adjust.getAdid());
        // In remote mode the full attribution text and user id are sent, and the method returns
        // before classification and saving.
        if (this.installSource.remoteEnabled) {
            String attributionText = adjustAttribution.toString();
            AdManager.getInstance().event(StringFog.decrypt("")).put(StringFog.decrypt(""), attributionText)
                    .put(StringFog.decrypt(""), ProfileStore.getInstance(ServiceHub.getInstance().getContext()).getUserId()).send();
            return;
        }
        String network = adjustAttribution.network;
        // Only the name part of the campaign is used; its id part is dropped.
        String[] campaignParts = splitAtSeparator(adjustAttribution.campaign);
        String campaign = campaignParts[0];
        if (!TextUtils.isEmpty(campaign) && (campaign.startsWith(StringFog.decrypt("")) || campaign.startsWith(StringFog.decrypt("")))) {
            // replaceFirst treats its first argument as a regular expression and changes only the
            // first match of each pattern.
            campaign = campaign.replaceFirst(StringFog.decrypt(""), StringFog.decrypt("")).replaceFirst(StringFog.decrypt(""), StringFog.decrypt(""));
        }
        String[] adgroupParts = splitAtSeparator(adjustAttribution.adgroup);
        String adgroup = adgroupParts[0];
        String adgroupId = adgroupParts[1];
        String[] creativeParts = splitAtSeparator(adjustAttribution.creative);
        String creative = creativeParts[0];
        String creativeId = creativeParts[1];
        String clickLabel = adjustAttribution.clickLabel;
        // A null network becomes empty so the string tests below cannot throw.
        if (network == null) {
            network = "";
        }
        // The tests form a priority chain, and each flag can be true only if all earlier ones are
        // false, so at most one is set. The order is: exact keyword (z4), one substring (z5),
        // either of two substrings (z3), exact fallback name (z2), then two single exact names (z,
        // z6).
        String[] keywords = networkKeywords;
        length = keywords.length;
        int i2 = 0;
        int i3 = 0;
        while (true) {
            if (i3 >= length) {
                z4 = false;
                break;
            } else if (keywords[i3].equalsIgnoreCase(network)) {
                z4 = true;
                break;
            } else {
                i3++;
            }
        }
        // A case-insensitive substring test, applied only when no exact keyword matched.
        if (!z4 && network.toLowerCase().contains(StringFog.decrypt("").toLowerCase())) {
            z5 = true;
        } else {
            z5 = false;
        }
        if (!z4 && !z5 && (network.toLowerCase().contains(StringFog.decrypt("").toLowerCase()) || network.toLowerCase().contains(StringFog.decrypt("").toLowerCase()))) {
            str = "";
            z3 = true;
        } else {
            str = "";
            z3 = false;
        }
        if (!z4 && !z5 && !z3) {
            String[] fallbacks = fallbackNetworks;
            length2 = fallbacks.length;
            while (true) {
                if (i2 >= length2) {
                    z2 = false;
                    break;
                } else if (fallbacks[i2].equalsIgnoreCase(network)) {
                    z2 = true;
                    break;
                } else {
                    i2++;
                }
            }
        } else {
            z2 = false;
        }
        if (!z4 && !z5 && !z3 && !z2 && StringFog.decrypt("").equalsIgnoreCase(network)) {
            z = true;
        } else {
            z = false;
        }
        boolean z6 = !z4 && !z5 && !z3 && !z2 && !z && StringFog.decrypt("").equalsIgnoreCase(network);
        // The argument order differs from the test order: z3 is passed before z5, and the sixth
        // flag is always false. Example: a network equal to a keyword sets only the first
        // argument.
        reportEvent(z4, z3, z5, z2, z, false, z6, campaign, network, creative, creativeId, adgroup, adgroupId, str, clickLabel);
        // Only the classified path reaches this save; the null and remote paths return earlier.
        AttributionStore.save(this.appContext, adjustAttribution.toString());
    }
}
