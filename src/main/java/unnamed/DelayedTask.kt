package unnamed

import kotlin.jvm.JvmField

abstract class DelayedTask(
    @JvmField var delayMillis: Long,
    @JvmField var dispatcher: PositionHolder
) : Runnable {

    constructor() : this(0, PostConfig.DEFAULT)
}
