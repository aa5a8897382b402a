package ads2;

import android.content.Context;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.appsflyer.AttributionTracker;

import com.appsflyer.ContextProvider;

import app.analytics.Analytics;

import app.strings.StringDecoder;

import java.lang.reflect.InvocationTargetException;

/**
 * @brief A class where all the ad events are set up to be tracked. Specially the ones coming from AppLovin Ad Objects.
 */
public class AdEventTracker {
	/**
	 * @brief Log tag.
	 */
	private static String TAG = "";

	static {
		TAG = StringDecoder.xorToString(new byte[]{}, "");
	}
	/**
	 * @brief A function to change the original network name, to the corresponding network name that is used in event tracking.
	 * @param[in] networkName Original network name as a string.
	 * @returns The mapped network name, or the original one (logged as an error) if it is unknown.
	 */
	public static String normalizeNetwork(String networkName) {
		int index;
		// Match by hash first, then confirm with equals.
		switch (networkName.hashCode()) {
			case -2118473762:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 7 : -1;
				break;
			case -2101398755:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 1 : -1;
				break;
			case -2101048242:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 8 : -1;
				break;
			case -1911674237:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 16 : -1;
				break;
			case -1815097323:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 17 : -1;
				break;
			case -1797095055:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 19 : -1;
				break;
			case -1721428911:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 22 : -1;
				break;
			case -1654014959:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 23 : -1;
				break;
			case -1164953351:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 12 : -1;
				break;
			case -885611305:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 5 : -1;
				break;
			case -795510179:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 13 : -1;
				break;
			case -792031545:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 4 : -1;
				break;
			case -513187163:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 2 : -1;
				break;
			case 2336756:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 10 : -1;
				break;
			case 2390490:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 11 : -1;
				break;
			case 2424269:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 14 : -1;
				break;
			case 2581482:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 18 : -1;
				break;
			case 149942051:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 9 : -1;
				break;
			case 561774310:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 3 : -1;
				break;
			case 822154038:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 6 : -1;
				break;
			case 1214795319:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 0 : -1;
				break;
			case 1536087374:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 15 : -1;
				break;
			case 1553154373:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 20 : -1;
				break;
			case 2015979731:
				index = networkName.equals(StringDecoder.xorToString(new byte[]{}, "")) ? 21 : -1;
				break;
			default:
				index = -1;
				break;
		}
		switch (index) {
			case 0:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 1:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 2:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 3:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 4:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 5:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 6:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 7:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 8:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 9:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 10:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 11:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 12:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 13:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 14:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 15:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 16:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 17:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 18:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 19:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 20:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 21:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 22:
				return StringDecoder.xorToString(new byte[]{}, "");
			case 23:
				return StringDecoder.xorToString(new byte[]{}, "");
			default:
				Log.e(TAG, StringDecoder.xorToString(new byte[]{}, "") + networkName);
				return networkName;
		}
	}
	/**
	 * @brief Constructs an event of an Ad.
	 * @param[in] adType As a string, the type of the ad event that was fired.
	 * @param[in] placement As a string, the placement where the event was fired.
	 * @param[in] ad The Ad object that state it occurred.
	 */
	public static void trackAdEvent(String adType, String placement, MaxAd ad) {
		String network = normalizeNetwork(ad.getNetworkName());

		Analytics.logDetailedEvent(
			StringDecoder.xorToString(new byte[]{}, ""),
			placement,
			ad.getAdUnitId(),
			StringDecoder.xorToString(new byte[]{}, ""),
			adType,
			ad.getRevenue(),
			StringDecoder.xorToString(new byte[]{}, ""),
			ad.getAdUnitId(),
			network,
			ad.getCreativeId()
		);
		dispatchEvent(placement, adType, network);
	}
	/**
	 * @brief Dispatches the event to AppsFlyer and to a method looked up by reflection.
	 * @param[in] placement As a string, the placement where the event was fired.
	 * @param[in] adType As a string, the type of the ad event that was fired.
	 * @param[in] network As a string, the name of the network that fired the event.
	 */
	private static void dispatchEvent(String placement, String adType, String network) {
		recordEvent(adType, placement);

		String eventName = placement + StringDecoder.xorToString(new byte[]{}, "") + adType;

		try {
			AttributionTracker.trackEvent(eventName);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Class.forName(StringDecoder.xorToString(new byte[]{}, ""))
				.getMethod(StringDecoder.xorToString(new byte[]{}, ""), Context.class, String.class, String.class)
				.invoke(null, ContextProvider.getContext(), eventName, network);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * @brief Records an ad event; currently does nothing.
	 * @param[in] adType As a string, the type of the ad event that was fired.
	 * @param[in] placement As a string, the placement where the event was fired.
	 */
	private static void recordEvent(String adType, String placement) {}
}
