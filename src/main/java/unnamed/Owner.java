/*
 * Three owner kinds, each of which prints as its own lowercase label through toString.
 */
package unnamed;

public enum Owner {

    NATIVE("native"),
    JAVASCRIPT("javascript"),
    NONE("none");

    private final String value;

    Owner(String str) {
        value = str;
    }

    @Override
    public String toString() {
        return value;
    }

}
