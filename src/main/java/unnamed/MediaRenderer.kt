package unnamed

import android.content.Context
import android.os.Handler

/** Audio events of a [MediaRenderer]. */
interface AudioListener

/** Buffer settings handed to a [MediaRenderer]. */
class BufferConfig

/** A media renderer as [RendererFactory] makes it. */
class MediaRenderer(
    eventHandler: Handler,
    context: Context,
    audioListener: AudioListener,
    bufferConfig: BufferConfig
)
