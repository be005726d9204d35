package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface DataRewinder<T> {

    @NonNull
    T loadData() throws IOException;

    void cleanup();

    interface Factory<T> {

        @NonNull
        Class<T> getDataClass();

        @NonNull
        DataRewinder<T> build(@NonNull T model);

    }
}
