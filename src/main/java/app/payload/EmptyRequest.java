/*
 * Defines a request that sets its type and carries a payload whose class declares no fields.
 */
package app.payload;

import request.BaseRequest;
import app.strings.StringDecoder;

public class EmptyRequest extends BaseRequest<EmptyRequest.EmptyData> {
    public EmptyRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new EmptyData();
    }

    public static class EmptyData {
    }
}
