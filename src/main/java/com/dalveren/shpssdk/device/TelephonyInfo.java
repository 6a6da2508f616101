/*
 * Reads SIM details for at most two slots, plus a network interface name. getDeviceIds and
 * getSimTypes loop over slots 0 and 1 and skip any slot whose state check reports it as not ready.
 * For each ready slot they map the slot index to a subscription id through SubscriptionManager,
 * then call a TelephonyManager method by name through reflection. The per-slot results are joined
 * with encoded separators. getNetworkInterfaceName is independent and returns the display name of
 * the first interface with a non-loopback, non-link-local address.
 */
package com.dalveren.shpssdk.device;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

public class TelephonyInfo {
    private static final String SIM_STATE_METHOD = XorHexCodec.decodeXor("111303251C1B2401160213", "vvwvuvwuw");
    private static final String SIM_ID_METHOD = XorHexCodec.decodeXor("1113013812020119071D390513051702190738171813", "vvuvwvvvu");
    private static final String SIM_TYPE_METHOD = XorHexCodec.decodeXor("1110023B12030019071D210F0512", "vuvuwwwvu");

    /**
     * The state method receives the slot index directly, while the other methods receive a
     * subscription id. Results 0 and 1 count as not ready, and any other number as ready. A
     * non-numeric result makes parseInt throw, and the callers' catch then stops the slot loop.
     */
    private static boolean isSimReady(Context context, int i) {
        Object invokeTelephonyMethod = invokeTelephonyMethod(context, SIM_STATE_METHOD, i);
        if (invokeTelephonyMethod == null) {
            return false;
        }
        int parseInt = Integer.parseInt(invokeTelephonyMethod.toString());
        return (parseInt == 1 || parseInt == 0) ? false : true;
    }

    /**
     * Returns the first qualifying interface in enumeration order, or "" when none qualifies or
     * the enumeration throws.
     */
    public static String getNetworkInterfaceName() {
        String str = null;
        try {
            Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces();
            loop0: while (networkInterfaces.hasMoreElements()) {
                NetworkInterface nextElement = networkInterfaces.nextElement();
                Enumeration<InetAddress> inetAddresses = nextElement.getInetAddresses();
                while (inetAddresses.hasMoreElements()) {
                    InetAddress nextElement2 = inetAddresses.nextElement();
                    if (!nextElement2.isLoopbackAddress() && !nextElement2.isLinkLocalAddress()) {
                        str = nextElement.getDisplayName();
                        break loop0;
                    }
                }
            }
        } catch (Throwable th) {
            Logger2.logThrowableAsWarn(th);
        }
        return !TextUtils.isEmpty(str) ? str : "";
    }

    public static String getDeviceIds(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < 2; i++) {
                if (isSimReady(context, i)) {
                    // The separator is added before the id is read, so a ready slot whose id comes
                    // back empty still leaves a trailing separator.
                    if (sb.length() > 0) {
                        sb.append(XorHexCodec.decodeXor("59", "uwvvvvwwu"));
                    }
                    // A subscription lookup that fails passes -1 to the method. A result that is
                    // not a String throws on the cast and ends the loop, keeping what was built so
                    // far.
                    String string = (String) invokeTelephonyMethod(context, SIM_ID_METHOD, getSimSubscriptionId(context, i));
                    if (!TextUtils.isEmpty(string)) {
                        sb.append(string);
                    }
                }
            }
        } catch (Throwable th) {
            Logger2.logThrowableAsWarn(th);
        }
        return sb.toString();
    }

    public static String getSimTypes(Context context) {
        StringBuilder sb = new StringBuilder();
        try {
            for (int i = 0; i < 2; i++) {
                if (isSimReady(context, i)) {
                    if (sb.length() > 0) {
                        sb.append(XorHexCodec.decodeXor("5A", "vvvvuvwuw"));
                    }
                    Object invokeTelephonyMethod = invokeTelephonyMethod(context, SIM_TYPE_METHOD, getSimSubscriptionId(context, i));
                    // A null or non-Integer result becomes -1, which getSlotTypeLabel sends to its
                    // default label.
                    int intValue = invokeTelephonyMethod instanceof Integer ? ((Integer) invokeTelephonyMethod).intValue() : -1;
                    sb.append(getSlotTypeLabel(intValue));
                }
            }
        } catch (Throwable th) {
            Logger2.logThrowableAsWarn(th);
        }
        return sb.toString();
    }

    // Calls a per-slot TelephonyManager method by name through reflection
    private static Object invokeTelephonyMethod(Context context, String str, int i) {
        // A null context throws here, outside the try, and the exception reaches the caller's
        // catch. getMethod finds only public methods, inherited ones included, that take a single
        // int.
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(XorHexCodec.decodeXor("061F191912", "vwvwwuvuu"));
        try {
            Object invoke = Class.forName(telephonyManager.getClass().getName()).getMethod(str, Integer.TYPE).invoke(telephonyManager, Integer.valueOf(i));
            if (invoke != null) {
                return invoke;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return null;
    }

    /**
     * Maps a numeric type code to an encoded label. Codes 5, 6 and 12 share one label, and any
     * unlisted code, including -1 and 19, falls to the default label.
     */
    private static String getSlotTypeLabel(int i) {
        String str;
        String decodeXor;
        switch (i) {
            default:
                str = "22191C181A0218";
                decodeXor = "wwwvuuvuu";
                break;
            case 1:
                str = "30262524";
                decodeXor = "wvwwuuuww";
                break;
            case 2:
                str = "33333033";
                decodeXor = "vwwvvuwvu";
                break;
            case 3:
                str = "23382224";
                decodeXor = "vuvwuvwuu";
                break;
            case 4:
                str = "35333B37";
                decodeXor = "vwvvvuwwv";
                break;
            case 5:
            case 6:
            case 12:
                str = "32213239";
                decodeXor = "wwvvwuuwu";
                break;
            case 7:
                str = "252223";
                decodeXor = "wvwvvuwvu";
                break;
            case 8:
                str = "3D24332736";
                decodeXor = "uwwwwvuwu";
                break;
            case 9:
                str = "3E26232534";
                decodeXor = "vuvuuvwww";
                break;
            case 10:
                str = "3D242536";
                decodeXor = "uwuwuwuvu";
                break;
            case 11:
                str = "3F323338";
                decodeXor = "vvvvuwvww";
                break;
            case 13:
                str = "3A2230";
                decodeXor = "vvuwvuwvw";
                break;
            case 14:
                str = "333F252733";
                decodeXor = "vwwwwvvuu";
                break;
            case 15:
                str = "3E24273726";
                decodeXor = "vwwvvwuww";
                break;
            case 16:
                str = "32263A";
                decodeXor = "uuwuvvuwv";
                break;
            case 17:
                str = "2232292436313834";
                decodeXor = "vvvwuuuuu";
                break;
            case 18:
                str = "3C213B3738";
                decodeXor = "uvwvvuvwv";
                break;
            case 20:
                str = "3925";
                decodeXor = "wwwwuuvww";
                break;
        }
        return XorHexCodec.decodeXor(str, decodeXor);
    }

    /**
     * Needs API level 22 or higher; below that, or on any reflection error or an empty array, it
     * returns -1. The reflected method takes the slot index and returns an int array, of which
     * only the first element is used.
     */
    private static int getSimSubscriptionId(Context context, int i) {
        try {
            if (Build.VERSION.SDK_INT >= 22) {
                SubscriptionManager systemService = (SubscriptionManager) context.getSystemService(XorHexCodec.decodeXor("02131B10061D1A1B0C290502170516071C05021F181B29061007031F1512", "vvwuvuuuu"));
                Object invoke = Class.forName(systemService.getClass().getName()).getMethod(XorHexCodec.decodeXor("1010022502143F13", "wuvvwvvwv"), Integer.TYPE).invoke(systemService, Integer.valueOf(i));
                return invoke != null ? ((int[]) invoke)[0] : -1;
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return -1;
    }
}
