package http;

import ae.ad_2;
import ae.s_2;

import ah.aa_2;
import ah.t_2;
import ah.z_2;

import app.strings.StringDecoder;

import java.io.IOException;
import java.net.ProtocolException;

public final class RequestExecutor implements s_2
{
    private final boolean forWebSocket;

    public RequestExecutor(boolean forWebSocket)
    {
        this.forWebSocket = forWebSocket;
    }

    @Override
    public ad_2 a(s_2.a_2 chain) throws IOException
    {
        RealInterceptorChain realChain = (RealInterceptorChain) chain;
        HttpStream httpStream = realChain.httpStream();
        h.g_2 streamAllocation = realChain.streamAllocation();
        h.a_2 connection = (h.a_2) realChain.connection();
        ae.e_2 request = realChain.request();

        long sentRequestMillis = System.currentTimeMillis();
        realChain.eventListener().d(realChain.call());
        httpStream.writeRequestHeaders(request);
        realChain.eventListener().a(realChain.call(), request);
        ad_2.a_2 responseBuilder = null;
        if (HttpMethod.permitsRequestBody(request.method()) && request.eF() != null)
        {
            // A matching request header makes us read the response headers before sending the body.
            if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(request.header(StringDecoder.decode(new byte[]{}, ""))))
            {
                httpStream.flushRequest();
                realChain.eventListener().f(realChain.call());
                responseBuilder = httpStream.readResponseHeaders(true);
            }

            if (responseBuilder == null)
            {
                // No early response: write the request body and count the bytes sent.
                realChain.eventListener().e(realChain.call());
                long contentLength = request.eF().contentLength();
                CountingSink requestBodyOut = new CountingSink(httpStream.createRequestBody(request, contentLength));
                t_2 bufferedRequestBody = aa_2.g(requestBodyOut);
                request.eF().a(bufferedRequestBody);
                bufferedRequestBody.close();
                realChain.eventListener().a(realChain.call(), requestBodyOut.successfulCount);
            }
            else if (!connection.isMultiplexed())
            {
                // The body was never sent, so a non-multiplexed connection must not be reused.
                streamAllocation.noNewStreams();
            }
        }

        httpStream.finishRequest();
        if (responseBuilder == null)
        {
            realChain.eventListener().f(realChain.call());
            responseBuilder = httpStream.readResponseHeaders(false);
        }

        ad_2 response = responseBuilder
                .f(request)
                .a(streamAllocation.bK().bB())
                .z(sentRequestMillis)
                .A(System.currentTimeMillis())
                .fD();
        int code = response.code();
        if (code == 100)
        {
            // an interim 100 response arrived; read the actual response after it
            response = httpStream.readResponseHeaders(false)
                    .f(request)
                    .a(streamAllocation.bK().bB())
                    .z(sentRequestMillis)
                    .A(System.currentTimeMillis())
                    .fD();

            code = response.code();
        }

        realChain.eventListener().b(realChain.call(), response);
        ad_2 clientResponse;
        if (forWebSocket && code == 101)
        {
            // Web socket upgrade: the body is not opened from the stream.
            clientResponse = response.fz().a(ac.a_2.oT).fD();
        } else
        {
            clientResponse = response.fz().a(httpStream.openResponseBody(response)).fD();
        }

        if (StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(clientResponse.aM().header(StringDecoder.decode(new byte[]{}, ""))) || StringDecoder.decode(new byte[]{}, "").equalsIgnoreCase(clientResponse.header(StringDecoder.decode(new byte[]{}, ""))))
        {
            streamAllocation.noNewStreams();
        }

        if ((code == 204 || code == 205) && clientResponse.fy().contentLength() > 0L)
        {
            throw new ProtocolException(
                    StringDecoder.decode(new byte[]{}, "") + code + StringDecoder.decode(new byte[]{}, "") + clientResponse.fy().contentLength());
        }

        return clientResponse;
    }

    static final class CountingSink extends z_2
    {
        long successfulCount;

        CountingSink(ah.d_2 delegate)
        {
            super(delegate);
        }

        @Override
        public void a(ah.e_2 source, long byteCount) throws IOException
        {
            super.a(source, byteCount);
            successfulCount += byteCount;
        }
    }
}
