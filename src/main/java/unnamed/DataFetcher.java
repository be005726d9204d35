package unnamed;

import androidx.annotation.NonNull;

import java.io.IOException;

public interface DataFetcher<T> {

    @NonNull
    T loadData() throws IOException;

    void cleanup();

    interface Factory<T> {

        @NonNull
        Class<T> getDataClass();

        @NonNull
        DataFetcher<T> build(@NonNull T model);

    }
}
