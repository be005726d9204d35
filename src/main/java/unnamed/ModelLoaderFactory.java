/*
 * Glide gets a loader from the factory only through build, which passes in the registry so the new
 * loader can be built from other loaders registered there.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.model.ModelLoader;

/**
 * Builds a {@link ModelLoader} for one model and data type; the registry hands itself in so the
 * factory can build the loaders it wraps.
 */
public interface ModelLoaderFactory<Model, Data> {
    @NonNull
    ModelLoader<Model, Data> build(@NonNull ModelLoaderRegistry registry);
}
