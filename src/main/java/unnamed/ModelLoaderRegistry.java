package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;
import androidx.core.util.Pools;

import com.bumptech.glide.Registry;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.util.Preconditions;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Keeps the registered {@link ModelLoaderFactory}s and builds {@link ModelLoader}s from them
 * for given model and data classes.
 *
 * @see ModelLoader
 * @see MultiModelLoaderFactory
 */
public class ModelLoaderRegistry {
  private static final MultiModelLoaderFactory DEFAULT_FACTORY = new MultiModelLoaderFactory();
  @SuppressWarnings({"rawtypes", "unchecked"})
  private static final ModelLoader<Object, Object> emptyLoader = new EmptyModelLoader();

  private final MultiModelLoaderFactory multiFactory;
  private final List<Entry<?, ?>> entries = new ArrayList<>();
  private final Set<Entry<?, ?>> activeEntries = new HashSet<>();
  private final Pools.Pool<List<Throwable>> listPool;

  public ModelLoaderRegistry(@NonNull Pools.Pool<List<Throwable>> listPool) {
    this(listPool, DEFAULT_FACTORY);
  }

  @VisibleForTesting
  ModelLoaderRegistry(
      @NonNull Pools.Pool<List<Throwable>> listPool,
      @NonNull MultiModelLoaderFactory factory) {
    this.listPool = listPool;
    this.multiFactory = factory;
  }

  /**
   * Returns a {@link ModelLoader} for the given model and data type: the single matching loader,
   * a {@link MultiModelLoader} if several match, or an {@link EmptyModelLoader} if matching
   * entries were skipped because they are already in use. Throws
   * {@link Registry.NoModelLoaderAvailableException} if no entry matches.
   *
   * @param modelClass The model class.
   * @param dataClass The data class.
   * @param <Model> The type of the model.
   * @param <Data> The type of the data to decode.
   */
  @SuppressWarnings("unchecked")
  @NonNull
  public synchronized <Model, Data> ModelLoader<Model, Data> build(
      @NonNull Class<Model> modelClass,
      @NonNull Class<Data> dataClass) {
    try {
      List<ModelLoader<Model, Data>> loaders = new ArrayList<>();
      boolean ignoredAnyEmptyLoader = false;
      for (Entry<?, ?> entry : entries) {
        // Ensure we don't attempt to use a ModelLoader by ModelLoaderFactory that is itself
        // constructed in part by a ModelLoader constructed by this ModelLoaderFactory. In other
        // words, make sure we don't have cyclic ModelLoader dependencies.
        if (activeEntries.contains(entry)) {
          ignoredAnyEmptyLoader = true;
          continue;
        }
        if (entry.handles(modelClass, dataClass)) {
          activeEntries.add(entry);
          loaders.add(this.<Model, Data>build(entry));
          activeEntries.remove(entry);
        }
      }

      if (loaders.size() > 1) {
        return multiFactory.build(loaders, listPool);
      } else if (loaders.size() == 1) {
        return loaders.get(0);
      } else {
        if (ignoredAnyEmptyLoader) {
          // Avoid crashing if recursion results in no loaders available.
          return emptyModelLoader();
        } else {
          throw new Registry.NoModelLoaderAvailableException(modelClass, dataClass);
        }
      }
    } catch (Throwable t) {
      activeEntries.clear();
      throw t;
    }
  }

  private static class EmptyModelLoader implements ModelLoader<Object, Object> {
    EmptyModelLoader() { }

    @Nullable
    @Override
    public LoadData<Object> buildLoadData(@NonNull Object o, int width, int height,
        @NonNull Options options) {
      return null;
    }

    @Override
    public boolean handles(@NonNull Object o) {
      return false;
    }
  }

  /**
   * A factory class that can construct a MultiModelLoader for a list of ModelLoader.
   */
  static class MultiModelLoaderFactory {
    @NonNull
    public <Model, Data> MultiModelLoader<Model, Data> build(
        @NonNull List<ModelLoader<Model, Data>> modelLoaders,
        @NonNull Pools.Pool<List<Throwable>> throwableListPool) {
      return new MultiModelLoader<>(modelLoaders, throwableListPool);
    }
  }

  /**
   * Returns all data classes produced by the registered entries that handle the given model class.
   *
   * @param modelClass The class representing the model object that will be loaded.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  @NonNull
  synchronized List<Class<?>> getDataClasses(@NonNull Class<?> modelClass) {
    List<Class<?>> result = new ArrayList<>();
    for (Entry<?, ?> entry : entries) {
      if (!result.contains(entry.dataClass) && entry.handles(modelClass)) {
        result.add(entry.dataClass);
      }
    }

    return result;
  }

  /**
   * Returns all {@link ModelLoader ModelLoader}s capable of handling the given model.
   */
  @NonNull
  synchronized <A> List<ModelLoader<A, ?>> getModelLoaders(@NonNull Class<A> modelClass) {
    try {
      List<ModelLoader<A, ?>> loaders = new ArrayList<>();
      for (Entry<?, ?> entry : entries) {
        // Skip any entries already used in this chain to avoid endless recursion.
        if (activeEntries.contains(entry)) {
          continue;
        }
        if (entry.handles(modelClass)) {
          activeEntries.add(entry);
          @SuppressWarnings("unchecked")
          ModelLoader<A, ?> loader = (ModelLoader<A, ?>) build(entry);
          loaders.add(loader);
          activeEntries.remove(entry);
        }
      }
      return loaders;
    } catch (Throwable t) {
      activeEntries.clear();
      throw t;
    }
  }

  synchronized <Model, Data> void append(
      @NonNull Class<Model> modelClass,
      @NonNull Class<Data> dataClass,
      @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
    add(modelClass, dataClass, factory, /*append=*/ true);
  }

  private <Model, Data> void add(
      @NonNull Class<Model> modelClass,
      @NonNull Class<Data> dataClass,
      @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory,
      boolean append) {
    Entry<Model, Data> entry = new Entry<>(modelClass, dataClass, factory);
    entries.add(append ? entries.size() : 0, entry);
  }

  @SuppressWarnings("unchecked")
  @NonNull
  private <Model, Data> ModelLoader<Model, Data> build(@NonNull Entry<?, ?> entry) {
    return (ModelLoader<Model, Data>) Preconditions.checkNotNull(entry.factory.build(this));
  }

  @NonNull
  @SuppressWarnings("unchecked")
  private static <Model, Data> ModelLoader<Model, Data> emptyModelLoader() {
    return (ModelLoader<Model, Data>) emptyLoader;
  }

  /**
   * A container for a ModelLoaderFactory, its data class, and model class.
   *
   * @param <Model> The type of the model class.
   * @param <Data> The type of the data class.
   */
  private static class Entry<Model, Data> {
    private final Class<Model> modelClass;
    final Class<Data> dataClass;
    final ModelLoaderFactory<? extends Model, ? extends Data> factory;

    public Entry(
        @NonNull Class<Model> modelClass,
        @NonNull Class<Data> dataClass,
        @NonNull ModelLoaderFactory<? extends Model, ? extends Data> factory) {
      this.modelClass = modelClass;
      this.dataClass = dataClass;
      this.factory = factory;
    }

    public boolean handles(@NonNull Class<?> modelClass, @NonNull Class<?> dataClass) {
      return handles(modelClass) && this.dataClass.isAssignableFrom(dataClass);
    }

    public boolean handles(@NonNull Class<?> modelClass) {
      return this.modelClass.isAssignableFrom(modelClass);
    }
  }
}
