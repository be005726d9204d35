/*
 * Declares the network name and integer priority of an ad source.
 */
package unnamed

interface AdInfoProvider {
    val networkName: String
    val priority: Int
}
