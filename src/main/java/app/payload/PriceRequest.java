/*
 * Defines a request that sets its type and attaches a PriceData payload holding price text,
 * currency, quantity, discount and limits.
 */
package app.payload;

import request.BaseRequest;
import serialization.FieldName;
import app.strings.StringDecoder;

public class PriceRequest extends BaseRequest<PriceRequest.PriceData> {
    public PriceRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new PriceData();
    }

    public static class PriceData {

        @FieldName("")
        public String title;

        @FieldName("")
        public String price;

        @FieldName("")
        public String currency;

        @FieldName("")
        public int quantity;

        /**
         * A float, so fractional discounts can be stored, unlike the int count fields.
         */
        @FieldName("")
        public float discount;

        /**
         * Declared as Object, so any value type can be placed here.
         */
        @FieldName("")
        public Object extra;

        @FieldName("")
        public String type;

        @FieldName("")
        public int maxCount;
    }
}
