package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import ae.ab_2;
import ae.ad_2;
import ae.ae_2;
import ae.c_2;
import ae.e_2;
import ae.p_2;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {
    private final List<String> steps = new ArrayList<>();
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    private final ArrayDeque<Integer> codes = new ArrayDeque<>(List.of(200));
    private long counted = -1;
    private long responseLength;
    private final ab_2 hello = new ab_2() {
        public long contentLength() {
            return 5;
        }

        public void a(ah.t_2 sink) {
            sink.write("hello".getBytes());
        }
    };

    private ad_2 exchange(String method, boolean webSocket) throws IOException {
        HttpStream stream = new HttpStream() {
            public ah.d_2 createRequestBody(e_2 request, long contentLength) {
                steps.add("body " + contentLength);
                return new ah.d_2() {
                    public void a(ah.e_2 source, long n) throws IOException {
                        sent.write(source.readByteArray(n));
                    }

                    public void close() {
                        steps.add("closed");
                    }
                };
            }

            public void cancel() {
            }

            public void finishRequest() {
                steps.add("finish");
            }

            public ad_2.a_2 readResponseHeaders(boolean interim) {
                steps.add("headers");
                return new ad_2.a_2().code(codes.remove());
            }

            public void flushRequest() {
            }

            public void writeRequestHeaders(e_2 request) {
                steps.add(request.method());
            }

            public ae_2 openResponseBody(ad_2 response) {
                return new ae_2() {
                    public long contentLength() {
                        return responseLength;
                    }
                };
            }
        };
        p_2 listener = new p_2() {
            public void a(c_2 call, long byteCount) {
                counted = byteCount;
            }
        };
        e_2 request = new e_2(method, Collections.emptyMap(), hello);
        return new RequestExecutor(webSocket).a(new RealInterceptorChain(stream,
                new h.g_2(new h.a_2(false, null)), request, listener, new c_2() {}));
    }

    @Test
    public void postSendsCountedBodyAndStampsResponse() throws IOException {
        long before = System.currentTimeMillis();
        ad_2 response = exchange("POST", false);
        assertEquals(200, response.code());
        assertEquals("hello", sent.toString());
        assertEquals(5, counted);
        assertEquals(Arrays.asList("POST", "body 5", "closed", "finish", "headers"), steps);
        assertTrue(response.sentAt() >= before && response.receivedAt() >= response.sentAt());
        assertEquals("POST", response.aM().method());
    }

    @Test
    public void getWritesNoBody() throws IOException {
        exchange("GET", false);
        assertEquals(Arrays.asList("GET", "finish", "headers"), steps);
        assertEquals(-1, counted);
    }

    @Test
    public void interimContinueIsFollowedByFinalResponse() throws IOException {
        codes.push(100);
        assertEquals(200, exchange("GET", false).code());
        assertEquals(Arrays.asList("GET", "finish", "headers", "headers"), steps);
    }

    @Test
    public void webSocketUpgradeKeepsEmptyBody() throws IOException {
        codes.push(101);
        responseLength = 9;
        assertSame(ac.a_2.oT, exchange("GET", true).fy());
    }

    @Test
    public void noContentWithBodyThrows() throws IOException {
        codes.push(204);
        responseLength = 3;
        assertThrows(ProtocolException.class, () -> exchange("GET", false));
        responseLength = 0;
        codes.push(204);
        assertEquals(204, exchange("GET", false).code());
    }
}
