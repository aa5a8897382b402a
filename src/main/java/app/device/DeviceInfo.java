/*
 * Static helpers that collect device, network and app identity values: settings-backed ids, build
 * manufacturer and model, network type and connectivity, a three-step root check, screen size,
 * Adjust and UTDevice ids, and a digest of the signing certificate. Methods without a Context
 * parameter reach the app through ContextProvider.getContext(). Hashing runs from hashString
 * through hashBytes to digest and toHex, and getCachedIdSuffix uses that chain, then caches one
 * hex character in AppHelper's secure storage so later calls return the same value. Most failures
 * are caught and turned into a decoded fallback, "", -1, false or null.
 */
package app.device;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.adjust.sdk.Adjust;
import com.appsflyer.ContextProvider;
import com.ut.device.UTDevice;

import app.strings.StringDecoder;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 设备信息
 */
public class DeviceInfo {
    /**
     * Lowercase hex alphabet indexed by a 4-bit value; toHex uses it for encoding and isHexString
     * for membership tests.
     */
    protected static final char HEX_DIGITS[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
    public static String getAndroidId(Context context) {
        try {
            // The settings key is a decoded constant; an empty value or any exception yields a
            // decoded fallback string instead.
            String androidId = Settings.Secure.getString(context.getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            } else {
                return androidId;
            }
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }
    /**
     * 获取制造商名称.
     *
     */
    public static String getManufacturer() {
        return AppHelper.collapseWhitespace(Build.MANUFACTURER);
    }
    /**
     * 获取设备型号.
     *
     */
    public static String getModel() {
        return AppHelper.collapseWhitespace(Build.MODEL);
    }

    /**
     * 获取运营商名称.
     *
     */
    public static String getNetworkName(Context context) {
        return AppHelper.getNetworkName(context);
    }
    /**
     * 获取当前网络的类型，无网络时返回-1.
     *
     */
    public static int getActiveNetworkType(Context context) {
        // The service is looked up by a decoded name and cast to ConnectivityManager; -1 covers
        // both a missing service and no active network.
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connectivityManager == null) {
            return -1;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (null == networkInfo) {
            return -1;
        }
        // The result is a ConnectivityManager TYPE_* constant of the active network.
        return networkInfo.getType();
    }
    /*
     * 判断手机是否rooted
     */
    public static boolean isRooted() {
        // Three checks run in order and the first hit returns true: a decoded marker inside
        // Build.TAGS, existence of any of ten decoded file paths, then any output line from
        // running a decoded command.
        String buildTags = Build.TAGS;
        if (buildTags != null && buildTags.contains(StringDecoder.decode(new byte[]{}, ""))) {
            return true;
        }

        String[] paths = {StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        };
        // A failure while probing stops the path loop and moves on to the command check rather
        // than returning.
        try {
            for (String path : paths) {
                if (new File(path).exists()) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String[] cmds = {StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, "")};
        ArrayList<String> result = execCommand(cmds);
        // Null means the process could not start and an empty list means it printed nothing; both
        // count as not rooted.
        return (result != null && result.size() > 0);
    }

    /**
     * Runs the command array as one process and collects its standard output line by line until
     * end of stream; null is returned only when exec itself throws.
     */
    private static ArrayList<String> execCommand(String[] cmds) {
        ArrayList<String> result = new ArrayList<String>();
        java.lang.Process p;

        try {
            p = Runtime.getRuntime().exec(cmds);
        } catch (Exception e) {
            return null;
        }

        BufferedWriter bwriter = new BufferedWriter(new OutputStreamWriter(p.getOutputStream()));
        BufferedReader breader = new BufferedReader(new InputStreamReader(p.getInputStream()));

        String lineStr = null;
        try {
            while ((lineStr = breader.readLine()) != null) {
                result.add(lineStr);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Destroy runs whether reading ends normally or fails, and lines read before a failure
            // are still returned.
            p.destroy();
        }
        return result;
    }
    /**
     * 判断当前网络状态是否可用.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static boolean isNetworkConnected(Context context) {
        // True requires an active network that reports available, then at least one connected
        // network found by the scan below.
        boolean ret = false;
        // 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
        ConnectivityManager connectivity = (ConnectivityManager)context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        if (connectivity == null) {
            return ret;
        }
        NetworkInfo ni = connectivity.getActiveNetworkInfo();
        if (ni == null) {
            return ret;
        }
        if (!ni.isAvailable()) {
            return ret;
        }
        // From API 21 VPN entries are skipped, so a connected VPN alone does not count; only a
        // non-VPN network in CONNECTED state sets true. Older releases accept any entry of
        // getAllNetworkInfo that isConnected.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Network[] nws = connectivity.getAllNetworks();
            for (Network nw : nws) {
                NetworkInfo ni2 = connectivity.getNetworkInfo(nw);
                if (ni2 == null) {
                    continue;
                }
                if (ni2.getType() != ConnectivityManager.TYPE_VPN) {
                    if (ni2.getState().equals(NetworkInfo.State.CONNECTED)) {
                        ret = true;
                        break;
                    }
                }
            }
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (NetworkInfo anInfo : info) {
                    if (anInfo.isConnected()) {
                        ret = true;
                        break;
                    }
                }
            }
        }
        return ret;
    }

    public static String getScreenResolution(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(StringDecoder.decode(new byte[]{}, ""));
        // getRealMetrics gives the full display size without subtracting system decoration such as
        // the navigation bar.
        wm.getDefaultDisplay().getRealMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // Width comes first, joined to height by a decoded separator, both in the current
        // orientation.
        return width + StringDecoder.decode(new byte[]{}, "") + height;
    }

    /**
     * Same lookup as getAndroidId but through ContextProvider's context, so callers need no
     * Context argument.
     */
    public static String getAndroidIdFromApp() {
        try {
            String androidId = Settings.Secure.getString(ContextProvider.getContext().getContentResolver(),
                    StringDecoder.decode(new byte[]{}, ""));
            if (TextUtils.isEmpty(androidId)) {
                return StringDecoder.decode(new byte[]{}, "");
            } else {
                return androidId;
            }
        } catch (Exception e) {
            return StringDecoder.decode(new byte[]{}, "");
        }
    }

    public static String getStoredKey() {
        return AppHelper.getSecureString(ContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
    }

    /**
     * 通过adjust获取adid，与getAndroidIdFromApp()的值一起返回，出错时返回null
     */
    public static Map<String, String> getAdvertisingParams() {
        // The map holds two entries under decoded keys: the Adjust adid and the settings id from
        // getAndroidIdFromApp; HashMap keeps a null adid as a null value.
        try {
            String adid = Adjust.getAdid();
            String gaid = getAndroidIdFromApp();
            Map<String, String> adMap = new HashMap<String, String>();
            adMap.put(StringDecoder.decode(new byte[]{}, ""), adid);
            adMap.put(StringDecoder.decode(new byte[]{}, ""), gaid);
            return adMap;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getUtdid() {
        return UTDevice.getUtdid(ContextProvider.getContext());
    }
    public static String getAppSignatureHash() {
        // Debuggable builds return "" before any signature work.
        if (AppInfo.isDebug(ContextProvider.getContext())) {
            return "";
        }
        try {
            Context context = ContextProvider.getContext();
            if (context == null) {
                return "";
            }
            PackageManager pm = context.getPackageManager();
            String packageName = context.getPackageName();
            String key = null;
            // GET_SIGNATURES fills packageInfo.signatures; only the first certificate is hashed.
            int flags = PackageManager.GET_SIGNATURES;
            PackageInfo packageInfo = null;

            try {
                packageInfo = pm.getPackageInfo(packageName, flags);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
            // If lookup, factory creation or parsing failed earlier, a null here raises an
            // exception that the outer catch turns into "".
            Signature[] signatures = packageInfo.signatures;
            byte[] cert = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(cert);
            CertificateFactory cf = null;
            try {
                cf = CertificateFactory.getInstance(StringDecoder.decode(new byte[]{}, ""));
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            X509Certificate c = null;
            try {
                c = (X509Certificate) cf.generateCertificate(input);
            } catch (CertificateException e) {
                e.printStackTrace();
            }
            try {
                MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
                // The DER-encoded certificate is digested and Base64-encoded with NO_WRAP, so no
                // line breaks; if the algorithm or encoding fails, key stays null and null is
                // returned.
                key = Base64.encodeToString(md.digest(c.getEncoded()), Base64.NO_WRAP);
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (CertificateEncodingException e) {
                e.printStackTrace();
            }
            return key;
        } catch (Exception e) {
            return "";
        }
    }
    public static String hashString(String input) {
        // getBytes uses the platform default charset.
        return hashBytes(input.getBytes());
    }
    public static String hashBytes(byte[] input) {
        return toHex(digest(input));
    }
    private static byte[] digestOfString(String input) {
        byte[] inputBytes = input.getBytes();
        return digest(inputBytes);
    }
    /**
     * The algorithm name is decoded; if it is unavailable the input bytes themselves are returned,
     * so hashBytes then yields the hex of the raw input.
     */
    private static byte[] digest(byte[] input) {
        try {
            MessageDigest md = MessageDigest.getInstance(StringDecoder.decode(new byte[]{}, ""));
            md.update(input);
            return md.digest();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return input;
    }
    private static String toHex(byte[] bytes) {
        char[] digits = HEX_DIGITS;
        // Two characters per byte. Byte 0xA7 (-89) widens to 0xFFFFFFA7; >>>4 then &0xf gives 0xA
        // for 'a', and &0xf gives 7, so "a7". The masks drop the sign-extended bits.
        char[] buf = new char[bytes.length * 2];
        int c = 0;
        for (byte b : bytes) {
            buf[c++] = digits[(b >>> 4) & 0xf];
            buf[c++] = digits[b & 0xf];
        }
        return new String(buf);
    }
    public static String getCachedIdSuffix() {
        String gaidSuffix = AppHelper.getSecureString(ContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""), "");
        // A cached non-empty value returns as is, so the suffix stays fixed even if the settings
        // id later changes.
        if (!TextUtils.isEmpty(gaidSuffix)) {
            return gaidSuffix;
        }
        String gaid = getAndroidIdFromApp();
        String hash = hashString(gaid);
        if (TextUtils.isEmpty(hash)) {
            return "";
        }
        // 取哈希的最后一位作为后缀并缓存
        int len = hash.length();
        // Keeps only the last hex character; a hash ending "...3f" gives "f", already lowercase
        // because HEX_DIGITS is.
        gaidSuffix = hash.substring(len - 1).toLowerCase();
        // Stored so later calls take the early return above.
        AppHelper.putSecureString(ContextProvider.getContext(), StringDecoder.decode(new byte[]{}, ""), gaidSuffix);
        return gaidSuffix;
    }
    /**
     * Null or empty passes; otherwise one or two characters, each in lowercase 0-9a-f. "3f" is
     * true, "3F" false since contains is case-sensitive, "abc" false by length.
     */
    public static boolean isHexString(String gaid){
        if (TextUtils.isEmpty(gaid)){
            return true;
        }
        if (gaid.length() > 2){
            return false;
        }
        String hextag=String.valueOf(HEX_DIGITS);
        for (int i = 0; i < gaid.length(); i++) {
            char chr = gaid.charAt(i);
            if (!hextag.contains(String.valueOf(chr))){
                return false;
            }
        }
        return true;
    }
}
