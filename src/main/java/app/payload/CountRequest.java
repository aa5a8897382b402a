/*
 * Defines a request whose constructor sets the inherited type field and attaches an empty
 * CountData payload for the caller to fill in.
 */
package app.payload;

import request.BaseRequest;
import serialization.FieldName;
import app.strings.StringDecoder;

public class CountRequest extends BaseRequest<CountRequest.CountData> {
    public CountRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new CountData();
    }

    public static class CountData {

        @FieldName("")
        public int count;

        @FieldName("")
        public String label;

        @FieldName("")
        public String orderId;
    }
}
