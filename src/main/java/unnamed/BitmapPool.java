/*
 * Declares a pool that hands out and takes back bitmaps and can release its memory.
 */
package unnamed;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

public interface BitmapPool {
  @NonNull
  Bitmap N5TgFL3(int width, int height, Bitmap.Config config);

  void put(Bitmap bitmap);

  @NonNull
  Bitmap e4E32Z3S(int width, int height, Bitmap.Config config);

  void clearMemory();

  void trimMemory(int level);
}
