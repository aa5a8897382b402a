package app.billing;

/** What the billing facade tells its owner: purchases, pending orders, the client's state and the products being ready. */
public interface BillingCallback {

    void onBillingPurchase(String json);

    /**
     * State codes of the billing client. 0 is also sent when it connects.
     */
    void onBillingState(int state);

    void onBillingOrder(String name, String nickname);

    void onProductConfigReady();
}
