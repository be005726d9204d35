/*
 * Turns Base64 config text into its UTF-8 JSON string; malformed Base64 yields "" instead of an
 * exception.
 */
package unnamed;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/** Decodes a bundled config that is not plain JSON (Base64 text of the JSON). */
public final class ConfigDecoder {
    public static String decode(String text) {
        try {
            // Trimming drops surrounding whitespace and newlines, and Base64.DEFAULT also accepts
            // line breaks inside the text.
            return new String(Base64.decode(text.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return "";
        }
    }
}
