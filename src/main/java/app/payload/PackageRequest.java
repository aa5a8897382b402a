/*
 * Defines a request that sets its type and attaches a PackageData payload with a package name, an
 * app name and a version name, all initially null.
 */
package app.payload;

import request.BaseRequest;
import serialization.FieldName;
import app.strings.StringDecoder;

public class PackageRequest extends BaseRequest<PackageRequest.PackageData> {
    public PackageRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        data = new PackageData();
    }

    public static class PackageData {

        @FieldName("")
        public String packageName;

        @FieldName("")
        public String appName;

        @FieldName("")
        public String versionName;
    }
}
