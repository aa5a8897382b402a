// Stand-in for the game server: a local HTTP server that keeps the requests it is sent and answers from them.
package gameserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Each request is {"type", "data"}; its kind is told by the fields of its data. The ids of a config request
 * become the config's product items; an order whose purchase JSON (productId, orderId) it is given is verified
 * and listed among the purchased items; a consumption counts against its order id.
 */
public class GameServer {

    /** The requests received, in order. */
    public final List<JsonObject> received = new ArrayList<>();
    private final List<JsonObject> items = new ArrayList<>();
    private final Map<String, Integer> consumed = new HashMap<>();
    private final String uid = UUID.randomUUID().toString();
    /** How far the server's clock runs ahead of this machine's. */
    public long clockOffsetMillis = 0;
    private HttpServer server;

    /** Starts on a free port of 127.0.0.1; the URL to send to. */
    public String start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** The data of the received requests that have the given field. */
    public synchronized List<JsonObject> sent(String field) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject request : received) {
            if (data(request).has(field)) {
                found.add(data(request));
            }
        }
        return found;
    }

    private void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        JsonObject reply = new JsonObject();
        try {
            JsonObject request = JsonParser.parseString(
                    new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            JsonObject answer = answer(request);
            answer.addProperty("time", (System.currentTimeMillis() + clockOffsetMillis) / 1000);
            reply.add("data", answer);
        } catch (RuntimeException e) {
            code = 400;
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static JsonObject data(JsonObject request) {
        JsonElement data = request.get("data");
        return data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject();
    }

    private synchronized JsonObject answer(JsonObject request) {
        received.add(request);
        JsonObject data = data(request);
        JsonObject answer = new JsonObject();
        if (data.has("values")) {
            JsonArray products = new JsonArray();
            for (JsonElement id : data.getAsJsonArray("values")) {
                JsonObject product = new JsonObject();
                product.addProperty("productId", id.getAsString());
                products.add(product);
            }
            JsonObject lists = new JsonObject();
            lists.add("conversionItems", products);
            lists.add("sessionItems", new JsonArray());
            JsonObject settings = new JsonObject();
            settings.add("namedLists", lists);
            answer.addProperty("uid", uid);
            answer.add("settings", settings);
        } else if (data.has("appName")) {
            JsonObject item = verify(data.get("appName").getAsString());
            answer.addProperty("status", item == null ? -1 : 200);
            if (item != null) {
                answer.add("detailInfo", item);
            }
        } else if (data.has("purchaseToken")) {
            boolean complete = !data.get("orderId").getAsString().isEmpty()
                    && !data.get("purchaseToken").getAsString().isEmpty();
            answer.addProperty("status", complete ? 200 : -1);
        } else if (data.has("count") && data.has("orderId")) {
            String orderId = data.get("orderId").getAsString();
            consumed.merge(orderId, 1, Integer::sum);
            answer.addProperty("count", consumed.get(orderId));
        } else if (data.has("message")) {
            List<JsonObject> found = itemsOf(data.get("message").getAsString(), null);
            if (!found.isEmpty()) {
                answer.add("detailInfo", found.get(0));
            }
        } else if (data.has("tags") || data.size() == 0) {
            JsonArray campaigns = new JsonArray();
            for (JsonObject item : itemsOf(null, data.getAsJsonArray("tags"))) {
                campaigns.add(item);
            }
            JsonObject config = new JsonObject();
            config.add("campaigns", campaigns);
            answer.add("config", config);
        } else {
            answer = data.deepCopy();
        }
        return answer;
    }

    // An order is verified when its purchase JSON names a product and an order; it is listed once.
    private JsonObject verify(String purchaseJson) {
        try {
            JsonObject purchase = JsonParser.parseString(purchaseJson).getAsJsonObject();
            if (!purchase.has("productId") || !purchase.has("orderId")) {
                return null;
            }
            List<JsonObject> known = itemsOf(purchase.get("orderId").getAsString(), null);
            if (!known.isEmpty()) {
                return known.get(0);
            }
            JsonObject item = new JsonObject();
            item.add("id", purchase.get("productId"));
            item.add("orderId", purchase.get("orderId"));
            item.addProperty("expiryTime", 0);
            items.add(item);
            return item;
        } catch (RuntimeException e) {
            return null;
        }
    }

    // The items of one order id, of the order ids in a JSON array, or all of them when neither is given.
    private List<JsonObject> itemsOf(String orderId, JsonArray orderIds) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject item : items) {
            JsonElement id = item.get("orderId");
            if ((orderId == null && orderIds == null) || id.getAsString().equals(orderId)
                    || (orderIds != null && orderIds.contains(id))) {
                found.add(item);
            }
        }
        return found;
    }
}
