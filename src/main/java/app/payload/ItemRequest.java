/*
 * Defines a request that sets its type and attaches an ItemData payload describing a single item
 * and its quantities, ready for the caller to fill in.
 */
package app.payload;

import request.BaseRequest;
import serialization.FieldName;
import app.strings.StringDecoder;

public class ItemRequest extends BaseRequest<ItemRequest.ItemData> {
    public ItemRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new ItemData();
    }

    public static class ItemData {

        @FieldName("")
        public int id;

        @FieldName("")
        public String type;

        @FieldName("")
        public String name;

        @FieldName("")
        public int quantity;

        /**
         * Set to 0 explicitly, which is the same as the int default.
         */
        @FieldName("")
        public int all = 0;
    }
}
