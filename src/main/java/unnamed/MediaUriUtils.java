package unnamed;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.MediaStore;

public final class MediaUriUtils {
  public static boolean isImage(Uri uri) {
    return isMediaStoreUri(uri) && !isVideoPath(uri);
  }

  private static boolean isVideoPath(Uri uri) {
    return uri.getPathSegments().contains("video");
  }

  public static boolean isVideo(Uri uri) {
    return isMediaStoreUri(uri) && isVideoPath(uri);
  }

  public static boolean isMediaStoreUri(Uri uri) {
    return uri != null
            && ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())
            && MediaStore.AUTHORITY.equals(uri.getAuthority());
  }

  public static boolean isWithinThumbnailSize(int width, int height) {
    return width != Integer.MIN_VALUE
            && height != Integer.MIN_VALUE
            && width <= 512
            && height <= 384;
  }
}
