package unnamed;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

/**
 * Does nothing and returns the passed in resource.
 *
 * @param <Z> The type of resource that will be returned.
 */
public class UnitTranscoder<Z> implements ResourceTranscoder<Z, Z> {
  private static final UnitTranscoder<?> IDENTITY = new UnitTranscoder<Object>();

  @SuppressWarnings("unchecked")
  public static <Z> ResourceTranscoder<Z, Z> get() {
    return (ResourceTranscoder<Z, Z>) IDENTITY;
  }

  @Nullable
  @Override
  public com.bumptech.glide.load.engine.Resource<Z> transcode(@NonNull com.bumptech.glide.load.engine.Resource<Z> toTranscode, @NonNull com.bumptech.glide.load.Options options) {
    return toTranscode;
  }
}
