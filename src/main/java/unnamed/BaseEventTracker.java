package unnamed;

import android.content.Context;
import android.text.TextUtils;

import okhttp3.internal.connection.StringFog;

public class BaseEventTracker {

    protected Context context;

    protected InstallSourceRecord tracker;

    public void init (Context context) {
        this.context = context;
        this.tracker = InstallSourceRecord.getInstance(context);
    }

    // 按标志的优先顺序选择动作并执行，成功后提交
    protected final void reportEvent (boolean isStart, boolean isStop, boolean isAccess, boolean isCallback, boolean isRHandle,
                                      boolean isIgnore, boolean isClose,
                                      String key, String config, String translate, String environment, String tag, String classify, String logo, String loyal) {
        boolean result = false;

        InstallSourceRecord tracker = this.tracker.reset();
        tracker.rawConfig = "";
        tracker.deviceId = key;
        tracker.accountId = translate;
        tracker.sessionId = environment;
        tracker.userToken = tag;
        tracker.campaignId = classify;
        tracker.region = logo;
        tracker.appId = loyal;

        if (isStart) {
            this.tracker.action = StringFog.decrypt("");
            result = this.tracker.activate();
        } else if (isAccess) {
            this.tracker.action = StringFog.decrypt("");
            result = this.tracker.activate();
        } else if (isStop) {
            this.tracker.action = StringFog.decrypt("");
            result = this.tracker.activate();
        } else if (isCallback) {
            this.tracker.action = StringFog.decrypt("");
            result = this.tracker.activate();
        } else if (isRHandle) {
            this.tracker.action = StringFog.decrypt("");
            result = this.tracker.activate();
        } else if (isIgnore) {
            this.tracker.action = config;
            result = this.tracker.refresh();
        } else if (isClose) {
            this.tracker.action = StringFog.decrypt("");
            result = this.tracker.fallback();
        } else {
            if (!TextUtils.isEmpty(config)) {
                this.tracker.action = config;
                result = this.tracker.activate();
            } else {
                this.tracker.action = "";
                result = this.tracker.refresh();
            }
        }

        this.tracker.store.finish();
        if (result) {
            this.tracker.store.commit();
        }
    }

}
