package http;

import ae.c_2;
import ae.e_2;
import ae.p_2;
import ae.s_2;

public final class RealInterceptorChain implements s_2.a_2 {
    private final HttpStream httpStream;
    private final h.g_2 streamAllocation;
    private final h.a_2 connection;
    private final e_2 request;
    private final p_2 eventListener;
    private final c_2 call;

    public RealInterceptorChain(HttpStream httpStream, h.g_2 streamAllocation, e_2 request,
                                p_2 eventListener, c_2 call) {
        this.httpStream = httpStream;
        this.streamAllocation = streamAllocation;
        this.connection = streamAllocation.bK();
        this.request = request;
        this.eventListener = eventListener;
        this.call = call;
    }

    public HttpStream httpStream() {
        return httpStream;
    }

    public h.g_2 streamAllocation() {
        return streamAllocation;
    }

    public h.a_2 connection() {
        return connection;
    }

    public e_2 request() {
        return request;
    }

    public p_2 eventListener() {
        return eventListener;
    }

    public c_2 call() {
        return call;
    }
}
