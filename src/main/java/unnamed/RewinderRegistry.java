package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.data.DataRewinder;
import com.bumptech.glide.util.Preconditions;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maintains a registry of {@link DataRewinder.Factory} instances by data class that can
 * be used to obtain a {@link DataRewinder} for the given data type.
 */
public class RewinderRegistry {
  private static final DataRewinder.Factory<?> defaultFactory =
      new DataRewinder.Factory<Object>() {
        @NonNull
        @Override
        public DataRewinder<Object> build(@NonNull Object data) {
          return new DirectRewinder(data);
        }

        @NonNull
        @Override
        public Class<Object> getDataClass() {
          throw new UnsupportedOperationException("Not implemented");
        }
      };

  private final Map<Class<?>, DataRewinder.Factory<?>> factories = new HashMap<>();
  private static final class DirectRewinder implements DataRewinder<Object> {
    private final Object object;

    DirectRewinder(@NonNull Object object) {
      this.object = object;
    }

    @NonNull
    @Override
    public Object rewindAndGet() {
      return object;
    }

    @Override
    public void cleanup() {
      // Do nothing.
    }
  }

  /**
   * Returns an appropriate {@link DataRewinder} for the given data type, falling back to a
   * rewinder that returns the data as is.
   *
   * @param data the data to be loaded
   * @param <T> the data type
   */
  @NonNull
  public synchronized <T> DataRewinder<T> rewind(@NonNull T data) {
    Preconditions.checkNotNull(data);
    DataRewinder.Factory<?> result = factories.get(data.getClass());
    if (result == null) {
      for (DataRewinder.Factory<?> registeredFactory : factories.values()) {
        if (registeredFactory.getDataClass().isAssignableFrom(data.getClass())) {
          result = registeredFactory;
          break;
        }
      }
    }
    if (result == null) {
      result = defaultFactory;
    }

    @SuppressWarnings("unchecked")
    DataRewinder.Factory<T> castResult = (DataRewinder.Factory<T>) result;
    return castResult.build(data);
  }

  public synchronized void register(@NonNull DataRewinder.Factory<?> factory) {
    factories.put(factory.getDataClass(), factory);
  }
}
