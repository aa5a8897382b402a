package http;

import ae.ad_2;
import ae.ae_2;

import java.io.IOException;

public interface HttpStream {
  int DISCARD_STREAM_TIMEOUT_MILLIS = 100;

  ah.d_2 createRequestBody(ae.e_2 request, long contentLength);

  void cancel();

  void finishRequest() throws IOException;

  ad_2.a_2 readResponseHeaders(boolean interim) throws IOException;

  void flushRequest() throws IOException;


  void writeRequestHeaders(ae.e_2 request) throws IOException;

  ae_2 openResponseBody(ad_2 response) throws IOException;
}
