/*
 * A Glide transition that never animates. transition returns false, which under Glide's contract
 * leaves setting the resource to the caller. One shared factory returns the same instance for
 * every data source.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class NoTransition<R> implements Transition<R> {
    static final NoTransition<?> instance = new NoTransition<>();
    private static final TransitionFactory<?> factory = new NoAnimationFactory<>();

    public static class NoAnimationFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> build(DataSource dataSource, boolean z) {
            // The unchecked casts hold because the instance stores no value of type R.
            return (Transition<R>) NoTransition.instance;
        }
    }

    @Override
    public boolean transition(R current, ViewAdapter adapter) {
        return false;
    }

    public static <R> TransitionFactory<R> getFactory() {
        return (TransitionFactory<R>) factory;
    }
}
