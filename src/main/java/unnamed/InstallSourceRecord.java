package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The install-source record that AttributionTracker and InstallReferrerFetcher fill (BaseEventTracker.reportEvent):
 * reset, set the fields and the action, stage it with activate/refresh/fallback, then store.finish() and, when staged,
 * store.commit() saves it and reports it through AdManager.
 */
public final class InstallSourceRecord {
    static final String PREFS_NAME = "remote_config_record";
    static final String KEY_RECORD = "record";

    private static InstallSourceRecord instance;

    public String rawConfig;
    public String deviceId;
    public String accountId;
    public String sessionId;
    public String userToken;
    public String campaignId;
    public String region;
    public String appId;
    public String action;
    /** When set, attributions are sent as they come instead of being classified. */
    public boolean remoteEnabled;
    public final Store store;

    private InstallSourceRecord(Context context) {
        store = new Store(context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE));
    }

    public static synchronized InstallSourceRecord getInstance(Context context) {
        if (instance == null) {
            instance = new InstallSourceRecord(context.getApplicationContext());
        }
        return instance;
    }

    public InstallSourceRecord reset() {
        rawConfig = deviceId = accountId = sessionId = userToken = campaignId = region = appId = action = null;
        return this;
    }

    /** Stages the record as an install from the action's source. */
    public boolean activate() {
        return store.stage("activate", this);
    }

    /** Stages the record as a refresh of the stored one. */
    public boolean refresh() {
        return store.stage("refresh", this);
    }

    /** Stages the record as the fallback source. */
    public boolean fallback() {
        return store.stage("fallback", this);
    }

    public static final class Store {
        private final SharedPreferences prefs;
        private JSONObject staged;
        private JSONObject finished;

        Store(SharedPreferences prefs) {
            this.prefs = prefs;
        }

        /** False when the record has no action. */
        synchronized boolean stage(String kind, InstallSourceRecord m) {
            if (m.action == null || m.action.isEmpty()) {
                staged = null;
                return false;
            }
            try {
                staged = new JSONObject().put("kind", kind).put("action", m.action).put("raw", m.rawConfig)
                        .put("device", m.deviceId).put("account", m.accountId).put("session", m.sessionId)
                        .put("token", m.userToken).put("campaign", m.campaignId).put("region", m.region)
                        .put("app", m.appId);
            } catch (JSONException e) {
                staged = null;
            }
            return staged != null;
        }

        public synchronized void finish() {
            finished = staged;
            staged = null;
        }

        public synchronized void commit() {
            if (finished == null) {
                return;
            }
            prefs.edit().putString(KEY_RECORD, finished.toString()).apply();
            LogUtil.postEvent("install_source", finished.toString());
            finished = null;
        }
    }
}
