package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.util.Preconditions;

/**
 * A base {@link Resource} implementation for wrapping resources that extend {@link Drawable}.
 *
 * @param <T> The type of wrapped {@link Drawable} (Eg: {@link android.graphics.drawable.BitmapDrawable}
 *            or {@link com.bumptech.glide.load.resource.gif.GifDrawable}).
 *
 */
public abstract class DrawableResource<T extends Drawable> implements Resource<T>, Initializable {

  protected final T drawable;

  public DrawableResource(T drawable) {
    this.drawable = Preconditions.checkNotNull(drawable);
  }

  @NonNull
  @SuppressWarnings("unchecked")
  @Override
  public final T get() {
    // Returns a new instance from the constant state when there is one.
    Drawable.ConstantState constantState = drawable.getConstantState();
    if (constantState == null) {
      return drawable;
    } else {
      return (T) constantState.newDrawable();
    }
  }

  @SuppressWarnings("deprecation")
  @Override
  public void initialize() {
    if (drawable instanceof BitmapDrawable) {
      ((BitmapDrawable) drawable).getBitmap().prepareToDraw();
    } else if (drawable instanceof GifDrawable) {
      ((GifDrawable) drawable).getFirstFrame().prepareToDraw();
    }
  }
}
