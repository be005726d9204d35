package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.request.transition.Transition;
import com.bumptech.glide.request.transition.TransitionFactory;

public class UnitTranscoder<R> implements Transition<R> {
    static final UnitTranscoder<?> instance = new UnitTranscoder<>();
    private static final TransitionFactory<?> factory = new UnitTranscoderFactory<>();

    public static class UnitTranscoderFactory<R> implements TransitionFactory<R> {
        @Override
        public Transition<R> build(DataSource dataSource, boolean z) {
            return (Transition<R>) UnitTranscoder.instance;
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
