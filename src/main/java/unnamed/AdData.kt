package unnamed

import android.os.Bundle

/** What an adapter's SDK init reads of an ad: its extras, switch and unit. */
interface AdData {
    fun getExtras(): Bundle
    fun isEnabled(): Boolean
    fun getAdUnitName(): String
    fun getAdUnitId(): String
}
