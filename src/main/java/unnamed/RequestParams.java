/*
 * Holds a key and value with an optional tag, label and integer code; the two-argument constructor
 * leaves the optional three null. There are no setters, so the values cannot change after
 * construction.
 */
package unnamed;

public class RequestParams {
    private String key;
    private String value;
    private String tag;
    private String label;
    /**
     * A boxed Integer, so an absent code stays null.
     */
    private Integer code;

    public RequestParams(String key, String value) {
        this(key, value, null, null, null);
    }

    public RequestParams(String key, String value, String tag, String label, Integer code) {
        this.key = key;
        this.value = value;
        this.tag = tag;
        this.label = label;
        this.code = code;
    }

    public String getLabel() {
        return label;
    }

    public Integer getCode() {
        return code;
    }

    public String getKey() {
        return key;
    }

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }
}
