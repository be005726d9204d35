/*
 * Describes one ad slot by its provider code, format and unit id.
 */
package unnamed

interface AdUnit {

    fun getAdProviderCode(): String

    fun getAdFormat(): AdFormat

    fun getAdUnitId(): String
}
