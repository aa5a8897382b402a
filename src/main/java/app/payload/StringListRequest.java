/*
 * Defines a request that sets its type and attaches a StringListData payload holding a single list
 * of string tags.
 */
package app.payload;

import java.util.List;

import request.BaseRequest;
import serialization.FieldName;
import app.strings.StringDecoder;

public class StringListRequest extends BaseRequest<StringListRequest.StringListData> {
    public StringListRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new StringListData();
    }

    public static class StringListData {

        /**
         * Stays null until a caller assigns a list.
         */
        @FieldName("")
        public List<String> tags;
    }
}
