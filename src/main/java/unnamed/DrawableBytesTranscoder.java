package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.CLB;
import com.bumptech.glide.load.engine.I8L;
import com.bumptech.glide.load.resource.gif.GifDrawable;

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
  public I8L<byte[]> transcode(@NonNull I8L<Drawable> toTranscode,
      @NonNull CLB options) {
    final Drawable drawable = toTranscode.get();
    if (drawable instanceof BitmapDrawable) {
      I8L<Bitmap> bitmapResource =
          BitmapResource.obtain(((BitmapDrawable) drawable).getBitmap(), bitmapPool);
      return bitmapTranscoder.transcode(bitmapResource, options);
    } else if (drawable instanceof GifDrawable) {
      return gifTranscoder.transcode(toGifResource(toTranscode), options);
    }
    return null;
  }

  @NonNull
  private static I8L<GifDrawable> toGifResource(@NonNull I8L<Drawable> toTranscode) {
    return (I8L<GifDrawable>) (I8L<?>) toTranscode;
  }
}
