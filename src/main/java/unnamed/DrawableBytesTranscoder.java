/*
 * Turns a Glide Drawable resource into bytes by checking the drawable's runtime type. Bitmap
 * drawables are wrapped in a pooled BitmapResource and passed to the bitmap transcoder. GIF
 * drawables go to the GIF transcoder. Any other drawable yields null. The two delegate transcoders
 * do the actual encoding, and this class only picks which one runs.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

public final class DrawableBytesTranscoder implements ResourceTranscoder<Drawable, byte[]> {
  private final BitmapPool bitmapPool;
  private final ResourceTranscoder<Bitmap, byte[]> bitmapTranscoder;
  private final ResourceTranscoder<GifDrawable, byte[]> gifTranscoder;

  public DrawableBytesTranscoder(@NonNull BitmapPool bitmapPool,
      @NonNull ResourceTranscoder<Bitmap, byte[]> bitmapBytesTranscoder,
      @NonNull ResourceTranscoder<GifDrawable, byte[]> gifBytesTranscoder) {
    this.bitmapPool = bitmapPool;
    bitmapTranscoder = bitmapBytesTranscoder;
    gifTranscoder = gifBytesTranscoder;
  }

  @Nullable
  @Override
  public Resource<byte[]> transcode(@NonNull Resource<Drawable> toTranscode,
      @NonNull Options options) {
    final Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      // Wraps the drawable's bitmap in a Resource tied to the shared pool, because the bitmap
      // delegate takes a Resource of Bitmap rather than the Drawable resource.
      Resource<Bitmap> bitmapResource =
          BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      return gifTranscoder.transcode(toGifResource(toTranscode), options);
    }
    // Other Drawable types, such as vector or color drawables, are not handled and give null,
    // which the Nullable return allows.
    return null;
  }

  @NonNull
  private static Resource<GifDrawable> toGifResource(@NonNull Resource<Drawable> toTranscode) {
    // The double cast is unchecked and is valid only because transcode calls this after confirming
    // the drawable is a GifDrawable.
    return (Resource<GifDrawable>) (Resource<?>) toTranscode;
  }
}
