package unnamed

interface AdEventListener3 : AdLoadCallback {
    fun onAdLoaded2(adUnit: AdUnit, ad: String)
    fun onAdFailed(adUnit: AdUnit, error: String)
    fun onAdResponse(adUnit: AdUnit, loader: MarkerInterface, response: String)
}
