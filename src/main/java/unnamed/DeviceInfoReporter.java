/*
 * Builds one long-lived ParamsBuilder describing this app install and the device, for the rest of
 * the program to read through getParams. The constructor fills it once: package install and
 * version data, app id and version, model and OS release, device and Android ids (cached in
 * preferences), app key, locale, display metrics, a time-derived number, update fields, and
 * carrier and network values. The constructor then registers with the shared ProfileStore, so
 * onProfileChanged re-adds the carrier values and flushes the host's event store. getParams adds
 * values that may have been missing or changed at construction, and returns the same builder each
 * time.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.text.TextUtils;

import java.util.Locale;

import okhttp3.internal.connection.StringFog;

public final class DeviceInfoReporter implements AppProfile, ProfileChangeListener {
    /**
     * Total memory in KB; 0 means it has not been added to the params yet, so getParams measures
     * it lazily.
     */
    private int memoryKb;
    private ParamsBuilder params = new ParamsBuilder();
    private AppHost host;
    /**
     * These defaults stay in place if the package lookup in the constructor fails.
     */
    private long firstInstallTime = 0L;
    private long lastUpdateTime = 0L;
    private String versionName = "";
    private int versionCode = 0;
    /**
     * App key as added to the params; if it was empty at construction, getParams retries until it
     * is non-empty.
     */
    private String cachedAppKey;
    private ProfileStore networkState;

    public DeviceInfoReporter(AppHost host) {
        // Only NameNotFoundException is caught: if getPackageInfo throws, host is already set, but
        // nothing after that call runs, so the params stay empty and networkState stays null.
        try {
            this.host = host;
            Context context = host.getContext();
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            this.firstInstallTime = packageInfo.firstInstallTime;
            this.lastUpdateTime = packageInfo.lastUpdateTime;
            this.versionName = packageInfo.versionName;
            this.versionCode = packageInfo.versionCode;
            int appId = JsonConfigLoader.getId(context);
            int appVersion = JsonConfigLoader.getVersion(context);
            this.params.addInt(StringFog.decrypt(""), appId);
            this.params.addInt(StringFog.decrypt(""), appVersion);
            this.params.addString(StringFog.decrypt(""), packageName);
            this.params.addInt(StringFog.decrypt(""), 1);
            this.params.addString(StringFog.decrypt(""), TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL);
            this.params.addString(StringFog.decrypt(""), TextUtils.isEmpty(Build.VERSION.RELEASE) ? "" : Build.VERSION.RELEASE);

            // Cached in the preferences; read from the device only when missing
            String deviceId = this.host.getPrefs().getString(StringFog.decrypt(""), null);

            // The stored id wins; the device is queried only when preferences hold nothing or an
            // empty string.
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = DeviceIdProvider.getDeviceId(this.host.getContext());

                // Only a non-empty id is persisted, so a failed read is retried at the next
                // construction, while this run sends an empty string instead of null.
                if (!TextUtils.isEmpty(deviceId)) {
                    this.host.getPrefs().edit()
                            .putString(StringFog.decrypt(""), deviceId)
                            .apply();
                } else {
                    deviceId = "";
                }
            }
            this.params.addString(StringFog.decrypt(""), deviceId);
            String androidId = this.host.getPrefs().getString(StringFog.decrypt(""), null);

            // The Android id follows the same prefs-first pattern and uses its own preference key.
            if (TextUtils.isEmpty(androidId)) {
                androidId = DeviceIdProvider.getAndroidId(this.host.getContext());

                if (!TextUtils.isEmpty(androidId)) {
                    this.host.getPrefs().edit()
                            .putString(StringFog.decrypt(""), androidId)
                            .apply();
                } else {
                    androidId = "";
                }
            }
            this.params.addString(StringFog.decrypt(""), androidId);
            // May be empty here; getParams checks again before each read.
            this.cachedAppKey = getAppKey();
            this.params.addString(StringFog.decrypt(""), this.cachedAppKey);
            Resources resources = context.getResources();
            // On API 24 and later, the first locale of the resource configuration is used; older
            // versions use the JVM default locale.
            Locale locale = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ?
                    resources.getConfiguration().getLocales().get(0) :
                    Locale.getDefault();
            this.params.addString(StringFog.decrypt(""), locale.getLanguage());
            this.params.addString(StringFog.decrypt(""), locale.getCountry());
            this.params.addInt(StringFog.decrypt(""), DisplayUtils.getDensity());
            Point screenSize = DisplayUtils.getScreenSize(context);
            // Width and height are joined into one string with a separator between them.
            this.params.addString(StringFog.decrypt(""), screenSize.x + StringFog.decrypt("") + screenSize.y);
            this.params.addInt(StringFog.decrypt(""), DisplayUtils.getOrientation(context));
            // Hashes the current time in milliseconds as a decimal string, then applies Math.abs
            // and % 1000, which keeps the value below 1000 in magnitude and makes it vary from one
            // construction to the next.
            int hash = Math.abs(new StringBuilder().append("").append(System.currentTimeMillis()).toString().hashCode()) % 1000;
            this.params.addInt(StringFog.decrypt(""), hash);
            this.params.addInt(StringFog.decrypt(""), getVersionCode());

            // Extra update fields are added only when lastUpdateTime is later than
            // firstInstallTime, that is, after at least one update.
            if (isUpdated()) {
                this.params.addInt(StringFog.decrypt(""), 1);
                this.params.addString(StringFog.decrypt(""), this.versionName);
                this.params.addInt(StringFog.decrypt(""), this.versionCode);
                this.params.addString(StringFog.decrypt(""), StringFog.decrypt(""));
            }
            this.networkState = ProfileStore.getInstance(context);
            this.params.addString(StringFog.decrypt(""), CarrierInfo.getCarrierName(context));
            this.params.addString(StringFog.decrypt(""), CarrierInfo.getSimState(context));
            this.params.addString(StringFog.decrypt(""), CarrierInfo.getNetworkType(context));
            this.params.addString(StringFog.decrypt(""), CarrierInfo.getRoaming(context));
            // Registering here means carrier values are refreshed by onProfileChanged, not only
            // read once.
            this.networkState.addListener(this, false);
            PrefsStore configStore = PrefsStoreProvider.getOrCreate(context, StringFog.decrypt(""));
            ConfigCache configCache = ConfigCache.Companion.getInstance();
            // Copies a stored token, or an empty string if none is stored, into the shared
            // ConfigCache singleton during construction.
            configCache.setToken(configStore.getString(StringFog.decrypt(""), ""));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Not cached here; each call asks DeviceIdProvider again.
     */
    public final String getAppKey() {
        Context context = this.host.getContext();
        return DeviceIdProvider.getAppKey(context);
    }

    @Override
    public final int getDaysSinceInstall() {
        Context context = this.host.getContext();
        long systemTime = System.currentTimeMillis();
        return TimeSlots.getSlotIndex(context, systemTime);
    }

    @Override
    public final ParamsBuilder getParams() {
        // Retries the app key only while it is empty; once a non-empty key is added, later calls
        // skip this.
        if (TextUtils.isEmpty(this.cachedAppKey)) {
            this.cachedAppKey = getAppKey();
            this.params.addString(StringFog.decrypt(""), this.cachedAppKey);
        }
        // Unlike the other ids, the hardware id is read and added again on every call.
        String hardwareId = getHardwareId();
        this.params.addString(StringFog.decrypt(""), hardwareId);

        // Zero acts as the "not yet added" marker. For example, 8,589,934,592 / 1024 gives
        // 8,388,608. If the computed value is 0, it is measured again on the next call.
        if (this.memoryKb == 0) {
            long totalMem = MemoryInfo.getTotalMemory();
            this.memoryKb = (int) (totalMem / 1024L);
            ParamsBuilder paramsBuilder = this.params;
            paramsBuilder.addInt(StringFog.decrypt(""), this.memoryKb);
        }
        // The same shared builder is returned each time, so callers see every value added so far,
        // including later carrier refreshes.
        return this.params;
    }

    @Override
    public final void onProfileChanged(ProfileStore networkState) {
        // Re-reads all four carrier and network values after a profile change and adds them again
        // under the same keys used at construction.
        this.params.addString(StringFog.decrypt(""), CarrierInfo.getCarrierName(this.host.getContext()));
        this.params.addString(StringFog.decrypt(""), CarrierInfo.getSimState(this.host.getContext()));
        this.params.addString(StringFog.decrypt(""), CarrierInfo.getNetworkType(this.host.getContext()));
        this.params.addString(StringFog.decrypt(""), CarrierInfo.getRoaming(this.host.getContext()));
        AppHost appHost = this.host;
        // Flushes the host's event store after the params are refreshed.
        appHost.getEventStore().flush();
    }

    public final String getHardwareId() {
        Context context = host.getContext();
        return DeviceIdProvider.getHardwareId(context);
    }

    // True when the app has been updated since it was first installed
    @Override
    public final boolean isUpdated() {
        return this.lastUpdateTime > this.firstInstallTime;
    }

    @Override
    public final int getVersionCode() {
        return this.versionCode;
    }

    @Override
    public final String getVersionName() {
        return this.versionName;
    }

    @Override
    public final int getDaysSinceUpdate() {
        // Returns the slot count that TimeSlots computes for the current time.
        Context context = host.getContext();
        long systemTime = System.currentTimeMillis();
        return TimeSlots.getSlotCount(context, systemTime);
    }
}
