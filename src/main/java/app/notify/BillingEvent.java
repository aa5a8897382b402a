package app.notify;

/** A reply of the game server: the type of the request it answers and its JSON. */
public class BillingEvent {
    /**
     * Set by RequestDispatcher from the answered request's type.
     */
    public String type;
    public String jsonPayload;

    public BillingEvent(String type, String jsonPayload) {
        this.type = type;
        this.jsonPayload = jsonPayload;
    }
}
