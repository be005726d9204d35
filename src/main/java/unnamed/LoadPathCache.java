/*
 * Thread-safe cache that maps a data, resource and transcode class triple to a list of classes.
 * Lookups reuse one MultiClassKey held in an AtomicReference rather than allocating a key per
 * call. Stores always build a fresh key, because a key placed in the map must not be mutated
 * afterwards. A triple that has never been stored returns null.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;

import com.bumptech.glide.util.MultiClassKey;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** Caches lists of classes keyed by a data, resource and transcode class. */
public class LoadPathCache {
    private final ArrayMap<MultiClassKey, List<Class<?>>> cache = new ArrayMap<>();
    private final AtomicReference<MultiClassKey> cachedKey = new AtomicReference<>();

    @Nullable
    public List<Class<?>> getClassList(
            @NonNull Class<?> dataClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass) {
        // getAndSet(null) hands the spare key to one caller. A concurrent caller finds null and
        // allocates its own, so two threads never mutate the same key.
        MultiClassKey key = cachedKey.getAndSet(null);
        if (key == null) {
            key = new MultiClassKey(dataClass, resourceClass, transcodeClass);
        } else {
            key.set(dataClass, resourceClass, transcodeClass);
        }

        final List<Class<?>> result;
        synchronized (cache) {
            result = cache.get(key);
        }
        // The key is put back only after the map read, since the lookup needs its current fields.
        cachedKey.set(key);

        return result;
    }

    public void putClassList(
            @NonNull Class<?> dataClass,
            @NonNull Class<?> resourceClass,
            @NonNull Class<?> transcodeClass,
            @NonNull List<Class<?>> exceptionList) {
        synchronized (cache) {
            cache.put(new MultiClassKey(dataClass, resourceClass, transcodeClass), exceptionList);
        }
    }
}
