// Stand-in for BIGO Ads' AdError (code and message).
package sg.bigo.ads.api;

public class AdError {
    public static final int ERROR_CODE_UNINITIALIZED = 1000;
    public static final int ERROR_CODE_INVALID_REQUEST = 1001;
    public static final int ERROR_CODE_AD_EXPIRED = 1004;
    public static final int ERROR_CODE_AD_SHOWN = 1005;
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return code + ": " + message;
    }
}
