package unnamed

interface AdEventListener3 : AdLoadCallback {
    fun onAdVideoComplete(adUnit: AdUnit, ad: String)
    fun onAdCancelled(adUnit: AdUnit, error: String)
    fun onAdRewarded(adUnit: AdUnit, loader: MarkerInterface, response: String)
}
