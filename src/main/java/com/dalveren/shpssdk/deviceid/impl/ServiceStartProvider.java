/*
 * Starts a service by explicit intent, then runs the inherited bound query with this class's
 * intent, interface token and transaction code 3. query2 calls startService first and delegates to
 * BoundIdSource.query2 only when a service component was returned. Otherwise the callback is not
 * called at all, and startService runs even for a null callback. isSupported only checks that a
 * package is installed.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.Logger2;
import com.dalveren.shpssdk.deviceid.api.DeviceIdCallback;

public class ServiceStartProvider extends BoundIdSource {

    public ServiceStartProvider(Context context) {
        super(context);
    }

    /**
     * Returns true only when Context.startService names a started component. Any exception, such
     * as the IllegalStateException newer Android versions throw for starts from the background, is
     * logged and gives false.
     */
    private boolean startService() {
        try {
            final Intent intent = new Intent();
            intent.setClassName(XorHexCodec.decodeXor("1419185818111F11591A0514",
                    "wvuvuuvuw"),
                    XorHexCodec.decodeXor("161918581A131F125818051458041204001F16135B3B04163D1A251004031F1412",
                            "uvuvwwvvv"));
            intent.setAction(XorHexCodec.decodeXor("15191A5B14021B59180517591415031C181B5805031404035B041004001E1613",
                    "vvwuvwuwu"));
            // Sends the calling app's own package name to the started service.
            intent.putExtra(XorHexCodec.decodeXor("14181B59150019591A041658071607161A59071C1119161812",
                    "wwvwwuwww"), context.getPackageName());
            intent.putExtra(XorHexCodec.decodeXor("15181B5B1500185B1A0516580516071718590402181C19061301",
                    "vwvuwuvuw"), true);
            // startService returns null when no matching service exists, which counts as failure.
            return context.startService(intent) != null;
        } catch (Throwable e) {
            Logger2.logThrowableAsWarn(e);
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public Intent createIntent() {
        // Builds the intent handed to the base binding flow. It has its own action and class and
        // also carries the calling package name as an extra.
        final Intent intent = new Intent();
        intent.setClassName(XorHexCodec.decodeXor("141A185918121E11581A0614",
                "wuuwuvwuv"),
                XorHexCodec.decodeXor("1419185918111C11591A051459061007031E14135B3A06143C11241204031E1610",
                        "wvuwuuuuw"));
        intent.setAction(XorHexCodec.decodeXor("15181859140219591805165B1615031E181B58151C1912031859061305031E1512",
                "vwuwvwwwu"));
        intent.putExtra(XorHexCodec.decodeXor("151A18591403195B1B05145B071704161858061E1219171B12",
                "vuuwvvwuv"), context.getPackageName());
        return intent;
    }

    @Override
    public boolean isSupported() {
        // Stays false without a context, or when getPackageInfo throws for an absent package.
        boolean isSupported = false;
        try {
            if (context != null) {
                isSupported = context
                        .getPackageManager()
                        .getPackageInfo(XorHexCodec.decodeXor("1419185B1B131C135B1A0514",
                                "wvuuvwuwu"), 0) != null;
            }
        } catch (Throwable e) {
            Logger2.logThrowableAsWarn(e);
            e.printStackTrace();
        }
        return isSupported;
    }

    @Override
    public Parcel createRequestParcel() {
        final Parcel request = super.createRequestParcel();
        // The token is appended right after the base parcel is created, so the receiving side sees
        // it before any arguments.
        request.writeInterfaceToken(XorHexCodec.decodeXor("141A1B581503195B1B1E17583B04173E113E1901130411171410",
                "wuvvwvwuw"));
        return request;
    }

    @Override
    public void query2(DeviceIdCallback callback) {
        // Binding is attempted only after a successful start; a failed start ends the call with no
        // callback.
        if (startService()) {
            super.query2(callback);
        }
    }

    @Override
    public int getTransactionCode() {
        // Replaces the base transaction code with 3, as for this source's binder request.
        return 3;
    }

}
