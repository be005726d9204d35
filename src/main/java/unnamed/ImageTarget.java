/*
 * Declares a Glide target with callbacks for a load's start, success with a resource and
 * transition, failure and clearing. It also negotiates size through SizeReadyCallback, stores the
 * current Request and receives lifecycle events as a LifecycleListener.
 */
package unnamed;

import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.manager.LifecycleListener;
import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.transition.Transition;

public interface ImageTarget<R> extends LifecycleListener {

  void onResourceReady(
          @NonNull R resource, @Nullable Transition<? super R> transition);

  void onLoadCleared(@Nullable Drawable placeholder);

  void getSize(@NonNull SizeReadyCallback cb);

  void onLoadStarted(@Nullable Drawable placeholder);

  void setRequest(@Nullable Request request);

  void onLoadFailed(@Nullable Drawable errorDrawable);

  void removeCallback(@NonNull SizeReadyCallback cb);

  @Nullable
  Request getRequest();
}
