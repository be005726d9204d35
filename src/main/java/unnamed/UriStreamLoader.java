/*
 * A Glide model loader that serves video URIs as input streams for thumbnails. handles accepts
 * only URIs that MediaUriUtils treats as video. buildLoadData returns null unless the size fits
 * thumbnail limits and the default frame is requested, which leaves those requests to other
 * loaders. Accepted requests are keyed by the URI and fetched through ThumbFetcherFactory's video
 * fetcher.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.resource.bitmap.VideoDecoder;
import com.bumptech.glide.signature.ObjectKey;

import java.io.InputStream;

public class UriStreamLoader implements ModelLoader<Uri, InputStream> {
    private final Context context;

    public static class UriStreamLoaderFactory implements ModelLoaderFactory<Uri, InputStream> {

        private final Context context;

        public UriStreamLoaderFactory(Context context) {
            this.context = context;
        }

        @Override
        @NonNull
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry registry) {
            return new UriStreamLoader(this.context);
        }
    }

    @Override
    public boolean handles(@NonNull Uri uri) {
        return MediaUriUtils.isVideo(uri);
    }

    public UriStreamLoader(Context context) {
        // The application context is kept rather than the caller's.
        this.context = context.getApplicationContext();
    }

    private boolean isDefaultFrame(Options options) {
        Long l = options.get(VideoDecoder.TARGET_FRAME);
        // A missing target-frame option also gives false, so buildLoadData then returns null.
        return l != null && l.longValue() == VideoDecoder.DEFAULT_FRAME;
    }

    @Override
    @Nullable
    public ModelLoader.LoadData<InputStream> buildLoadData(@NonNull Uri uri, int width, int height, @NonNull Options options) {
        if (!MediaUriUtils.isWithinThumbnailSize(width, height) || !isDefaultFrame(options)) {
            return null;
        }
        return new ModelLoader.LoadData<>(new ObjectKey(uri), ThumbFetcherFactory.buildVideoFetcher(this.context, uri));
    }
}
