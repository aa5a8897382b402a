// Stands in for the HTTP client's request (method, headers, body).
package ae;

import java.util.Map;
import java.util.TreeMap;

public final class e_2 {
    private final String method;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final ab_2 body;

    public e_2(String method, Map<String, String> headers, ab_2 body) {
        this.method = method;
        this.headers.putAll(headers);
        this.body = body;
    }

    public String method() {
        return method;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public ab_2 eF() {
        return body;
    }
}
