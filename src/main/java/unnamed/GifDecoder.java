package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;

public interface GifDecoder {

  void clear();

  void setConfig(@NonNull Bitmap.Config config);

  int getWidth();

  int getHeight();

  @NonNull
  ByteBuffer getData();

  int getFrameCount();

  int getCurrentFrameIndex();

  void advance();

  void resetFrameIndex();

  int getLoopCount();

  @Nullable
  Bitmap getNextFrame();

  interface BitmapProvider {
    @NonNull
    Bitmap obtain(int width, int height, @NonNull Bitmap.Config config);

    void release(@NonNull Bitmap bitmap);

    @NonNull
    byte[] obtainByteArray(int sizeInBytes);

    @NonNull
    int[] obtainIntArray(int size);

    void releaseByteArray(@NonNull byte[] bytes);

    void releaseIntArray(@NonNull int[] array);
  }
}
