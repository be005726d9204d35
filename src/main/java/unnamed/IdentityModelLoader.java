/*
 * Glide model loader that uses each model object itself as the loaded data. buildLoadData keys the
 * load by an ObjectKey of the model and returns an IdentityFetcher, which delivers the same object
 * to the callback immediately and reports it as a local source. The Factory hands out the one
 * shared loader instance.
 */
package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

public class IdentityModelLoader<Model> implements ModelLoader<Model, Model> {

  private static final IdentityModelLoader<?> INSTANCE = new IdentityModelLoader<>();

  @SuppressWarnings("unchecked")
  public static <T> IdentityModelLoader<T> getInstance() {
    // One instance serves every model type because the loader keeps no state; the cast only
    // changes the static type.
    return (IdentityModelLoader<T>) INSTANCE;
  }

  @Deprecated
  public IdentityModelLoader() { }

  @Override
  public LoadData<Model> buildLoadData(@NonNull Model model, int width, int height,
      @NonNull Options options) {
    return new LoadData<>(new ObjectKey(model), new IdentityFetcher<>(model));
  }

  @Override
  public boolean handles(@NonNull Model model) {
    return true;
  }

  public static class Factory<Model> implements ModelLoaderFactory<Model, Model> {

    private static final Factory<?> INSTANCE = new Factory<>();

    @SuppressWarnings("unchecked")
    public static <T> Factory<T> getInstance() {
      return (Factory<T>) INSTANCE;
    }

    @Deprecated
    public Factory() { }

    @NonNull
    @Override
    public ModelLoader<Model, Model> build(ModelLoaderRegistry multiFactory) {
      return IdentityModelLoader.getInstance();
    }
  }

  private static class IdentityFetcher<Model> implements DataFetcher<Model> {

    private final Model model;

    IdentityFetcher(Model model) {
      this.model = model;
    }

    @SuppressWarnings("unchecked")
    @NonNull
    @Override
    public Class<Model> getDataClass() {
      // Reports the model's runtime class, so a subclass instance is reported as that subclass.
      return (Class<Model>) model.getClass();
    }

    @Override
    public void loadData(@NonNull Priority priority,
        @NonNull DataCallback<? super Model> callback) {
      callback.onDataReady(model);
    }

    /**
     * Nothing to release or cancel: loadData completes synchronously and opens no resource.
     */
    @Override
    public void cleanup() { }

    @Override
    public void cancel() { }

    @NonNull
    @Override
    public DataSource getDataSource() {
      return DataSource.LOCAL;
    }
  }
}
