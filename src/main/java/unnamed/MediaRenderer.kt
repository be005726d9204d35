package unnamed

import android.content.Context
import android.os.Handler

/** Audio events of a [MediaRenderer]. */
interface AudioListener

/** Buffer settings handed to a [MediaRenderer]. */
class BufferConfig

/** A media renderer as [RendererFactory] makes it: holds what it was built with. */
class MediaRenderer(
    val eventHandler: Handler,
    val context: Context,
    val audioListener: AudioListener,
    val bufferConfig: BufferConfig
)
