/*
 * Glide transcoder that turns a decoded Bitmap resource into a BitmapDrawable resource built
 * against the given Resources.
 */
package unnamed;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public class BitmapDrawableTranscoder implements ResourceTranscoder<Bitmap, BitmapDrawable> {
  private final Resources resources;

  public BitmapDrawableTranscoder(@NonNull Resources resources) {
    // Fails at construction on null, so transcode never runs without Resources.
    this.resources = com.bumptech.glide.util.Preconditions.checkNotNull(resources);
  }

  @Override
  @Nullable
  public com.bumptech.glide.load.engine.Resource<BitmapDrawable> transcode(@NonNull com.bumptech.glide.load.engine.Resource<Bitmap> toTranscode, @NonNull com.bumptech.glide.load.Options options) {
    // Wraps the bitmap resource without copying pixels; the drawable is built when the resource is
    // read. The options argument is not used.
    return LazyBitmapDrawableResource.obtain(this.resources, toTranscode);
  }
}
