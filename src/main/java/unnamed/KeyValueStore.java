/*
 * Gives read access to stored strings and ints, a token and an enabled flag.
 */
package unnamed;

public interface KeyValueStore {

    public String getToken();

    public String getString(String key, String defValue);

    public int getInt(String key, int defValue);

    public boolean isEnabled();
}
