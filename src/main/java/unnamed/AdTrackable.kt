/*
 * Marker interface that adds nothing beyond what AdLoadCallback declares.
 */
package unnamed

interface AdTrackable : AdLoadCallback {
}
