package ads2;

/**
 * @brief A class where there are "string objects" where each one represents:\n
 * - The type of ad the object represents.\n
 * - The type of event that is going to be tracked.
 */
public class AdConstants {
	/**
	 * @brief A string representation of the ad type as "banner".
	 */
	public static final String BANNER = app.strings.StringDecoder.xorToString(new byte[]{}, "");
	/**
	 * @brief A string representation of the ad type as "interstitial".
	 */
	public static final String INTERSTITIAL = app.strings.StringDecoder.xorToString(new byte[]{}, "");
	/**
	 * @brief A string representation of the ad type as "video".
	 */
	public static final String VIDEO = app.strings.StringDecoder.xorToString(new byte[]{}, "");
	/**
	 * @brief A string representation of the event tracker_type as "request".
	 */
	public static final String REQUEST = app.strings.StringDecoder.xorToString(new byte[]{}, "");
	/**
	 * @brief A string representation of the event tracker_type as "click".
	 */
	public static final String CLICK = app.strings.StringDecoder.xorToString(new byte[]{}, "");
	/**
	 * @brief A string representation of the event tracker_type as "impression".
	 */
	public static final String IMPRESSION = app.strings.StringDecoder.xorToString(new byte[]{}, "");
	/**
	 * @brief A string representation of the event tracker_type as "revenue".
	 */
	public static final String REVENUE = app.strings.StringDecoder.xorToString(new byte[]{}, "");
}
