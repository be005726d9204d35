/*
 * Names the three carriers a JS bridge can use, each mapped to the lowercase string that toString
 * returns.
 */
package unnamed;

/**
 * 载体信息
 */
public enum JsBridgeType {

    /**
     * html 载体
     */
    HTML("html"),
    /**
     * 原生
     */
    NATIVE("native"),
    /**
     * javascript 载体
     */
    JAVASCRIPT("javascript");

    private final String value;

    JsBridgeType(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

}
