/*
 * Keeps an image source, a bitmap pool and a resource decoder together with a Handler bound to the
 * main looper, through which work can be posted to the UI thread.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public final class ImageLoadDispatcher {

    private final ImageSource source;
    private final BitmapPool bitmapPool;
    private final ResourceDecoder decoder;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ImageLoadDispatcher(ImageSource source, BitmapPool bitmapPool, ResourceDecoder decoder) {
        this.source = source;
        this.bitmapPool = bitmapPool;
        this.decoder = decoder;
    }
}
