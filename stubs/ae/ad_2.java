// Stands in for the HTTP client's response and its builder.
package ae;

import java.util.Map;
import java.util.TreeMap;

public final class ad_2 {
    private final int code;
    private final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
    private final e_2 request;
    private final r_2 handshake;
    private final long sentAt;
    private final long receivedAt;
    private final ae_2 body;

    ad_2(a_2 b) {
        code = b.code;
        headers.putAll(b.headers);
        request = b.request;
        handshake = b.handshake;
        sentAt = b.sentAt;
        receivedAt = b.receivedAt;
        body = b.body;
    }

    public int code() {
        return code;
    }

    public String header(String name) {
        return headers.get(name);
    }

    public e_2 aM() {
        return request;
    }

    public ae_2 fy() {
        return body;
    }

    public long sentAt() {
        return sentAt;
    }

    public long receivedAt() {
        return receivedAt;
    }

    public a_2 fz() {
        a_2 b = new a_2();
        b.code = code;
        b.headers.putAll(headers);
        b.request = request;
        b.handshake = handshake;
        b.sentAt = sentAt;
        b.receivedAt = receivedAt;
        b.body = body;
        return b;
    }

    public static final class a_2 {
        int code = -1;
        final Map<String, String> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
        e_2 request;
        r_2 handshake;
        long sentAt;
        long receivedAt;
        ae_2 body;

        public a_2 code(int code) {
            this.code = code;
            return this;
        }

        public a_2 header(String name, String value) {
            headers.put(name, value);
            return this;
        }

        public a_2 f(e_2 request) {
            this.request = request;
            return this;
        }

        public a_2 a(r_2 handshake) {
            this.handshake = handshake;
            return this;
        }

        public a_2 z(long sentAt) {
            this.sentAt = sentAt;
            return this;
        }

        public a_2 A(long receivedAt) {
            this.receivedAt = receivedAt;
            return this;
        }

        public a_2 a(ae_2 body) {
            this.body = body;
            return this;
        }

        public ad_2 fD() {
            return new ad_2(this);
        }
    }
}
