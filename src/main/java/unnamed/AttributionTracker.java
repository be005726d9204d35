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
    private static final String separator = StringFog.decrypt("");
    private static final String altSeparator = StringFog.decrypt("");
    private static final AttributionTracker instance = new AttributionTracker();
    private static String[] networkKeywords = new String[]{StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt(""), StringFog.decrypt("")};
    private static String[] fallbackNetworks = new String[]{StringFog.decrypt(""), StringFog.decrypt("")};
    private Context appContext;

    private String appToken;

    private String trackerToken;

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

    public static AttributionTracker getInstance() {
        return instance;
    }

    // Splits a value into the part before the separator and the part between the separator and the closing mark.
    private static String[] splitAtSeparator(String str) {
        int i;
        String[] strArr = new String[]{str, ""};
        if (TextUtils.isEmpty(str) || !str.contains(separator)) {
            return strArr;
        }
        int indexOf = str.indexOf(separator);
        int indexOf2 = str.indexOf(altSeparator);
        if (indexOf2 < indexOf) {
            i = str.length() - 1;
        } else {
            i = indexOf2;
        }
        try {
            strArr[0] = str.substring(0, indexOf).trim();
            strArr[1] = str.substring(indexOf + 1, i).trim();
        } catch (Exception unused) {
        }
        return strArr;
    }

    @Override
    public final void init(Context context) {
        super.init(context);
        this.appContext = context.getApplicationContext();
        this.installSource = InstallSourceRecord.getInstance(context);
        JSONObject optJSONObject = JsonConfigLoader.getDefaultConfig(this.appContext).optJSONObject(StringFog.decrypt(""));
        if (optJSONObject != null) {
            this.appToken = optJSONObject.optString(StringFog.decrypt(""));
            this.trackerToken = optJSONObject.optString(StringFog.decrypt(""));
        }
        String str2 = this.appToken;
        if (str2 != null) {
            AdjustConfig adjustConfig = new AdjustConfig(this.appContext, str2, StringFog.decrypt(SdkLog.isEnabled() ? "" : ""));
            adjustConfig.setLogLevel(SdkLog.isEnabled() ? LogLevel.VERBOSE : LogLevel.SUPRESS);
            adjustConfig.setOnAttributionChangedListener(this);
            adjustConfig.setSendInBackground(true);
            adjustConfig.setNeedsCost(true);
            adjustConfig.setUrlStrategy(StringFog.decrypt(""));
            Adjust.onCreate(adjustConfig);
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(new AdjustLifecycleCallbacks());
            return;
        }
        throw new RuntimeException(StringFog.decrypt(""));
    }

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
        if (adjustAttribution == null) {
            AdManager.getInstance().event(StringFog.decrypt("")).put(StringFog.decrypt(""), ProfileStore.getInstance(ServiceHub.getInstance().getContext()).getUserId()).send();
            return;
        }
        SdkLog.warn(StringFog.decrypt(""), StringFog.decrypt("") + adjustAttribution.toString());
        ProfileStore.getInstance(this.context).setAdvertisingId(Adjust.getAdid());
        if (this.installSource.remoteEnabled) {
            String adjustAttribution2 = adjustAttribution.toString();
            AdManager.getInstance().event(StringFog.decrypt("")).put(StringFog.decrypt(""), adjustAttribution2)
                    .put(StringFog.decrypt(""), ProfileStore.getInstance(ServiceHub.getInstance().getContext()).getUserId()).send();
            return;
        }
        String str2 = adjustAttribution.network;
        String[] splitAtSeparator = splitAtSeparator(adjustAttribution.campaign);
        String str3 = splitAtSeparator[0];
        if (!TextUtils.isEmpty(str3) && (str3.startsWith(StringFog.decrypt("")) || str3.startsWith(StringFog.decrypt("")))) {
            str3 = str3.replaceFirst(StringFog.decrypt(""), StringFog.decrypt("")).replaceFirst(StringFog.decrypt(""), StringFog.decrypt(""));
        }
        String[] splitAtSeparator2 = splitAtSeparator(adjustAttribution.adgroup);
        String str4 = splitAtSeparator2[0];
        String str5 = splitAtSeparator2[1];
        String[] splitAtSeparator3 = splitAtSeparator(adjustAttribution.creative);
        String str6 = splitAtSeparator3[0];
        String str7 = splitAtSeparator3[1];
        String str8 = adjustAttribution.clickLabel;
        if (str2 == null) {
            str2 = "";
        }
        String[] strArr = networkKeywords;
        length = strArr.length;
        int i2 = 0;
        int i3 = 0;
        while (true) {
            if (i3 >= length) {
                z4 = false;
                break;
            } else if (strArr[i3].equalsIgnoreCase(str2)) {
                z4 = true;
                break;
            } else {
                i3++;
            }
        }
        if (!z4 && str2.toLowerCase().contains(StringFog.decrypt("").toLowerCase())) {
            z5 = true;
        } else {
            z5 = false;
        }
        if (!z4 && !z5 && (str2.toLowerCase().contains(StringFog.decrypt("").toLowerCase()) || str2.toLowerCase().contains(StringFog.decrypt("").toLowerCase()))) {
            str = "";
            z3 = true;
        } else {
            str = "";
            z3 = false;
        }
        if (!z4 && !z5 && !z3) {
            String[] strArr2 = fallbackNetworks;
            length2 = strArr2.length;
            while (true) {
                if (i2 >= length2) {
                    z2 = false;
                    break;
                } else if (strArr2[i2].equalsIgnoreCase(str2)) {
                    z2 = true;
                    break;
                } else {
                    i2++;
                }
            }
        } else {
            z2 = false;
        }
        if (!z4 && !z5 && !z3 && !z2 && StringFog.decrypt("").equalsIgnoreCase(str2)) {
            z = true;
        } else {
            z = false;
        }
        boolean z6 = !z4 && !z5 && !z3 && !z2 && !z && StringFog.decrypt("").equalsIgnoreCase(str2);
        reportEvent(z4, z3, z5, z2, z, false, z6, str3, str2, str6, str7, str4, str5, str, str8);
        AttributionStore.save(this.appContext, adjustAttribution.toString());
    }
}
