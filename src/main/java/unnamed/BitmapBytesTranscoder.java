/*
 * Glide transcoder that turns a decoded Bitmap resource into a compressed byte array. The
 * no-argument constructor compresses as JPEG at quality 100. transcode compresses into memory,
 * recycles the Bitmap resource it received and wraps the bytes in a BytesResource.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bytes.BytesResource;
import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.io.ByteArrayOutputStream;

public class BitmapBytesTranscoder implements ResourceTranscoder<Bitmap, byte[]> {

    private final Bitmap.CompressFormat format;
    /**
     * Passed straight to Bitmap.compress, which takes 0 to 100 and ignores it for lossless formats
     * such as PNG.
     */
    private final int quality;

    public BitmapBytesTranscoder() {
        this(Bitmap.CompressFormat.JPEG, 100);
    }

    public BitmapBytesTranscoder(
            @NonNull Bitmap.CompressFormat format,
            int quality
    ) {
        this.format = format;
        this.quality = quality;
    }

    @Nullable
    @Override
    public Resource<byte[]> transcode(
            @NonNull Resource<Bitmap> resource,
            @NonNull Options options
    ) {
        final ByteArrayOutputStream os = new ByteArrayOutputStream();
        resource.get().compress(format, quality, os);
        // Recycled only after compress has finished reading the bitmap, so the caller must not use
        // that resource again.
        resource.recycle();
        return new BytesResource(os.toByteArray());
    }
}
