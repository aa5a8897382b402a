/*
 * Defines a request that sets its type and attaches an ItemList payload. The payload wraps a list
 * of Item records, each with an id, a type and a name.
 */
package app.payload;

import java.util.List;

import request.BaseRequest;
import serialization.FieldName;
import app.strings.StringDecoder;

public class ItemListRequest extends BaseRequest<ItemListRequest.ItemList> {
    public ItemListRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new ItemList();
    }

    public static class ItemList {

        /**
         * Stays null until a caller assigns a list.
         */
        @FieldName("")
        public List<Item> items;
    }

    public static class Item {

        @FieldName("")
        public int id;

        @FieldName("")
        public String type;

        @FieldName("")
        public String name;
    }
}
