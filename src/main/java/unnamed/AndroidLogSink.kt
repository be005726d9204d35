/*
 * Receives result strings and writes each one to LogUtil under the "[android]" tag.
 */
package unnamed

class AndroidLogSink : StringCallback {

    override fun onResult(info: String) {
        LogUtil.log("[android]", info)
    }
}
