/*
 * Builds a new MediaRenderer on every call, passing the handler, context, audio listener and
 * buffer configuration straight through.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;

public class RendererFactory {

    public MediaRenderer createRenderer(
            Handler eventHandler,
            Context context,
            AudioListener audioListener,
            BufferConfig bufferConfig) {
        return new MediaRenderer(eventHandler, context, audioListener, bufferConfig);
    }

}
