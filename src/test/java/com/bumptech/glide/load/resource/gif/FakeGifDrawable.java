// Test fake of Glide's GifDrawable over a fixed buffer: its public constructors start all of Glide.
package com.bumptech.glide.load.resource.gif;

import java.nio.ByteBuffer;

/**
 * Builds the drawable through the GifState constructor, which the class can reach because it sits
 * in Glide's own package.
 */
public class FakeGifDrawable extends GifDrawable {
    private final ByteBuffer buffer;

    public FakeGifDrawable(ByteBuffer buffer) {
        super(new GifState(null));
        this.buffer = buffer;
    }

    @Override
    public ByteBuffer getBuffer() {
        return buffer;
    }
}
