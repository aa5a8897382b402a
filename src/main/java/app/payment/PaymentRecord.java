package app.payment;

/** A purchase as the game knows it: the user it was made for and its sku. */
public class PaymentRecord {
    /**
     * Public and unchecked fields; either one may be null.
     */
    public String uid;
    public String sku;
}
