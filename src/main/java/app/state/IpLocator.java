package app.state;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.appsflyer.ContextProvider;

import java.util.Locale;

import app.payload.ConfigRequest;

/** Where the device is and who the game server knows it as. */
public class IpLocator {

    private static final IpLocator instance = new IpLocator();

    /**
     * One shared object that callers change in place; DataManager sets its uid.
     */
    private final ConfigRequest.RequestData userInfo = new ConfigRequest.RequestData();

    public static IpLocator getInstance() {
        return instance;
    }

    // The user the game server's config reply names.
    public ConfigRequest.RequestData getUserInfo() {
        return userInfo;
    }

    // The country of the network the device is on, else of its SIM; "" when neither is known.
    public String getCountryCode() {
        TelephonyManager tm = (TelephonyManager) ContextProvider.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return "";
        }
        // The network's country is preferred. The SIM's is used only when that comes back empty.
        String code = tm.getNetworkCountryIso();
        if (TextUtils.isEmpty(code)) {
            code = tm.getSimCountryIso();
        }
        // Upper-cased with the root locale, so "us" becomes "US" in any device language.
        return code == null ? "" : code.toUpperCase(Locale.ROOT);
    }
}
