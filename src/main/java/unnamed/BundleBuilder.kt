/*
 * Wraps a caller-supplied Bundle and writes into it in place; each put returns the same builder so
 * calls can be chained.
 */
package unnamed

import android.os.Bundle

/**
 * Bundle构建器
 */
class BundleBuilder(val bundle: Bundle) {
    
    fun putString(key: String, value: String): BundleBuilder {
        bundle.putString(key, value)
        return this
    }
    
    fun putInt(key: String, value: Int): BundleBuilder {
        bundle.putInt(key, value)
        return this
    }
    
    /**
     * A null source is skipped and leaves the bundle unchanged, while matching keys from other
     * overwrite existing ones.
     */
    fun putAll(other: Bundle?): BundleBuilder {
        other?.let { bundle.putAll(it) }
        return this
    }
    
    fun putLong(key: String, value: Long): BundleBuilder {
        bundle.putLong(key, value)
        return this
    }
}
