/*
 * Runs one HTTP exchange over an already allocated stream as the last step of an OkHttp
 * interceptor chain. It writes the headers and, when allowed, the body, then finishes the request.
 * It reads the response headers, stepping over one interim 100 status. It attaches a body, or an
 * empty one for a web socket upgrade, and marks the connection against reuse when headers match or
 * the body was skipped. Event-listener start and end calls bracket each phase. The casts in
 * intercept require a RealInterceptorChain whose stream is an HttpStream.
 */
package http;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.Util;
import okhttp3.internal.connection.RealConnection;
import okhttp3.internal.connection.StreamAllocation;
import okhttp3.internal.http.HttpMethod;
import okhttp3.internal.http.RealInterceptorChain;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

import app.strings.StringDecoder;

import java.io.IOException;
import java.net.ProtocolException;

public final class RequestExecutor implements Interceptor
{
    /**
     * When true, a 101 response gets an empty body instead of one read from the stream.
     */
    private final boolean forWebSocket;

    public RequestExecutor(boolean forWebSocket)
    {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public Response intercept(Chain chain) throws IOException
    {
        // The casts throw ClassCastException if the chain or its codec are of other types.
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        HttpStream httpStream = (HttpStream) realChain.httpStream();
        StreamAllocation streamAllocation = realChain.streamAllocation();
        RealConnection connection = (RealConnection) realChain.connection();
        Request request = realChain.request();

        // Taken before the headers are written and stamped on the final response, including one
        // read after an interim 100.
        long sentRequestMillis = System.currentTimeMillis();
        realChain.eventListener().requestHeadersStart(realChain.call());
        httpStream.writeRequestHeaders(request);
        realChain.eventListener().requestHeadersEnd(realChain.call(), request);
        Response.Builder responseBuilder = null;
        // Methods that forbid a body, or a null body, skip straight to finishRequest.
        if (HttpMethod.permitsRequestBody(request.method()) && request.body() != null)
        {
            // A matching request header makes us read the response headers before sending the body.
            if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(request.header(StringDecoder.decode(new byte[]{}, ""))))
            {
                // Flushing pushes the headers out before blocking on the peer's early reply.
                httpStream.flushRequest();
                realChain.eventListener().responseHeadersStart(realChain.call());
                responseBuilder = httpStream.readResponseHeaders(true);
            }

            if (responseBuilder == null)
            {
                // No early response: write the request body and count the bytes sent.
                realChain.eventListener().requestBodyStart(realChain.call());
                // RequestBody uses -1 for an unknown length; the value is passed unchanged to
                // createRequestBody.
                long contentLength = request.body().contentLength();
                CountingSink requestBodyOut = new CountingSink(httpStream.createRequestBody(request, contentLength));
                BufferedSink bufferedRequestBody = Okio.buffer(requestBodyOut);
                request.body().writeTo(bufferedRequestBody);
                // Closing flushes the buffer through CountingSink, so successfulCount is read only
                // after every byte has passed through it.
                bufferedRequestBody.close();
                realChain.eventListener().requestBodyEnd(realChain.call(), requestBodyOut.successfulCount);
            }
            else if (!connection.isMultiplexed())
            {
                // The body was never sent, so a non-multiplexed connection must not be reused.
                streamAllocation.noNewStreams();
            }
        }

        // Runs on every path, whether the body was written, skipped or never allowed.
        httpStream.finishRequest();
        if (responseBuilder == null)
        {
            realChain.eventListener().responseHeadersStart(realChain.call());
            responseBuilder = httpStream.readResponseHeaders(false);
        }

        // The response is built with the request, the connection's handshake and both timestamps.
        Response response = responseBuilder
                .request(request)
                .handshake(streamAllocation.connection().handshake())
                .sentRequestAtMillis(sentRequestMillis)
                .receivedResponseAtMillis(System.currentTimeMillis())
                .build();
        int code = response.code();
        // Example: the server sends 100 then 200; the first built response has code 100, a second
        // header read yields 200, and only that one continues. Only one 100 is skipped here.
        if (code == 100)
        {
            // an interim 100 response arrived; read the actual response after it
            response = httpStream.readResponseHeaders(false)
                    .request(request)
                    .handshake(streamAllocation.connection().handshake())
                    .sentRequestAtMillis(sentRequestMillis)
                    .receivedResponseAtMillis(System.currentTimeMillis())
                    .build();

            code = response.code();
        }

        realChain.eventListener().responseHeadersEnd(realChain.call(), response);
        Response clientResponse;
        // The stream is not opened as a body for the upgrade, so clientResponse carries the empty
        // body.
        if (forWebSocket && code == 101)
        {
            // Web socket upgrade: the body is not opened from the stream.
            clientResponse = response.newBuilder().body(Util.EMPTY_RESPONSE).build();
        } else
        {
            clientResponse = response.newBuilder().body(httpStream.openResponseBody(response)).build();
        }

        // A case-insensitive match on either the request's or the response's header stops new
        // streams, so this connection takes no further exchanges.
        if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(clientResponse.request().header(StringDecoder.decode(new byte[]{}, ""))) || StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(clientResponse.header(StringDecoder.decode(new byte[]{}, ""))))
        {
            streamAllocation.noNewStreams();
        }

        // Example: a 204 with a declared length of 12 throws ProtocolException with the code and
        // length; an unknown length of -1 passes the check.
        if ((code == 204 || code == 205) && clientResponse.body().contentLength() > 0L)
        {
            throw new ProtocolException(
                    StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + clientResponse.body().contentLength());
        }

        return clientResponse;
    }

    /**
     * Counts the bytes handed to the wrapped request-body sink as one running long total.
     */
    static final class CountingSink extends ForwardingSink
    {
        long successfulCount;

        CountingSink(Sink delegate)
        {
            super(delegate);
        }

        @Override
        public void write(Buffer source, long byteCount) throws IOException
        {
            super.write(source, byteCount);
            // Added only after the delegate's write returns, so bytes from a write that throws are
            // not counted.
            successfulCount += byteCount;
        }
    }
}
