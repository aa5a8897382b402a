package app.request;

import com.appsflyer.JsonHelper;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.api.response.TimeResponse;
import app.core.TimeSync;
import app.events.EventBus;
import app.events.EventId;
import app.notify.BillingEvent;
import app.payload.ConfigRequest;
import request.BaseRequest;

/**
 * Sends requests to the game server at ConfigRequest.baseUrl and publishes its replies as BILLING_EVENTs;
 * the server time a reply carries sets TimeSync.
 */
public class RequestDispatcher {

    private static final RequestDispatcher instance = new RequestDispatcher();

    // Android refuses network on the main thread, where billing callbacks arrive: send() exchanges on this one.
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public static RequestDispatcher getInstance() {
        return instance;
    }

    // Queues the exchange on the sending thread; true once queued.
    public boolean send(BaseRequest<?> request) {
        // Always returns true. Failures inside the exchange are never reported back to the caller.
        sender.execute(() -> exchange(request));
        return true;
    }

    // POSTs the request's JSON; the reply's JSON, or null where the server did not take it.
    public String exchange(BaseRequest<?> request) {
        HttpURLConnection connection = null;
        try {
            // Blocks the calling thread for up to the 10 s connect timeout plus the 10 s read
            // timeout.
            connection = (HttpURLConnection) new URL(ConfigRequest.baseUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(JsonHelper.getInstance().toJson(request).getBytes(StandardCharsets.UTF_8));
            }
            // Any status other than 200 gives null, and no event is posted.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    body.write(buffer, 0, n);
                }
            }
            String reply = body.toString("UTF-8");
            // Every reply is also read as a TimeResponse. Its seconds are turned into
            // milliseconds, e.g. 1500 becomes 1500000. A zero or missing time leaves the offset
            // alone.
            TimeResponse time = (TimeResponse) JsonHelper.getInstance().fromJson(reply, TimeResponse.class);
            if (time != null && time.data != null && time.data.time > 0) {
                TimeSync.getInstance().setServerTime(time.data.time * 1000L);
            }
            // Posted on the exchanging thread, before the caller receives the same reply.
            EventBus.getInstance().post(EventId.BILLING_EVENT, new BillingEvent(request.type, reply));
            return reply;
        } catch (Exception e) {
            // Any I/O or parse failure, the time read included, gives null with no event posted.
            return null;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
