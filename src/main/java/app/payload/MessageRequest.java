/*
 * Defines a request that sets its type and attaches a MessageData payload carrying one text
 * message, which stays null until it is set.
 */
package app.payload;

import request.BaseRequest;
import serialization.FieldName;
import app.strings.StringDecoder;

public class MessageRequest extends BaseRequest<MessageRequest.MessageData> {
    public MessageRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new MessageData();
    }

    public static class MessageData {

        @FieldName("")
        public String message;
    }
}
