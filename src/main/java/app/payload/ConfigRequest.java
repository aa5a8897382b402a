/*
 * Builds a configuration request whose payload is a ConfigData tree made of settings, an optional
 * flag block, and nested device and user objects. The constructor sets the inherited type field
 * through StringDecoder, then attaches a new ConfigData. ConfigData creates its deviceInfo and
 * userInfo objects itself, so callers can set their fields straight away. The whitelist, blacklist
 * and featureFlags fields stay null until a caller assigns them. baseUrl is one static value
 * shared by every instance.
 */
package app.payload;

import java.util.List;
import java.util.Map;

import request.BaseRequest;
import serialization.FieldName;
import app.strings.StringDecoder;

public class ConfigRequest extends BaseRequest<ConfigRequest.ConfigData> {

    /**
     * Decoded once, when the class is initialized. Because it is public and not final, any code
     * can reassign it, and every user of the class sees the new value.
     */
    public static String baseUrl = StringDecoder.decode(new byte[]{}, "");

    public ConfigRequest() {
        type = StringDecoder.decode(new byte[]{}, "");
        // Each request gets its own ConfigData, so filling in one request never changes another.
        data = new ConfigData();
    }

    /**
     * Plain holder for device details. Its int fields default to 0 and its String fields to null
     * until they are set.
     */
    public static class DeviceInfo {

        @FieldName("")
        public int density;

        @FieldName("")
        public String country;

        @FieldName("")
        public String timezone;

        @FieldName("")
        public String network;

        @FieldName("")
        public String manufacturer;

        @FieldName("")
        public String brand;

        @FieldName("")
        public String channel;

        @FieldName("")
        public String language;

        @FieldName("")
        public int screenHeight;

        @FieldName("")
        public int sdkVersion;

        @FieldName("")
        public String model;

        @FieldName("")
        public String deviceId;

        @FieldName("")
        public String ver;

        @FieldName("")
        public int osVersion;
    }

    /**
     * ConfigData does not create one of these, so featureFlags is null unless a caller assigns an
     * instance.
     */
    public static class FlagData {

        @FieldName("")
        public boolean enabled;

        @FieldName("")
        public String reason;
    }

    /**
     * Holder for user and session details. The headers map is null until it is assigned, and code
     * defaults to 0.
     */
    public static class RequestData {

        @FieldName("")
        public String uid;

        @FieldName("")
        public String token;

        @FieldName("")
        public String version;

        @FieldName("")
        public String url;

        @FieldName("")
        public String reason;

        @FieldName("")
        public Map<String, String> headers;

        @FieldName("")
        public int code;
    }

    /**
     * Every field carries a FieldName annotation from the serialization package. Only ver,
     * deviceInfo and userInfo start out non-null.
     */
    public static class ConfigData {

        @FieldName("")
        public List<String> whitelist;

        @FieldName("")
        public String appId;

        @FieldName("")
        public int timeout;

        @FieldName("")
        public boolean debugEnabled;

        /**
         * Decoded again for each new ConfigData, unlike the other String fields, which start as
         * null.
         */
        @FieldName("")
        public String ver = StringDecoder.decode(new byte[]{}, "");

        @FieldName("")
        public List<String> blacklist;

        @FieldName("")
        public boolean enabled;

        @FieldName("")
        public String endpoint;

        @FieldName("")
        public int retryCount;

        @FieldName("")
        public FlagData featureFlags;

        @FieldName("")
        public boolean verbose;

        /**
         * Created together with ConfigData, so deviceInfo is never null unless someone sets it to
         * null.
         */
        @FieldName("")
        public DeviceInfo deviceInfo = new DeviceInfo();

        @FieldName("")
        public RequestData userInfo = new RequestData();
    }
}
