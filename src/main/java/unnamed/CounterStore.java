package unnamed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.cache.StringFog;

public class CounterStore {
    String prefix; PrefsStore timeStore, countStore;
    public CounterStore(Context ctx, String pfx) {
        this.prefix = pfx;
        this.timeStore = PrefsStoreProvider.getOrCreate(ctx, buildPrefix(StringFog.decrypt("")));
        this.countStore = PrefsStoreProvider.getOrCreate(ctx, buildPrefix(StringFog.decrypt("")));
        // Clear the time store and record the current time when the stored timestamp is not from today.
        if(!DayChecker.isToday(this.timeStore.getLong(buildPrefix(StringFog.decrypt(""))))) { this.timeStore.clear(); this.timeStore.putLong(buildPrefix(StringFog.decrypt("")), System.currentTimeMillis()); }
    }

    public long getTime(String key) { return this.timeStore.getLong(this.buildKey(key, StringFog.decrypt(""))); }

    public void increment(String varId) {
        int frequency = this.getFrequency(varId);
        this.countStore.putInt(this.buildKey(varId, StringFog.decrypt("")), frequency + 1);
    }

    public int getCount(String key) { return this.timeStore.getInt(this.buildKey(key, StringFog.decrypt("")));}

    public String buildKey(String inputHash, String key) { return this.prefix + inputHash + key; }

    public int getStoredCount(String inputHash) { return this.timeStore.getInt(this.buildKey(inputHash, StringFog.decrypt("")));}

    public String buildPrefix(String key) { return this.prefix + key; }

    public int addTime(String inputHash, int increment) { int newCount = Math.max(0, this.getStoredCount(inputHash) + increment);
        this.timeStore.putInt(this.buildKey(inputHash, StringFog.decrypt("")), newCount);
        return newCount;
    }

    public int getFrequency(String varId) { return this.countStore.getInt(this.buildKey(varId, StringFog.decrypt("")));}

    public void setTimestamp(String varId, long timestamp) { this.timeStore.putLong(this.buildKey(varId, StringFog.decrypt("")), timestamp); }

    public int addCount(String inputHash, int v) { int r = Math.max(0, this.getCount(inputHash) + v);this.timeStore.putInt(this.buildKey(inputHash, StringFog.decrypt("")), r);return r;}

    public int addFrequency(String varId, int v) { int r = Math.max(0, this.getStoredValue(varId) + v);this.timeStore.putInt(this.buildKey(varId, StringFog.decrypt("")), r);return r;}

    public int getStoredValue(String varId) { return this.timeStore.getInt(this.buildKey(varId, StringFog.decrypt(""))); }

}
