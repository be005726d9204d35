package unnamed;

import android.webkit.WebView;

import java.lang.ref.WeakReference;

/*
 * Weak reference to a web view.
 */
public class WebViewRef extends WeakReference<WebView> {
    /**
     * Instantiates a new Web view ref.
     *
     * @param view the web view
     */
    public WebViewRef(WebView view) {
        super(view);
    }
}
