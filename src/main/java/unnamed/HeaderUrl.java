package unnamed;

import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.model.Headers;
import com.bumptech.glide.util.Preconditions;

import java.net.MalformedURLException;
import java.net.URL;
import java.security.MessageDigest;
import java.util.Map;

public class HeaderUrl implements Key {

    @Nullable
    private final URL url;
    @Nullable
    private final String stringUrl;
    private final Headers headers;
    @Nullable
    private volatile byte[] cacheKeyBytes;
    @Nullable
    private String safeStringUrl;
    @Nullable
    private URL parsedUrl;
    private int hash;

    /**
     * Constructs a new HeaderUrl using the given string url and the default headers.
     */
    public HeaderUrl(String url) {
        this(url, Headers.DEFAULT);
    }

    /**
     * Constructs a new HeaderUrl using the given url and the default headers.
     */
    public HeaderUrl(URL url) {
        this(url, Headers.DEFAULT);
    }

    /**
     * Constructs a new HeaderUrl using the given string url and http headers.
     */
    public HeaderUrl(String url, Headers headers) {
        this.url = null;
        this.stringUrl = Preconditions.checkNotEmpty(url);
        this.headers = Preconditions.checkNotNull(headers);
    }

    /**
     * Constructs a new HeaderUrl using the given url and http headers.
     */
    public HeaderUrl(URL url, Headers headers) {
        this.url = Preconditions.checkNotNull(url);
        this.stringUrl = null;
        this.headers = Preconditions.checkNotNull(headers);
    }

    private byte[] getCacheKeyBytes() {
        if (cacheKeyBytes == null) {
            cacheKeyBytes = getStringUrl().getBytes(CHARSET);
        }
        return cacheKeyBytes;
    }

    /**
     * Lazily initializes the parsed URL.
     */
    private URL getParsedUrl() throws MalformedURLException {
        if (parsedUrl == null) {
            parsedUrl = new URL(getSafeUrl());
        }
        return parsedUrl;
    }

    private String getSafeUrl() {
        if (TextUtils.isEmpty(safeStringUrl)) {
            String unsafeStringUrl = this.stringUrl;
            if (TextUtils.isEmpty(unsafeStringUrl)) {
                unsafeStringUrl = Preconditions.checkNotNull(url).toString();
            }
            safeStringUrl = Uri.encode(unsafeStringUrl, "@#&=*+-_.,:!?()/~'%;$");
        }
        return safeStringUrl;
    }

    /**
     * Returns the URL this HeaderUrl encapsulates.
     *
     * @throws MalformedURLException if the String representation of the URL is not null, but
     *                               not a well formed URL either.
     */
    public URL toURL() throws MalformedURLException {
        return getParsedUrl();
    }

    public Map<String, String> getHeaders() {
        return headers.getHeaders();
    }

    public String getStringUrl() {
        return stringUrl != null ? stringUrl : Preconditions.checkNotNull(url).toString();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(getCacheKeyBytes());
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof HeaderUrl) {
            HeaderUrl other = (HeaderUrl) o;
            return getStringUrl().equals(other.getStringUrl()) && headers.equals(other.headers);
        }
        return false;
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            hash = getStringUrl().hashCode();
            hash = 31 * hash + headers.hashCode();
        }
        return hash;
    }

    @Override
    public String toString() {
        return getStringUrl();
    }
}
