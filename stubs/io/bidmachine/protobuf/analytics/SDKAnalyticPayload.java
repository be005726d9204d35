// Stand-in for BidMachine's protobuf message io.bidmachine.protobuf.analytics.SDKAnalyticPayload (metrics grouped by context, protobuf wire bytes).
package io.bidmachine.protobuf.analytics;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class SDKAnalyticPayload {
    private final List<Metric> metrics;

    private SDKAnalyticPayload(List<Metric> metrics) {
        this.metrics = metrics;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public byte[] toByteArray() {
        Wire w = new Wire();
        for (Metric m : metrics) {
            w.message(1, m.toByteArray());
        }
        return w.toByteArray();
    }

    public static final class Builder {
        private final List<Metric> metrics = new ArrayList<>();

        public Builder addMetrics(Metric.Builder metric) {
            metrics.add(metric.build());
            return this;
        }

        public SDKAnalyticPayload build() {
            return new SDKAnalyticPayload(new ArrayList<>(metrics));
        }
    }

    public static final class Metric {
        private final String context;
        private final List<MetricData> data;

        private Metric(String context, List<MetricData> data) {
            this.context = context;
            this.data = data;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        byte[] toByteArray() {
            Wire w = new Wire().string(1, context);
            for (MetricData d : data) {
                w.message(2, d.toByteArray());
            }
            return w.toByteArray();
        }

        public static final class Builder {
            private String context = "";
            private final List<MetricData> data = new ArrayList<>();

            public Builder setContext(String context) {
                if (context == null) throw new NullPointerException();
                this.context = context;
                return this;
            }

            public Builder addData(MetricData value) {
                if (value == null) throw new NullPointerException();
                data.add(value);
                return this;
            }

            public Metric build() {
                return new Metric(context, new ArrayList<>(data));
            }
        }

        public static final class MetricData {
            private final byte[] bytes;

            private MetricData(byte[] bytes) {
                this.bytes = bytes;
            }

            public static Builder newBuilder() {
                return new Builder();
            }

            byte[] toByteArray() {
                return bytes;
            }

            public static final class Builder {
                private String timestamp = "";
                private String name = "";
                private final Wire extra = new Wire();

                /**
                 * No null check here, unlike protobuf setters, which throw at once; a null
                 * timestamp only fails later, when build writes it.
                 */
                public Builder setTimestamp(String timestamp) {
                    this.timestamp = timestamp;
                    return this;
                }

                public Builder setName(String name) {
                    if (name == null) throw new NullPointerException();
                    this.name = name;
                    return this;
                }

                public Builder addDimensions(Dimension.Builder d) {
                    extra.message(3, new Wire().string(1, d.name).string(2, d.value).toByteArray());
                    return this;
                }

                public Builder addMeasures(Measure.Builder m) {
                    extra.message(4, new Wire().string(1, m.name).fixed64(2, Double.doubleToLongBits(m.value)).toByteArray());
                    return this;
                }

                public MetricData build() {
                    Wire w = new Wire().string(1, timestamp).string(2, name);
                    w.raw(extra.toByteArray());
                    return new MetricData(w.toByteArray());
                }
            }

            public static final class Dimension {
                public static Builder newBuilder() {
                    return new Builder();
                }

                public static final class Builder {
                    String name = "";
                    String value = "";

                    /**
                     * Dimension and Measure setters accept null here, unlike protobuf setters,
                     * which throw; the null then fails in addDimensions or addMeasures.
                     */
                    public Builder setName(String name) {
                        this.name = name;
                        return this;
                    }

                    public Builder setValue(String value) {
                        this.value = value;
                        return this;
                    }
                }
            }

            public static final class Measure {
                public static Builder newBuilder() {
                    return new Builder();
                }

                public static final class Builder {
                    String name = "";
                    double value;

                    public Builder setName(String name) {
                        this.name = name;
                        return this;
                    }

                    public Builder setValue(double value) {
                        this.value = value;
                        return this;
                    }
                }
            }
        }
    }

    /** Protobuf wire format: length-delimited strings and messages, fixed64 numbers. */
    static final class Wire {
        private final ByteArrayOutputStream out = new ByteArrayOutputStream();

        Wire string(int field, String value) {
            return message(field, value.getBytes(StandardCharsets.UTF_8));
        }

        Wire message(int field, byte[] bytes) {
            varint((field << 3) | 2);
            varint(bytes.length);
            out.write(bytes, 0, bytes.length);
            return this;
        }

        Wire fixed64(int field, long bits) {
            varint((field << 3) | 1);
            for (int i = 0; i < 8; i++) {
                out.write((int) (bits >>> (8 * i)) & 0xff);
            }
            return this;
        }

        Wire raw(byte[] bytes) {
            out.write(bytes, 0, bytes.length);
            return this;
        }

        private void varint(long v) {
            while ((v & ~0x7FL) != 0) {
                out.write((int) ((v & 0x7F) | 0x80));
                v >>>= 7;
            }
            out.write((int) v);
        }

        byte[] toByteArray() {
            return out.toByteArray();
        }
    }
}
