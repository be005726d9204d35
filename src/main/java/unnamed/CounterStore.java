/*
 * Keeps per-unit integer counters and timestamps in two preference stores whose store names and
 * keys all begin with the prefix given at construction. The constructor resets the time store once
 * per day, so values kept there start afresh each day, while the count store is not cleared here.
 * Each per-unit key is the prefix, then the unit id, then a suffix chosen by the method.
 */
package unnamed;

import android.content.Context;

import com.bytedance.sdk.openadsdk.core.cache.StringFog;

public class CounterStore {
    String prefix; PrefsStore timeStore, countStore;
    public CounterStore(Context ctx, String pfx) {
        this.prefix = pfx;
        // Both store names are built from the prefix, so instances with different prefixes use
        // separate stores.
        this.timeStore = PrefsStoreProvider.getOrCreate(ctx, buildPrefix(StringFog.decrypt("")));
        this.countStore = PrefsStoreProvider.getOrCreate(ctx, buildPrefix(StringFog.decrypt("")));
        // Clear the time store and record the current time when the stored timestamp is not from today.
        if(!DayChecker.isToday(this.timeStore.getLong(buildPrefix(StringFog.decrypt(""))))) { this.timeStore.clear(); this.timeStore.putLong(buildPrefix(StringFog.decrypt("")), System.currentTimeMillis()); }
    }

    public long getTime(String key) { return this.timeStore.getLong(this.buildKey(key, StringFog.decrypt(""))); }

    /**
     * Reads the unit's value through getFrequency and writes back one more under the same
     * count-store key.
     */
    public void increment(String unitId) {
        int frequency = this.getFrequency(unitId);
        this.countStore.putInt(this.buildKey(unitId, StringFog.decrypt("")), frequency + 1);
    }

    public int getCount(String key) { return this.timeStore.getInt(this.buildKey(key, StringFog.decrypt("")));}

    /**
     * No separator is inserted: prefix "p", unitId "u" and key "k" give "puk".
     */
    public String buildKey(String unitId, String key) { return this.prefix + unitId + key; }

    public int getStoredCount(String unitId) { return this.timeStore.getInt(this.buildKey(unitId, StringFog.decrypt("")));}

    public String buildPrefix(String key) { return this.prefix + key; }

    /**
     * The sum is clamped at zero before saving, so a stored 3 with increment -5 gives -2, which is
     * saved and returned as 0.
     */
    public int addStoredCount(String unitId, int increment) { int newCount = Math.max(0, this.getStoredCount(unitId) + increment);
        this.timeStore.putInt(this.buildKey(unitId, StringFog.decrypt("")), newCount);
        return newCount;
    }

    public int getFrequency(String unitId) { return this.countStore.getInt(this.buildKey(unitId, StringFog.decrypt("")));}

    public void setTimestamp(String unitId, long timestamp) { this.timeStore.putLong(this.buildKey(unitId, StringFog.decrypt("")), timestamp); }

    /**
     * Uses the same zero clamp as addStoredCount, but starts from getCount.
     */
    public int addCount(String unitId, int v) { int r = Math.max(0, this.getCount(unitId) + v);this.timeStore.putInt(this.buildKey(unitId, StringFog.decrypt("")), r);return r;}

    public int addStoredValue(String unitId, int v) { int r = Math.max(0, this.getStoredValue(unitId) + v);this.timeStore.putInt(this.buildKey(unitId, StringFog.decrypt("")), r);return r;}

    public int getStoredValue(String unitId) { return this.timeStore.getInt(this.buildKey(unitId, StringFog.decrypt(""))); }

}
