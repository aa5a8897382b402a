/*
 * Defines a request that sets its type and attaches an OrderData payload. Its four String fields
 * for an order start as null until the caller fills them in.
 */
package app.payload;

import request.BaseRequest;
import serialization.FieldName;
import app.strings.StringDecoder;

public class OrderRequest extends BaseRequest<OrderRequest.OrderData> {
    public OrderRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new OrderData();
    }

    public static class OrderData {

        @FieldName("")
        public String orderId;

        @FieldName("")
        public String signature;

        @FieldName("")
        public String purchaseToken;

        @FieldName("")
        public String packageName;
    }
}
