/*
 * Defines a request that sets its type and attaches an IntegerListData payload holding a single
 * list of integers.
 */
package app.payload;

import java.util.List;

import request.BaseRequest;
import serialization.FieldName;
import app.strings.StringDecoder;

public class IntegerListRequest extends BaseRequest<IntegerListRequest.IntegerListData> {
    public IntegerListRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new IntegerListData();
    }

    public static class IntegerListData {

        /**
         * Stays null until a caller assigns a list.
         */
        @FieldName("")
        public List<Integer> values;
    }
}
