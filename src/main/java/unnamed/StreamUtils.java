/*
 * Reads an InputStream to its end and decodes the collected bytes as one String.
 */
package unnamed;

import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

/** Stream helpers for the bundled config (JsonConfigLoader). */
public final class StreamUtils {
    /** Reads the whole stream as text in the named charset (UTF-8 when none is named) and closes it. */
    public static String readStream(InputStream in, String charsetName) throws IOException {
        Charset charset = TextUtils.isEmpty(charsetName) ? StandardCharsets.UTF_8 : Charset.forName(charsetName);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 only at end of stream; any other count, including 0, just continues
            // the loop.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), charset);
        } finally {
            // Closes the stream even when a read throws. If close itself throws, that exception
            // replaces any earlier one.
            in.close();
        }
    }
}
