/*
 * Chooses one DeviceIdProvider for the device when the class is initialized, and routes every
 * support check and identifier query through it. createProvider lowercases Build.MANUFACTURER and
 * compares it against strings produced by XorHexCodec.decodeXor. It picks one of several
 * BoundIdSource subclasses, or BoundIdSource itself when nothing matches. Callers check
 * availability with isSupported, and query gets the identifier or a failure back through a
 * DeviceIdCallback rather than as a return value.
 */
package com.dalveren.shpssdk.deviceid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.RiskTokenManager2;
import com.dalveren.shpssdk.deviceid.api.DeviceIdCallback;
import com.dalveren.shpssdk.deviceid.api.DeviceIdProvider;
import com.dalveren.shpssdk.deviceid.impl.AppSignatureIdSource;
import com.dalveren.shpssdk.deviceid.impl.BoundIdSource;
import com.dalveren.shpssdk.deviceid.impl.ComponentIdSource;
import com.dalveren.shpssdk.deviceid.impl.ComponentProvider;
import com.dalveren.shpssdk.deviceid.impl.ContentQueryProvider;
import com.dalveren.shpssdk.deviceid.impl.IntentServiceProvider;
import com.dalveren.shpssdk.deviceid.impl.ProviderIdSource;
import com.dalveren.shpssdk.deviceid.impl.ProviderQueryProvider;
import com.dalveren.shpssdk.deviceid.impl.ReflectiveIdSource;
import com.dalveren.shpssdk.deviceid.impl.ServiceIdSource;
import com.dalveren.shpssdk.deviceid.impl.ServiceStartProvider;

import java.util.Locale;

public final class DeviceIdManager {

    /**
     * Built during static initialization from the context held by the RiskTokenManager2 singleton
     * at that moment. The chosen source and its context stay fixed for the life of the class.
     */
    private static final DeviceIdProvider provider = createProvider(
            RiskTokenManager2.getInstance().getContext());

    public static boolean isSupported() {
        return provider.isSupported();
    }

    public static void query(DeviceIdCallback callback) {
        // A null callback is dropped without querying anything or reporting a failure.
        if (callback != null) {
            provider.query2(callback);
        }
    }

    // Picks the provider implementation matching the device manufacturer.
    private static DeviceIdProvider createProvider(Context context) {
        final String brand = Build.MANUFACTURER;
        // A null or empty manufacturer becomes the empty string, so the equals chain below never
        // sees null. Locale.ROOT keeps the lowercasing independent of the user's locale.
        final String brandLowerCase = TextUtils.isEmpty(brand) ? "" : brand.toLowerCase(Locale.ROOT);
        final BoundIdSource provider;
        // The branches are checked in order and the first match decides the source, so moving a
        // branch can change which source a device gets.
        if (brandLowerCase.equals(XorHexCodec.decodeXor("1E001701121E", "vuvvwwuww"))
                || brandLowerCase.equals(XorHexCodec.decodeXor("1E19191A04", "vvwuvvuwu"))) {
            provider = new ServiceIdSource(context);
        } else if (brandLowerCase.equals(XorHexCodec.decodeXor("1A05051A", "uuuuvwuvw"))
                || brandLowerCase.equals(XorHexCodec.decodeXor("071316191A13", "uvwuwvuuu"))
                || brandLowerCase.equals(XorHexCodec.decodeXor("191B1205190306", "vuwuuvuvw"))) {
            provider = new AppSignatureIdSource(context);
        } else if (brandLowerCase.equals(XorHexCodec.decodeXor("0C0310", "vwuuvvvvu"))
                || brandLowerCase.equals(XorHexCodec.decodeXor("111207071A121805", "wwuuwwwvw"))
                || brandLowerCase.equals(XorHexCodec.decodeXor("0505031F", "vvvvuwwuv"))) {
            provider = new ServiceStartProvider(context);
        } else if (brandLowerCase.equals(XorHexCodec.decodeXor("1B101B18031A", "wuuwuuwvw"))
                || brandLowerCase.equals(XorHexCodec.decodeXor("1B18011A19190417", "vwuuuvvvu"))) {
            provider = new IntentServiceProvider(context);
        } else if (brandLowerCase.equals(XorHexCodec.decodeXor("04141B04001910", "wuvwuwwuw"))) {
            provider = new ComponentIdSource(context);
        } else if (brandLowerCase.equals(XorHexCodec.decodeXor("18131E0F02", "uvwuwvuvv"))) {
            provider = new ProviderQueryProvider(context);
        } else if (brandLowerCase.equals(XorHexCodec.decodeXor("031F0018", "uvvwuuwvw"))) {
            provider = new ContentQueryProvider(context);
        } else if (brandLowerCase.equals(XorHexCodec.decodeXor("0E1C16181A1C", "vuwwwuwwu"))
                || brandLowerCase.equals(XorHexCodec.decodeXor("171A17141E061E17041E", "uvvwuuvvv"))) {
            provider = new ReflectiveIdSource(context);
        } else if (brandLowerCase.equals(XorHexCodec.decodeXor("14040206", "uwwuuuvvw"))) {
            provider = new ComponentProvider(context);
        } else if (brandLowerCase.equals(XorHexCodec.decodeXor("1800171F17", "vuuvvvvwu"))) {
            provider = new ProviderIdSource(context);
        } else {
            // Fallback when none of the compared values match: the base bound-service source with
            // no overrides.
            provider = new BoundIdSource(context);
        }
        return provider;
    }

}
