package unnamed;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

/**
 * Base class for ad loaders.
 */
public abstract class AdMobAdLoader<T> implements AdLoadable {

    /**
     * Loaded ad object instance.
     */
    protected T ad;

    /**
     * Application context.
     */
    protected Context context;

    /**
     * Ad request parameters.
     */
    protected RequestParams adParams;

    /**
     * Loader that receives the listener before each load.
     */
    protected BaseAdLoader listener;

    /**
     * Builds ad requests.
     */
    protected AdRequestBuilder requestBuilder;

    /**
     * Ad event logger.
     */
    protected AdEventLogger loaderFactory;

    /**
     * Constructs a new AdMobAdLoader instance.
     *
     * @param context        The context.
     * @param adParams       The parameters for the ad request.
     * @param requestBuilder The builder for ad requests.
     * @param eventLogger    The ad event logger.
     */
    public AdMobAdLoader(Context context, RequestParams adParams, AdRequestBuilder requestBuilder,
                         AdEventLogger eventLogger) {
        this.context = context;
        this.adParams = adParams;
        this.requestBuilder = requestBuilder;
        this.loaderFactory = eventLogger;
    }

    /**
     * Starts loading the advertisement with the provided listener.
     *
     * @param listener Callback interface to notify about load events.
     */
    public void load(LoadListener listener) {
        AdRequest adRequest = requestBuilder.build(adParams.getLabel());
        this.listener.load(listener);
        performLoad(adRequest, listener);
    }

    /**
     * Performs the actual ad loading logic. To be implemented by subclasses.
     *
     * @param adRequest The ad request.
     * @param listener  Callback interface to notify about the load results and events.
     */
    protected abstract void performLoad(AdRequest adRequest, LoadListener listener);
}
