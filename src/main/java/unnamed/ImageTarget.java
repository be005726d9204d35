package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.manager.LifecycleListener;

public interface ImageTarget<R> extends LifecycleListener {

  void onResourceReady(
          @NonNull R resource, @Nullable Resource<? super R> transition);

  void onLoadCleared(@Nullable Drawable placeholder);

  void getSize(@NonNull SizeCallback cb);

  void onLoadStarted(@Nullable Drawable placeholder);

  void setRequest(@Nullable Request request);

  void onLoadFailed(@Nullable Drawable errorDrawable);

  void removeCallback(@NonNull SizeCallback cb);

  @Nullable
  Request getRequest();
}
