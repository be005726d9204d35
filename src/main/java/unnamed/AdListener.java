package unnamed;

public abstract class AdListener {

    /**
     * On loaded.
     *
     * @param event the event
     */
    public void onLoaded(AdEvent event) {
    }

    /**
     * On shown.
     *
     * @param event the event
     */
    public void onShown(AdEvent event) {
    }

    /**
     * On failed.
     *
     * @param error the error
     */
    public void onFailed(AdInfoProvider error) {
    }
}
