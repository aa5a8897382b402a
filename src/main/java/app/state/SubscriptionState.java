/*
 * Holds the purchased items in one shared instance. subscription stays null until DataManager
 * first stores a list, and is then replaced whole each time.
 */
package app.state;

import java.util.List;

import app.model.ProductListResponse;

/** The purchased items the game server last sent. */
public class SubscriptionState {

    private static final SubscriptionState instance = new SubscriptionState();

    public Subscription subscription;

    public static SubscriptionState getInstance() {
        return instance;
    }

    public static class Subscription {
        public List<ProductListResponse.PurchaseItem> items;
    }
}
