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
                                      String campaign, String network, String creative, String creativeId, String adgroup, String adgroupId, String logo, String clickLabel) {
        boolean result = false;

        InstallSourceRecord tracker = this.tracker.reset();
        tracker.rawConfig = "";
        tracker.deviceId = campaign;
        tracker.accountId = creative;
        tracker.sessionId = creativeId;
        tracker.userToken = adgroup;
        tracker.campaignId = adgroupId;
        tracker.region = logo;
        tracker.appId = clickLabel;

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
            this.tracker.action = network;
            result = this.tracker.refresh();
        } else if (isClose) {
            this.tracker.action = StringFog.decrypt("");
            result = this.tracker.fallback();
        } else {
            if (!TextUtils.isEmpty(network)) {
                this.tracker.action = network;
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
