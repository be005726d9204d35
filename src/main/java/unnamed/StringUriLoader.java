/*
 * Glide model loader that accepts string models, turns each into a Uri and hands the work to a Uri
 * loader for the same data type. The three nested factories build it for AssetFileDescriptor,
 * ParcelFileDescriptor and InputStream data by asking the registry for the matching Uri loader.
 * handles accepts every string, so buildLoadData does the real filtering: it returns null when the
 * string gives no Uri or when the delegate refuses that Uri.
 */
package unnamed;

import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.File;
import java.io.InputStream;

public class StringUriLoader<Data> implements ModelLoader<String, Data> {

    /**
     * Delegate that does the actual loading once the string has become a Uri.
     */
    private final ModelLoader<Uri, Data> uriLoader;

    public StringUriLoader(ModelLoader<Uri, Data> uriLoader) {
        this.uriLoader = uriLoader;
    }

    public static final class AssetFileDescriptorFactory implements ModelLoaderFactory<String, AssetFileDescriptor> {

        @Override
        public ModelLoader<String, AssetFileDescriptor> build(
                @NonNull ModelLoaderRegistry multiFactory
        ) {
            // The delegate comes from the registry, so whichever Uri loaders are registered for
            // that data type decide which schemes can load.
            return new StringUriLoader<>(
                    multiFactory.build(Uri.class, AssetFileDescriptor.class)
            );
        }
    }

    public static class ParcelFileDescriptorFactory implements ModelLoaderFactory<String, ParcelFileDescriptor> {

        @NonNull
        @Override
        public ModelLoader<String, ParcelFileDescriptor> build(
                @NonNull ModelLoaderRegistry multiFactory
        ) {
            return new StringUriLoader<>(
                    multiFactory.build(Uri.class, ParcelFileDescriptor.class)
            );
        }
    }

    public static class InputStreamFactory implements ModelLoaderFactory<String, InputStream> {

        @NonNull
        @Override
        public ModelLoader<String, InputStream> build(
                @NonNull ModelLoaderRegistry multiFactory
        ) {
            return new StringUriLoader<>(
                    multiFactory.build(Uri.class, InputStream.class)
            );
        }
    }

    @Nullable
    private static Uri toUri(String model) {
        // Null or empty models give no Uri, and buildLoadData returns null for them.
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        Uri uri;
        // A string such as "/data/a.png" is an absolute path and becomes a file Uri without
        // parsing.
        if (model.charAt(0) == '/') {
            uri = fileToUri(model);
        } else {
            uri = Uri.parse(model);
            final String scheme = uri.getScheme();
            // A string with no scheme, such as "images/a.png", is also treated as a file path. A
            // string with a scheme, such as one starting with "content:", keeps its parsed form.
            if (scheme == null) {
                uri = fileToUri(model);
            }
        }
        return uri;
    }

    private static Uri fileToUri(String model) {
        return Uri.fromFile(new File(model));
    }

    @Override
    public LoadData<Data> buildLoadData(
            @NonNull String model,
            int width, int height,
            @NonNull Options options
    ) {
        final Uri uri = toUri(model);
        if (uri == null
                || !uriLoader.handles(uri)) {
            return null;
        }
        return uriLoader.buildLoadData(
                uri,
                width,
                height,
                options
        );
    }

    @Override
    public boolean handles(@NonNull String s) {
        // Accepts every string; rejection happens later, when buildLoadData returns null.
        return true;
    }
}
