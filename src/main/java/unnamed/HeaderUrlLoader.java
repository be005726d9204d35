package unnamed;

import androidx.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.HttpException;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** Downloads a {@link HeaderUrl} with its headers over OkHttp. */
public class HeaderUrlLoader implements ModelLoader<HeaderUrl, InputStream> {
    private final OkHttpClient client;

    public HeaderUrlLoader(@NonNull OkHttpClient client) {
        this.client = client;
    }

    @Override
    public LoadData<InputStream> buildLoadData(@NonNull HeaderUrl model, int width, int height,
                                               @NonNull Options options) {
        return new LoadData<>(model, new HeaderUrlFetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull HeaderUrl model) {
        return true;
    }

    public static class Factory implements ModelLoaderFactory<HeaderUrl, InputStream> {
        private final OkHttpClient client;

        public Factory() {
            this(new OkHttpClient());
        }

        public Factory(@NonNull OkHttpClient client) {
            this.client = client;
        }

        @NonNull
        @Override
        public ModelLoader<HeaderUrl, InputStream> build(@NonNull ModelLoaderRegistry registry) {
            return new HeaderUrlLoader(client);
        }
    }

    static final class HeaderUrlFetcher implements DataFetcher<InputStream> {
        private final OkHttpClient client;
        private final HeaderUrl url;
        private volatile Call call;
        private Response response;

        HeaderUrlFetcher(OkHttpClient client, HeaderUrl url) {
            this.client = client;
            this.url = url;
        }

        @Override
        public void loadData(@NonNull Priority priority,
                             @NonNull DataCallback<? super InputStream> callback) {
            try {
                Request.Builder builder = new Request.Builder().url(url.toURL());
                for (Map.Entry<String, String> header : url.getHeaders().entrySet()) {
                    builder.addHeader(header.getKey(), header.getValue());
                }
                call = client.newCall(builder.build());
                response = call.execute();
                if (!response.isSuccessful()) {
                    callback.onLoadFailed(new HttpException(response.message(), response.code()));
                    return;
                }
                callback.onDataReady(response.body().byteStream());
            } catch (IOException e) {
                callback.onLoadFailed(e);
            }
        }

        @Override
        public void cleanup() {
            if (response != null) {
                response.close();
            }
        }

        @Override
        public void cancel() {
            Call current = call;
            if (current != null) {
                current.cancel();
            }
        }

        @NonNull
        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }

        @NonNull
        @Override
        public DataSource getDataSource() {
            return DataSource.REMOTE;
        }
    }
}
