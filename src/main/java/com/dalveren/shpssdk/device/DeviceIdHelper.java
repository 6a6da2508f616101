package com.dalveren.shpssdk.device;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * Collects telephony identifiers (device ids, MEID, subscriber ids, SIM serials, operator codes).
 * The public getters return "" rather than null when the context is null or a read fails, and a
 * later read only adds to what earlier reads produced.
 */
public class DeviceIdHelper {

    // Reads the primary device id, then looks up a secondary service name via reflection and reads its device id too.
    private static ArrayList getDeviceIdsWithReflectedServiceName(Context context) {
        try {
            // If getDeviceId returns null, trim throws and the catch below returns null. This
            // discards any id already collected, and the caller then gets nothing from this last
            // fallback.
            TelephonyManager tm = (TelephonyManager) context.getSystemService(XorHexCodec.decodeXor("071D191810", "wuvvuvvvu"));
            String realDeviceId = tm.getDeviceId().trim();
            ArrayList arrayList = new ArrayList();
            if (isValidDeviceId(realDeviceId)) {
                arrayList.add(realDeviceId);
            }
            Class<?> cls = Class.forName(XorHexCodec.decodeXor("141A1A5B16181207191E11591C190213071816195901121A13051E181B0E5B271E191B133114140118040F", "wuwuwvvuv"));
            Method lookupMethod = cls.getMethod(XorHexCodec.decodeXor("111301241205001E161338141A12", "vvuwwwvwu"), String.class, int.class);
            String name = (String) lookupMethod.invoke(cls, XorHexCodec.decodeXor("071D191B13", "wuvuvuuvu"), 1);
            // The second service is queried only when the looked-up name is non-empty and differs
            // from one excluded decoded value. Otherwise only the primary id is returned.
            if (!TextUtils.isEmpty(name) && !name.equals(XorHexCodec.decodeXor("051E191912", "uvvwwwvuv"))) {
                String id2 = ((TelephonyManager) context.getSystemService(name)).getDeviceId().trim();
                if (isValidDeviceId(id2)) {
                    arrayList.add(id2);
                }
                return arrayList;
            }
            return arrayList;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * Returns false for the empty string and for any string made of one repeated character, e.g.
     * "AAAA". Returns true once any character differs from the first.
     */
    private static boolean hasVariedChars(String s) {
        int len = s.length();
        if (len <= 0) {
            return false;
        }
        char ch = s.charAt(0);
        for (int i = 0; i < len; i++) {
            if (ch != s.charAt(i)) {
                return true;
            }
        }
        return false;
    }

    public static String getNetworkOperator2(Context c) {
        String networkOperator = "";
        if (c == null) {
            return networkOperator;
        }
        try {
            // From API 22 the operator codes come from the active subscriptions, one entry per
            // SIM. Below that, only the single TelephonyManager value is available.
            if (Build.VERSION.SDK_INT >= 22) {
                networkOperator = getSubscriptionValues(c, XorHexCodec.decodeXor("1B13010218071C1907100414011807", "uvuuwuwvw"));
            } else {
                networkOperator = ((TelephonyManager) c.getSystemService(XorHexCodec.decodeXor("061E1A1913", "vvuwvwwwv"))).getNetworkOperator();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return networkOperator;
    }

    public static String getSimSerialNumber2(Context context) {

        String deviceValue = "";
        if (context == null) {
            return deviceValue;
        }
        try {

            // The permission check is needed only from API 23, where runtime permissions apply. On
            // API 22 the subscription read runs unchecked, and a SecurityException there is caught
            // and leaves "".
            if (Build.VERSION.SDK_INT >= 23) {
                if (!DeviceInfo.hasPermission(context, XorHexCodec.decodeXor("171812071A1E13590513041B1C06041E181B582433343128273F3A3833292621362332", "vvvuuwwwu"))) {
                    return deviceValue;
                }
                deviceValue = getSubscriptionValues(context, XorHexCodec.decodeXor("1F14161E11", "vwuwuwvvw"));

            } else if (Build.VERSION.SDK_INT == 22) {
                deviceValue = getSubscriptionValues(context, XorHexCodec.decodeXor("1F16151F11", "vuvvuwvvu"));

            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(XorHexCodec.decodeXor("051F1A1913", "uwuwvvuuw"));
                // Below API 22 the platform value is returned as is, so this may be null rather
                // than "".
                deviceValue = telephonyManager.getSimSerialNumber();
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
        return deviceValue;
    }

    // Invokes a reflected per-slot method on a system service for slots 0 and 1.
    private static ArrayList getDeviceIdsBySlotReflection(Context context) {
        try {
            Class<?> reflectedClass = Class.forName(XorHexCodec.decodeXor("16191107181C125B03121B10051F1A180C593A241C1823101A10071F181B0C3A141814101205", "wwuuwuvuw"));

            // If the service is null, invoking the instance method throws. This lands in the catch
            // and yields null, the signal for the caller to try the next strategy.
            Object service = context.getSystemService(XorHexCodec.decodeXor("061F1818132A1A051F1B", "vwwvvuwvv"));
            Method slotMethod = reflectedClass.getMethod(XorHexCodec.decodeXor("1213013210011F14133C12", "uvuvuwvwv"), Integer.TYPE);

            ArrayList arrayList = new ArrayList();

            Object obj2 = slotMethod.invoke(service, 0);
            // Slots 0 and 1 are read independently. A non-String result or an id failing
            // isValidDeviceId is skipped without affecting the other slot.
            if (obj2 instanceof String) {
                String realDeviceId = ((String) obj2).trim();
                if (isValidDeviceId(realDeviceId)) {
                    arrayList.add(realDeviceId);
                }
            }

            Object obj3 = slotMethod.invoke(service, 1);
            if (obj3 instanceof String) {
                String realDeviceId = ((String) obj3).trim();
                if (isValidDeviceId(realDeviceId)) {
                    arrayList.add(realDeviceId);
                }
            }

            return arrayList;
        } catch (Throwable e) {
        }
        return null;
    }

    private static ArrayList getDeviceIdsByMethod(Context context, String methodName) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(XorHexCodec.decodeXor("071E1A1812", "wvuvwvvuu"));

            Class<?> cls = Class.forName(XorHexCodec.decodeXor("16191B5B16191304181C12581C1903120419141A5801121B12061F1A180F5B271F181812", "uvvuwwwvw"));
            // These defaults of 0 and 1 stay in force if either static field is missing,
            // inaccessible or not an Integer. The inner catch keeps a failed field lookup from
            // aborting the id reads.
            int secondIndex = 1;
            int firstIndex = 0;
            try {
                Field firstField = cls.getField(XorHexCodec.decodeXor("31303A3E393F29243E3B2A46", "vuwwwvvww"));
                firstField.setAccessible(true);
                Object firstValue = firstField.get(null);
                if (firstValue instanceof Integer) {
                    firstIndex = (Integer) firstValue;
                }

                Field secondField = cls.getField(XorHexCodec.decodeXor("32333B3F383E28263F382944", "uvvvvwwuv"));
                secondField.setAccessible(true);
                Object secondValue = secondField.get(null);
                if (secondValue instanceof Integer) {
                    secondIndex = (Integer) secondValue;
                }
            } catch (Throwable e) {
            }

            // getDeclaredMethod finds only methods declared on TelephonyManager itself, not on its
            // superclasses. A method name not found there throws and yields null.
            Method getMethod = TelephonyManager.class.getDeclaredMethod(methodName, Integer.TYPE);

            // Returns an empty list, not null, when neither slot gives a valid id. The caller
            // treats null and empty alike.
            if (tm != null) {
                ArrayList arrayList = new ArrayList();
                Object obj = getMethod.invoke(tm, firstIndex);
                if (obj instanceof java.lang.String) {
                    String realDeviceId = ((String) obj).trim();
                    if (isValidDeviceId(realDeviceId)) {
                        arrayList.add(realDeviceId);
                    }
                }

                Object obj2 = getMethod.invoke(tm, secondIndex);
                if (obj2 instanceof java.lang.String) {
                    String realDeviceId = ((String) obj2).trim();
                    if (isValidDeviceId(realDeviceId)) {
                        arrayList.add(realDeviceId);
                    }
                }
                return arrayList;
            }
        } catch (Throwable th) {
        }
        return null;
    }

    public static String getMeid(Context context) {

        if (context == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        try {

            // getMeid(slot) exists from API 26. Between 23 and 25 a reflected read is used behind
            // the permission check, and below 23 it is used without one.
            if (Build.VERSION.SDK_INT >= 26) {

                if (DeviceInfo.hasPermission(context, XorHexCodec.decodeXor("16191307191E11580512051A1C05041C191B592532343228253E3A3932282622362133", "wwwuvwuvu"))) {

                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(XorHexCodec.decodeXor("061D181912", "vuwwwwuvu"));

                    int phoneCount = telephonyManager.getPhoneCount();

                    String simMeid = telephonyManager.getMeid(0);
                    if (!TextUtils.isEmpty(simMeid)) {
                        sb.append(simMeid);
                    }

                    String simMeid2 = null;
                    // The second slot is read only when exactly two phones are reported. The comma
                    // is added only when something precedes it, so a missing first MEID gives no
                    // leading comma.
                    if (phoneCount == 2) {
                        simMeid2 = telephonyManager.getMeid(1);
                    }

                    if (!TextUtils.isEmpty(simMeid2)) {
                        if (sb.length() > 0) {
                            sb.append(',');
                        }
                        sb.append(simMeid2);
                    }
                }

            } else if (Build.VERSION.SDK_INT >= 23) {
                if (DeviceInfo.hasPermission(context, XorHexCodec.decodeXor("171811041A1E1159061304181F06041C1818582430373128253F3938332A2521362132", "vvuvuwuwv"))) {
                    String value = readReflectedString();
                    if (!TextUtils.isEmpty(value)) {
                        sb.append(value);
                    }
                }
            } else {
                String value = readReflectedString();
                if (!TextUtils.isEmpty(value)) {
                    sb.append(value);
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    @SuppressLint("MissingPermission")
    public static ArrayList<String> getDeviceIds(Context context) {
        ArrayList<String> list = new ArrayList<>();

        TelephonyManager tm = (TelephonyManager) context.getSystemService(XorHexCodec.decodeXor("051E181913", "uvwwvwwvv"));
        String phoneId1 = "";
        try {
            phoneId1 = tm.getDeviceId();
        } catch (Throwable ignored) {
        }

        ArrayList<String> phoneIdList = new ArrayList<>();
        if (isValidDeviceId(phoneId1)) {
            phoneIdList.add(phoneId1);
            list.add(phoneId1);
        }

        // From API 22 at most one extra id is read, and only on API 23+ dual-SIM devices. API 22
        // gets just the primary id.
        if (Build.VERSION.SDK_INT >= 22) {
            int PHONE_COUNT_DUAL_SIM = 2;
            if (Build.VERSION.SDK_INT >= 23) {
                int phoneCount = tm.getPhoneCount();
                if (phoneCount == PHONE_COUNT_DUAL_SIM) {
                    try {
                        String deviceId2 = tm.getDeviceId(1);
                        if (!TextUtils.isEmpty(deviceId2) && isValidDeviceId(deviceId2) && !phoneIdList.contains(deviceId2)) {
                            list.add(deviceId2);
                        }
                    } catch (Throwable th) {
                    }
                }
            }
        } else {
            // Below API 22, two differently named services are probed. Then up to four reflective
            // strategies are tried in order, each only when the previous one returned null or an
            // empty list.
            try {
                TelephonyManager tm2 = (TelephonyManager) context.getSystemService(XorHexCodec.decodeXor("051E181B1246", "uvwuwwwww"));
                String phoneId2 = tm2.getDeviceId();
                if (!TextUtils.isEmpty(phoneId2) && isValidDeviceId(phoneId2) && !phoneIdList.contains(phoneId2)) {
                    phoneIdList.add(phoneId2);
                    list.add(phoneId2);
                }
            } catch (Throwable e) {
            }

            try {
                TelephonyManager tm3 = (TelephonyManager) context.getSystemService(XorHexCodec.decodeXor("061D18191244", "vuwwwvwuw"));
                String phoneId3 = tm3.getDeviceId();
                if (!TextUtils.isEmpty(phoneId3) && isValidDeviceId(phoneId3) && !phoneIdList.contains(phoneId3)) {
                    phoneIdList.add(phoneId3);
                    list.add(phoneId3);
                }
            } catch (Throwable e2) {
            }

            ArrayList<String> realDeviceIds = getDeviceIdsByMethod(context, XorHexCodec.decodeXor("1110013313001F15123F1132121B1F181F", "vuuwvvvvw"));
            if (realDeviceIds == null || realDeviceIds.size() == 0) {
                realDeviceIds = getDeviceIdsByMethod(context, XorHexCodec.decodeXor("11130132121114021902", "vvuvwwuwu"));
            }

            if (realDeviceIds == null || realDeviceIds.size() == 0) {
                realDeviceIds = getDeviceIdsBySlotReflection(context);
            }

            if (realDeviceIds == null || realDeviceIds.size() == 0) {
                realDeviceIds = getDeviceIdsWithReflectedServiceName(context);
            }
            // Ids already found by the direct reads are skipped, so the fallback results only add
            // new ids.
            if (realDeviceIds != null && realDeviceIds.size() > 0) {
                for (int i = 0; i < realDeviceIds.size(); i++) {
                    String deviceId = realDeviceIds.get(i);
                    if (!phoneIdList.contains(deviceId)) {
                        phoneIdList.add(deviceId);
                        list.add(deviceId);
                    }
                }
            }
        }

        return list;
    }

    public static String getSubscriberId2(Context context) {

        String phoneNumber = "";
        if (context == null) {
            return phoneNumber;
        }
        try {
            if (Build.VERSION.SDK_INT >= 23) {
                if (!DeviceInfo.hasPermission(context, XorHexCodec.decodeXor("16181305191F135B0712041A1E05051E1A19592432363229273D383933282422372330", "wvwwvvwuw"))) {
                    return phoneNumber;
                }
                phoneNumber = getSubscriptionValues(context, XorHexCodec.decodeXor("1C1B061C", "uvuuwvwuu"));
            } else if (Build.VERSION.SDK_INT == 22) {
                phoneNumber = getSubscriptionValues(context, XorHexCodec.decodeXor("1F18061E", "vuuwvvuuu"));
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(XorHexCodec.decodeXor("071D191B12", "wuvuwuvvu"));
                phoneNumber = telephonyManager.getSubscriberId();
            }

        } catch (Throwable t) {
            t.printStackTrace();
        }

        return phoneNumber;
    }

    private static String readReflectedString() {
        Object v = ReflectUtils.invokeStaticByNameWithArg(XorHexCodec.decodeXor("161B1105191F135818045B260E0502121B27051A051204021E1304", "wuuwvvwvw"), XorHexCodec.decodeXor("121203", "uwwvvwvuu"),
                String.class, XorHexCodec.decodeXor("041F1959161218145B1B131C13", "vvuwuvuuu"));
        if (v instanceof String) {
            return (String) v;
        } else {
            return null;
        }
    }

    /**
     * Returns "" for a null context, an empty key, no active subscriptions, a thrown exception, or
     * a key that decodes to none of the three values compared below. Callers' keys must decode to
     * one of these.
     */
    private static String getSubscriptionValues(Context context, String key) {
        StringBuilder imei;
        if (context == null || TextUtils.isEmpty(key)) {
            return "";
        }
        try {
            SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(XorHexCodec.decodeXor("02131A13051D1A190F290503140616071E06021F19182A061005001F1513", "vvvvuuuwv"));
            List<SubscriptionInfo> arrayList = subscriptionManager.getActiveSubscriptionInfoList();
            if (arrayList == null || arrayList.isEmpty()) {
                return "";
            }
            imei = new StringBuilder();

            if (TextUtils.equals(key, XorHexCodec.decodeXor("1F16161F13", "vuuvwvwuv"))) {
                for (int i = 0; i < arrayList.size(); i++) {
                    String iccId = arrayList.get(i).getIccId();
                    if (!TextUtils.isEmpty(iccId)) {
                        if (imei.length() > 0) {
                            imei.append(',');
                        }
                        imei.append(iccId);
                    }
                }
                return imei.toString();
            }

            if (TextUtils.equals(key, XorHexCodec.decodeXor("1B10030118041C1905100716021804", "uuwvwvwvu"))) {
                for (int i = 0; i < arrayList.size(); i++) {
                    int mcc = arrayList.get(i).getMcc();
                    int mnc = arrayList.get(i).getMnc();
                    // An mnc from 0 to 9 gets an extra decoded string between mcc and mnc; other
                    // values are appended directly. For example, mcc 310 and mnc 260 give
                    // "310260". Entries are joined by a second decoded string, with none after the
                    // last.
                    if (mnc < 0 || mnc > 9) {
                        imei.append(mcc);
                    } else {
                        imei.append(mcc);
                        imei.append(XorHexCodec.decodeXor("45", "uuwuuuvvw"));
                    }

                    imei.append(mnc);
                    if (i != arrayList.size() - 1) {
                        imei.append(XorHexCodec.decodeXor("5A", "vuvvwwvww"));
                    }
                }
                return imei.toString();
            }

            if (TextUtils.equals(key, XorHexCodec.decodeXor("1C18061F", "uuuvuvvuv"))) {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(XorHexCodec.decodeXor("051F181B12", "uwwuwwvwu"));

                for (int i = 0; i < arrayList.size(); i++) {
                    int subId = arrayList.get(i).getSubscriptionId();
                    // The reflected method is called with each subscription id. Non-String or
                    // empty results are skipped, and the remaining values are joined by commas.
                    Object result = ReflectUtils.invokeMethodWithArg(tm, XorHexCodec.decodeXor("1110032400170616041F1712053C11", "vuwwuuuuv"), Integer.TYPE, subId);
                    if (result instanceof String) {
                        String value = (String) result;
                        if (!TextUtils.isEmpty(value)) {
                            if (imei.length() > 0) {
                                imei.append(',');
                            }
                            imei.append(value);
                        }
                    }
                }
                return imei.toString();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return "";
    }

    /**
     * Accepts only ids of 11 to 19 characters that are not a single repeated character. A
     * 15-character "111111111111111" is rejected, and so are 10- and 20-character ids.
     */
    private static boolean isValidDeviceId(String realDeviceId) {
        if (TextUtils.isEmpty(realDeviceId)) {
            return false;
        }
        int length = realDeviceId.length();
        return 10 < length && length < 20 && hasVariedChars(realDeviceId);
    }
}
