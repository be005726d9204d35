/*
 * Makes a Glide DataFetcher that loads the MediaStore mini thumbnail of a video content URI.
 * loadData calls openThumb, which looks up the thumbnail file's path in MediaStore and opens that
 * file through the ContentResolver. The stream goes to the callback and is also kept in a field so
 * that cleanup can close it later. Every failure, including a missing thumbnail, reaches Glide
 * through onLoadFailed rather than as a thrown exception.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.data.DataFetcher;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

/** Fetchers that open the MediaStore thumbnail of a media item. */
final class ThumbFetcherFactory {

    @NonNull
    static DataFetcher<InputStream> buildVideoFetcher(@NonNull Context context, @NonNull Uri uri) {
        // Only the ContentResolver is taken from the context, so the fetcher keeps no reference to
        // the context itself.
        return new VideoThumbFetcher(context.getContentResolver(), uri);
    }

    private ThumbFetcherFactory() {
    }

    @SuppressWarnings("deprecation")
    private static final class VideoThumbFetcher implements DataFetcher<InputStream> {
        private final ContentResolver resolver;
        private final Uri videoUri;
        /**
         * Set by loadData and closed by cleanup; it stays null when opening failed.
         */
        private InputStream stream;

        VideoThumbFetcher(ContentResolver resolver, Uri videoUri) {
            this.resolver = resolver;
            this.videoUri = videoUri;
        }

        @Override
        public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
            try {
                // A FileNotFoundException from openThumb is an IOException, so a missing thumbnail
                // also lands in onLoadFailed.
                stream = openThumb();
                callback.onDataReady(stream);
            } catch (IOException | RuntimeException e) {
                callback.onLoadFailed(e);
            }
        }

        private InputStream openThumb() throws IOException {
            String path = null;
            // Matches thumbnails whose video id is the URI's last path segment (for example 42
            // when the URI ends in /42) and whose kind is MINI_KIND; try-with-resources closes the
            // cursor.
            try (Cursor cursor = resolver.query(
                    MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI,
                    new String[] {MediaStore.Video.Thumbnails.DATA},
                    MediaStore.Video.Thumbnails.VIDEO_ID + " = ? AND "
                            + MediaStore.Video.Thumbnails.KIND + " = ?",
                    new String[] {videoUri.getLastPathSegment(),
                            String.valueOf(MediaStore.Video.Thumbnails.MINI_KIND)},
                    null)) {
                // A null cursor, or a cursor with no matching row, leaves path null; only the
                // first row is read.
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
            }
            // This check covers both a null path and an empty one.
            if (TextUtils.isEmpty(path)) {
                throw new FileNotFoundException("No thumbnail for " + videoUri);
            }
            // The path is opened as a file URI through the same resolver; a null stream is turned
            // into a FileNotFoundException as well.
            InputStream result = resolver.openInputStream(Uri.fromFile(new File(path)));
            if (result == null) {
                throw new FileNotFoundException("Cannot open thumbnail " + path);
            }
            return result;
        }

        @Override
        public void cleanup() {
            // The stream is null when loadData never ran or when openThumb failed, and then there
            // is nothing to close.
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException ignored) {
                    // Already closed or never read.
                }
            }
        }

        @Override
        public void cancel() {
            // Nothing runs in the background to stop.
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            // The thumbnail is read from storage on the device, so Glide is told the source is
            // LOCAL.
            return DataSource.LOCAL;
        }
    }
}
