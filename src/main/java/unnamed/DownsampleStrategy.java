package unnamed;

import com.bumptech.glide.load.Option;

/** Resizes images from their original size based on the given target dimensions. */
public abstract class DownsampleStrategy {
    private static class AtLeast extends DownsampleStrategy {

        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return Math.max((float) requestedWidth / sourceWidth, (float) requestedHeight / sourceHeight);
        }

        @Override
        public SampleRounding getRounding(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return SampleRounding.QUALITY;
        }
    }

    private static class AtMost extends DownsampleStrategy {

        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return Math.min((float) requestedWidth / sourceWidth, (float) requestedHeight / sourceHeight);
        }

        @Override
        public SampleRounding getRounding(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return SampleRounding.QUALITY;
        }
    }

    // Never scale images above their original size.
    private static class AtMostCapped extends DownsampleStrategy {

        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return Math.min(1f, AT_MOST.getScaleFactor(sourceWidth, sourceHeight, requestedWidth, requestedHeight));
        }

        @Override
        public SampleRounding getRounding(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return SampleRounding.QUALITY;
        }
    }

    private static class PowerOfTwoQuality extends DownsampleStrategy {

        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            int powerOfTwoSample = Math.min(sourceWidth / requestedWidth, sourceHeight / requestedHeight);
            if (powerOfTwoSample == 0) {
                return 1f;
            } else {
                return 1f / Integer.highestOneBit(powerOfTwoSample);
            }
        }

        @Override
        public SampleRounding getRounding(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return SampleRounding.QUALITY;
        }
    }

    private static class PowerOfTwoMemory extends DownsampleStrategy {

        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            int factor = (int) Math.ceil(
                    Math.max((float) sourceHeight / requestedHeight, (float) sourceWidth / requestedWidth));
            int powerOfTwoSample = Math.max(1, Integer.highestOneBit(factor));
            // Round the sample size up to the next power of two if it is below the factor.
            int shift = powerOfTwoSample >= factor ? 0 : 1;
            return 1f / (powerOfTwoSample << shift);
        }

        @Override
        public SampleRounding getRounding(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return SampleRounding.MEMORY;
        }
    }

    private static class NoScale extends DownsampleStrategy {

        @Override
        public float getScaleFactor(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return 1f;
        }

        @Override
        public SampleRounding getRounding(
                int sourceWidth, int sourceHeight, int requestedWidth, int requestedHeight) {
            return SampleRounding.QUALITY;
        }
    }

    public enum SampleRounding {
        MEMORY,
        QUALITY
    }

    /**
     * Scales an image so that both its width and height are greater than or equal to the requested
     * target.
     */
    public static final DownsampleStrategy AT_LEAST = new AtLeast();

    /**
     * Scales an image so that both its width and height are less than or equal to the requested
     * target.
     */
    public static final DownsampleStrategy AT_MOST = new AtMost();

    /**
     * The same as {@link #AT_MOST} except that this {@link DownsampleStrategy} will never scale up.
     * If a bitmap's dimens are already smaller than the max dimens, they will be returned as is.
     */
    public static final DownsampleStrategy AT_MOST_CAPPED = new AtMostCapped();

    /**
     * Downsamples by a power of two while keeping both dimensions at least as large as the
     * requested target; never scales up.
     */
    public static final DownsampleStrategy POWER_OF_TWO_QUALITY  = new PowerOfTwoQuality();

    /**
     * Downsamples by a power of two so that both dimensions are at most as large as the requested
     * target.
     */
    public static final DownsampleStrategy POWER_OF_TWO_MEMORY = new PowerOfTwoMemory();

    /**
     * A {@link DownsampleStrategy} that keeps the original image size.
     */
    public static final DownsampleStrategy NONE = new NoScale();

    public static final DownsampleStrategy DEFAULT = AT_LEAST;

    /**
     * Option holding the {@link DownsampleStrategy} to use, {@link #DEFAULT} if not set.
     */
    public static final Option<DownsampleStrategy> DOWNSAMPLE_STRATEGY =
            Option.memory(
                    "com.bumptech.glide.load.resource.bitmap.Downsampler.DownsampleStrategy", DEFAULT);

    public abstract float getScaleFactor(
            int sourceWidth, int sourceHeight, int outWidth, int outHeight);

    public abstract SampleRounding getRounding(
            int sourceWidth, int sourceHeight, int outWidth, int outHeight);
}
