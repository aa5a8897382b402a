/*
 * Builds a request payload for each game call and either queues it with RequestDispatcher.send or
 * exchanges it synchronously through read. read parses the reply into the given class and gives
 * null on any network or parse failure. Replies land in shared singletons: product settings in
 * ConfigStore, the uid in IpLocator's user info, and purchased items in SubscriptionState. Each
 * store is followed by an EventBus post so listeners re-read that state. The reading calls wait on
 * the network, so they have to run off the main thread.
 */
package app.core;

import com.appsflyer.JsonHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.api.response.DetailResponse;
import app.api.response.UpdateResponse;
import app.events.EventBus;
import app.events.EventId;
import app.json.TypeReference;
import app.model.ProductConfigResponse;
import app.model.ProductListResponse;
import app.payload.ConfigRequest;
import app.payload.EmptyRequest;
import app.payload.IntegerListRequest;
import app.payload.ItemRequest;
import app.payload.MessageRequest;
import app.payload.StringListRequest;
import app.request.RequestDispatcher;
import app.request.SyncEvents;
import app.state.ConfigStore;
import app.state.IpLocator;
import app.state.SubscriptionState;
import request.BaseRequest;

/** The game's data calls to the game server: each call's payload out, its reply into the SDK's state and events. */
public class DataManager {

    private static final DataManager instance = new DataManager();

    public static DataManager getInstance() {
        return instance;
    }

    // The config of the given ids: its product lists go to ConfigStore, then SYNC_PRODUCTS.
    public void requestByIds(List<Integer> ids) {
        IntegerListRequest request = new IntegerListRequest();
        request.data.values = ids;
        UpdateResponse reply = read(request, UpdateResponse.class);
        // A missing or unparsable reply leaves the stored config and uid as they were, and nothing
        // is posted.
        if (reply == null || reply.data == null) {
            return;
        }
        // Only the reply's settings are kept, in a fresh holder that replaces the previous config.
        ProductConfigResponse.ConfigHolder config = new ProductConfigResponse.ConfigHolder();
        config.settings = reply.data.settings;
        ConfigStore.getInstance().setConfig(config);
        if (reply.data.uid != null) {
            IpLocator.getInstance().getUserInfo().uid = reply.data.uid;
        }
        EventBus.getInstance().post(EventId.SYNC_EVENT, SyncEvents.SyncEventType.SYNC_PRODUCTS);
    }

    public void sendEventWithParams(int eventNo, Map<String, String> params) {
        ConfigRequest request = new ConfigRequest();
        request.data.userInfo.code = eventNo;
        request.data.userInfo.headers = params;
        // The request is queued on the sending thread and not awaited; its reply reaches listeners
        // only as a BILLING_EVENT.
        RequestDispatcher.getInstance().send(request);
    }

    public void sendNamedEvent(int eventNo, String name) {
        ItemRequest request = new ItemRequest();
        request.data.id = eventNo;
        request.data.name = name;
        RequestDispatcher.getInstance().send(request);
    }

    // Every purchased item the server holds replaces the list in SubscriptionState.
    public void requestAllItems() {
        ProductListResponse reply = read(new EmptyRequest(), ProductListResponse.class);
        if (reply != null && reply.data != null && reply.data.config != null) {
            // Starting from an empty list makes the server's list replace the stored one entirely.
            setItems(new ArrayList<>(), reply.data.config.campaigns);
        }
    }

    // The item of one order joins the list.
    public void restoreItem(String orderId) {
        MessageRequest request = new MessageRequest();
        request.data.message = orderId;
        DetailResponse reply = read(request, DetailResponse.class);
        if (reply != null && reply.data != null && reply.data.detailInfo != null) {
            List<ProductListResponse.PurchaseItem> items = new ArrayList<>();
            items.add(reply.data.detailInfo);
            setItems(currentItems(), items);
        }
    }

    // The items of the orders in a JSON array of order ids join the list.
    public void restoreItems(String orderIds) {
        StringListRequest request = new StringListRequest();
        try {
            // Example: the text ["A1","B2"] gives the tags A1 and B2. Malformed JSON stops here
            // without sending anything.
            request.data.tags = (List<String>) JsonHelper.getInstance().fromJson(orderIds, new TypeReference<List<String>>() {
            }.getType());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        ProductListResponse reply = read(request, ProductListResponse.class);
        if (reply != null && reply.data != null && reply.data.config != null) {
            setItems(currentItems(), reply.data.config.campaigns);
        }
    }

    private <T> T read(BaseRequest<?> request, Class<T> replyClass) {
        // This blocks until the server answers or the dispatcher's connect or read timeout runs
        // out.
        String reply = RequestDispatcher.getInstance().exchange(request);
        if (reply == null) {
            return null;
        }
        try {
            return (T) JsonHelper.getInstance().fromJson(reply, replyClass);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private List<ProductListResponse.PurchaseItem> currentItems() {
        SubscriptionState state = SubscriptionState.getInstance();
        // A copy is returned, so setItems edits a new list and the stored one is swapped out whole
        // rather than changed in place.
        return state.subscription != null && state.subscription.items != null
                ? new ArrayList<>(state.subscription.items) : new ArrayList<>();
    }

    // Puts the received items in place of equal ones, stores the list and publishes PURCHASE_STATE.
    private void setItems(List<ProductListResponse.PurchaseItem> items, List<ProductListResponse.PurchaseItem> received) {
        if (received != null) {
            // Items equal to a received one, by PurchaseItem's equals, are dropped, and the
            // received ones are appended. For example, stored [a, b] with received [b2, c], where
            // b2 equals b, gives [a, b2, c]. A null received list stores the items unchanged and
            // still posts.
            items.removeAll(received);
            items.addAll(received);
        }
        SubscriptionState.Subscription subscription = new SubscriptionState.Subscription();
        subscription.items = items;
        SubscriptionState.getInstance().subscription = subscription;
        // The event is posted with no payload; listeners read SubscriptionState.
        EventBus.getInstance().post(EventId.PURCHASE_STATE, null);
    }
}
