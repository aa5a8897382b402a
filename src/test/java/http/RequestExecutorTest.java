/*
 * Runs RequestExecutor's intercept against a scripted HttpStream on a hand-built OkHttp chain,
 * with no socket ever opened. Each stream call appends a step, request body bytes go to sent,
 * response codes come from a queue, and an EventListener records the body byte count. exchange()
 * assembles the address, route, connection and stream allocation OkHttp needs; the tests then
 * check the order of steps, the body, the time stamps and the handling of codes 100, 101 and 204.
 */
package http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.net.SocketFactory;

import okhttp3.Address;
import okhttp3.Authenticator;
import okhttp3.Call;
import okhttp3.ConnectionPool;
import okhttp3.ConnectionSpec;
import okhttp3.Dns;
import okhttp3.EventListener;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.Route;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.RealInterceptorChain;
import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Sink;
import okio.Timeout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RequestExecutorTest {
    /**
     * Stream calls in the order the executor made them, for example POST, body 5, closed, finish,
     * headers.
     */
    private final List<String> steps = new ArrayList<>();
    private final ByteArrayOutputStream sent = new ByteArrayOutputStream();
    /**
     * Codes handed out by readResponseHeaders, one per call from the head; push puts a code in
     * front, so codes.push(100) gives [100, 200].
     */
    private final ArrayDeque<Integer> codes = new ArrayDeque<>(List.of(200));
    /**
     * Stays -1 until requestBodyEnd fires, which a bodyless GET never triggers.
     */
    private long counted = -1;
    /**
     * Length the response body reports; 0 unless a test sets it for the 101 or 204 case.
     */
    private long responseLength;
    /**
     * contentLength matches the five bytes writeTo writes, so the length passed to the stream, the
     * counted bytes and the bytes sent all agree.
     */
    private final RequestBody hello = new RequestBody() {
        public MediaType contentType() {
            return null;
        }

        public long contentLength() {
            return 5;
        }

        public void writeTo(BufferedSink sink) throws IOException {
            sink.write("hello".getBytes());
        }
    };

    private Response exchange(String method, boolean webSocket) throws IOException {
        HttpStream stream = new HttpStream() {
            // The length the executor passes here is the request body's contentLength, 5 for
            // hello.
            public Sink createRequestBody(Request request, long contentLength) {
                steps.add("body " + contentLength);
                return new Sink() {
                    public void write(Buffer source, long n) throws IOException {
                        // Per the Sink contract exactly n bytes must be taken off source, or the
                        // bytes would stay in the buffer.
                        sent.write(source.readByteArray(n));
                    }

                    public void flush() {
                    }

                    public Timeout timeout() {
                        return Timeout.NONE;
                    }

                    // Logged so the test can see the body sink is closed before finishRequest.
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

            // Each call consumes the next queued code, so a test needs one queued code per header
            // read; an empty queue throws NoSuchElementException.
            public Response.Builder readResponseHeaders(boolean interim) {
                steps.add("headers");
                return new Response.Builder().code(codes.remove()).protocol(Protocol.HTTP_1_1).message("OK");
            }

            public void flushRequest() {
            }

            public void writeRequestHeaders(Request request) {
                steps.add(request.method());
            }

            public ResponseBody openResponseBody(Response response) {
                return new ResponseBody() {
                    public MediaType contentType() {
                        return null;
                    }

                    public long contentLength() {
                        return responseLength;
                    }

                    // Always an empty source; the tests check codes and lengths, never body
                    // content.
                    public BufferedSource source() {
                        return new Buffer();
                    }
                };
            }
        };
        // Only requestBodyEnd is overridden; every other event keeps EventListener's empty
        // default.
        EventListener listener = new EventListener() {
            public void requestBodyEnd(Call call, long byteCount) {
                counted = byteCount;
            }
        };
        // Plain HTTP address with no SSL socket factory, hostname verifier or certificate pinner,
        // HTTP/1.1 only and the cleartext spec.
        Address address = new Address("localhost", 80, Dns.SYSTEM, SocketFactory.getDefault(), null, null, null,
                Authenticator.NONE, null, List.of(Protocol.HTTP_1_1), List.of(ConnectionSpec.CLEARTEXT),
                ProxySelector.getDefault());
        ConnectionPool pool = new OkHttpClient().connectionPool(); // the client sets up okhttp3.internal.Internal
        // The route's socket address is left unresolved; nothing connects, because every stream
        // call is scripted.
        RealConnection connection = new RealConnection(pool,
                new Route(address, Proxy.NO_PROXY, InetSocketAddress.createUnresolved("localhost", 80)));
        StreamAllocation allocation = new StreamAllocation(pool, address, null, listener, null);
        // StreamAllocation.acquire expects the caller to hold the pool's monitor, so it runs
        // inside synchronized(pool).
        synchronized (pool) {
            allocation.acquire(connection, false);
        }
        Request request = new Request.Builder().url("http://localhost/")
                .method(method, method.equals("GET") ? null : hello).build();
        // The interceptor list is empty and the index is 0: RequestExecutor is called directly as
        // the last link, with the allocation, stream and connection set on the chain, and all
        // timeouts 0.
        return new RequestExecutor(webSocket).intercept(new RealInterceptorChain(Collections.emptyList(),
                allocation, stream, connection, 0, request, null, listener, 0, 0, 0));
    }

    @Test
    public void postSendsCountedBodyAndStampsResponse() throws IOException {
        long before = System.currentTimeMillis();
        Response response = exchange("POST", false);
        assertEquals(200, response.code());
        assertEquals("hello", sent.toString());
        assertEquals(5, counted);
        // Order pinned: request headers written, body written and closed, request finished, then
        // response headers read.
        assertEquals(Arrays.asList("POST", "body 5", "closed", "finish", "headers"), steps);
        assertTrue(response.sentRequestAtMillis() >= before
                && response.receivedResponseAtMillis() >= response.sentRequestAtMillis());
        assertEquals("POST", response.request().method());
    }

    @Test
    public void getWritesNoBody() throws IOException {
        exchange("GET", false);
        assertEquals(Arrays.asList("GET", "finish", "headers"), steps);
        // No body means requestBodyEnd never fires, so counted keeps its -1.
        assertEquals(-1, counted);
    }

    @Test
    public void interimContinueIsFollowedByFinalResponse() throws IOException {
        // With 100 in front of 200 the headers are read twice and the final 200 is returned: codes
        // goes [100, 200], then [200], then empty.
        codes.push(100);
        assertEquals(200, exchange("GET", false).code());
        assertEquals(Arrays.asList("GET", "finish", "headers", "headers"), steps);
    }

    @Test
    public void webSocketUpgradeKeepsEmptyBody() throws IOException {
        codes.push(101);
        // The response body reports 9 bytes, yet the upgrade must still yield Util.EMPTY_RESPONSE
        // rather than the stream's body.
        responseLength = 9;
        assertSame(Util.EMPTY_RESPONSE, exchange("GET", true).body());
    }

    @Test
    public void noContentWithBodyThrows() throws IOException {
        // Trace: codes is [204, 200]; the first exchange takes 204, sees length 3 and throws,
        // leaving [200]; the second push restores [204, 200], and with length 0 the 204 is
        // returned.
        codes.push(204);
        responseLength = 3;
        assertThrows(ProtocolException.class, () -> exchange("GET", false));
        responseLength = 0;
        codes.push(204);
        assertEquals(204, exchange("GET", false).code());
    }
}
