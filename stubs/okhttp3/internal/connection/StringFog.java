// Stand-in for the string-hiding helper; it hands its argument back unchanged.
package okhttp3.internal.connection;

public final class StringFog {
    public static String decrypt(String text) {
        return text;
    }
}
