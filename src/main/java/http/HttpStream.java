/*
 * Extends OkHttp's HttpCodec with the stream operations that RequestExecutor calls in order. It
 * writes headers, optionally writes and flushes the body, finishes the request, then reads
 * response headers and opens the body.
 */
package http;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpCodec;
import okio.Sink;

import java.io.IOException;

public interface HttpStream extends HttpCodec {
  int DISCARD_STREAM_TIMEOUT_MILLIS = 100;

  Sink createRequestBody(Request request, long contentLength);

  void cancel();

  void finishRequest() throws IOException;

  /**
   * RequestExecutor takes a null result for interim=true to mean no early response, and then sends
   * the request body.
   */
  Response.Builder readResponseHeaders(boolean interim) throws IOException;

  void flushRequest() throws IOException;


  void writeRequestHeaders(Request request) throws IOException;

  ResponseBody openResponseBody(Response response) throws IOException;
}
