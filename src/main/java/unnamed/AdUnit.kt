package unnamed

interface AdUnit {

    fun getAdProviderCode(): String

    fun getAdFormat(): AdFormat2

    fun getAdUnitId(): String
}
