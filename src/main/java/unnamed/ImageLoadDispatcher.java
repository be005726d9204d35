package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.load.d58k;

public final class ImageLoadDispatcher {

    private final ImageSource source;
    private final BitmapPool bitmapPool;
    private final d58k decoder;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    public ImageLoadDispatcher(ImageSource source, BitmapPool bitmapPool, d58k decoder) {
        this.source = source;
        this.bitmapPool = bitmapPool;
        this.decoder = decoder;
    }
}
