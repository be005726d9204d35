package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;

import java.io.File;

/**
 * An interface for a disk cache that stores data by key in a file.
 */
public interface DiskCache {
    /**
     * An interface to create a cache.
     */
    interface Factory {
        /**
         * Returns a new disk cache, or {@code null} if none could be created.
         */
        @Nullable
        DiskCache build();
    }

    /**
     * Interface for writing data to disk.
     */
    interface Writer {
        /**
         * Writes data to the file and returns whether the write succeeded.
         *
         * @param file The file to write to.
         */
        boolean write(@NonNull File file);
    }

    /**
     * Returns the File for the given key, or {@code null}.
     *
     * @param key The key to look up.
     */
    @Nullable
    File get(Key key);

    /**
     * Adds the given key value pair to the disk cache.
     *
     * @param key    The key.
     * @param writer An interface that will write a value for the given key.
     */
    void put(Key key, Writer writer);

}
