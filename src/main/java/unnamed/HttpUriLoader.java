/*
 * Glide model loader for http and https Uris. It wraps each accepted Uri's string in a HeaderUrl
 * with default headers and passes it to the loader the registry builds for HeaderUrl models. The
 * Factory supplies that inner loader.
 */
package unnamed;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class HttpUriLoader<Data> implements ModelLoader<Uri, Data> {
    private static final Set<String> SCHEMES = Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("http", "https")));
    private final ModelLoader<HeaderUrl, Data> urlLoader;

    public HttpUriLoader(ModelLoader<HeaderUrl, Data> urlLoader) {
        this.urlLoader = urlLoader;
    }

    @Override
    public LoadData<Data> buildLoadData(@NonNull Uri model, int width, int height,
                                        @NonNull Options options) {
        HeaderUrl url = new HeaderUrl(model.toString());
        return urlLoader.buildLoadData(url, width, height, options);
    }

    @Override
    public boolean handles(@NonNull Uri model) {
        // Scheme matching is case-sensitive. A Uri without a scheme gives null, which the set does
        // not contain, so that Uri is declined.
        return SCHEMES.contains(model.getScheme());
    }

    public static class Factory implements ModelLoaderFactory<Uri, InputStream> {

        @NonNull
        @Override
        public ModelLoader<Uri, InputStream> build(ModelLoaderRegistry registry) {
            return new HttpUriLoader<>(registry.build(HeaderUrl.class, InputStream.class));
        }
    }
}
