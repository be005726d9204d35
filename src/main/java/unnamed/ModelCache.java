/*
 * Caches values by a model plus a width and height in a size-bounded LRU cache, reusing key
 * objects through a shared pool. A lookup takes a key from the pool, fills it, queries the cache
 * and returns it to the pool at once. Keys stored by put go back to the pool only when the cache
 * evicts them.
 */
package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.bumptech.glide.util.LruCache;
import com.bumptech.glide.util.Util;

import java.util.Queue;

public class ModelCache<A, B> {
    private final LruCache<Key<A>, B> cache;

    public ModelCache(long size) {
        // Evicted keys are offered back to the pool so later create calls can reuse them.
        cache = new LruCache<Key<A>, B>(size) {
            @Override
            protected void onItemEvicted(@NonNull Key<A> key, @Nullable B value) {
                key.offer();
            }
        };
    }

    @Nullable
    public B get(A model, int width, int height) {
        Key<A> key = Key.create(model, width, height);
        B result = cache.get(key);
        // get does not keep the lookup key, so the key goes back to the pool right away.
        key.offer();
        return result;
    }

    public void put(A model, int width, int height, B value) {
        Key<A> key = Key.create(model, width, height);
        cache.put(key, value);
    }

    // Keys are pooled and returned to the pool once no longer needed
    @VisibleForTesting
    static final class Key<A> {
        /**
         * The queue starts with capacity zero and grows as keys are offered; nothing here limits
         * its size.
         */
        private static final Queue<Key<?>> KEY_POOL =
                Util.createQueue(0);
        private int width;
        private int height;
        private A model;

        private Key() {
        }

        static <A> Key<A> create(A model, int width, int height) {
            Key<A> result;
            // One pool is shared by every ModelCache and thread, so each access to it is
            // synchronized.
            synchronized (KEY_POOL) {
                @SuppressWarnings("unchecked")
                Key<A> rawResult = (Key<A>) KEY_POOL.poll();
                result = rawResult;
            }
            // An empty pool gives null, and then a fresh key is allocated.
            if (result == null) {
                result = new Key<>();
            }

            // Every field is overwritten, so a reused key carries nothing from its earlier use.
            result.init(model, width, height);

            return result;
        }

        private void init(A model, int width, int height) {
            this.model = model;
            this.width = width;
            this.height = height;
        }

        public void offer() {
            synchronized (KEY_POOL) {
                KEY_POOL.offer(this);
            }
        }

        @Override
        public boolean equals(Object o) {
            if (o instanceof Key) {
                Key<?> other = (Key<?>) o;
                return width == other.width
                        && height == other.height
                        && model.equals(other.model);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // Example: height 2 and width 3 give 31 * 2 + 3 = 65, and the result is then 65 * 31
            // plus the model's hash.
            int result = height;
            result = 31 * result + width;
            result = 31 * result + model.hashCode();
            return result;
        }
    }
}
