package unnamed;

import java.net.HttpURLConnection;
import java.net.ProtocolException;

/** The request method an HttpRequest sets on its connection. */
public enum HttpMethod {
    Post("POST");

    private final String name;

    HttpMethod(String name) {
        this.name = name;
    }

    public void applyTo(HttpURLConnection connection) throws ProtocolException {
        connection.setRequestMethod(name);
    }
}
