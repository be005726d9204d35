/*
 * A Glide image-header parser that only reports EXIF orientation, read through the platform
 * ExifInterface. Both getType overloads always return UNKNOWN, so it never identifies an image
 * format. The ByteBuffer overload wraps the buffer as a stream and passes it to the stream
 * overload; the ArrayPool is not used.
 */
package unnamed;

import android.media.ExifInterface;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

@RequiresApi(27)
public final class ExifOrientationParser implements ImageHeaderParser {

    @NonNull
    @Override
    public ImageType getType(@NonNull ByteBuffer byteBuffer) throws IOException {
        return ImageType.UNKNOWN;
    }

    @Override
    public int getOrientation(@NonNull InputStream inputStream, @NonNull ArrayPool bufferPool) throws IOException {
        final ExifInterface exifInterface = new ExifInterface(inputStream);
        // A missing tag falls back to ORIENTATION_NORMAL (1). Only an explicit
        // ORIENTATION_UNDEFINED (0) is mapped to Glide's UNKNOWN_ORIENTATION (-1).
        int result = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        if (result == ExifInterface.ORIENTATION_UNDEFINED) {
            result = UNKNOWN_ORIENTATION;
        }
        return result;
    }

    @Override
    public int getOrientation(@NonNull ByteBuffer byteBuffer, @NonNull ArrayPool bufferPool) throws IOException {
        return getOrientation(ByteBufferUtil.toStream(byteBuffer), bufferPool);
    }

    @NonNull
    @Override
    public ImageType getType(@NonNull InputStream inputStream) throws IOException {
        return ImageType.UNKNOWN;
    }
}
