/*
 * Adapts the inherited BoundIdSource flow with an explicit package and class name for the service
 * intent, and an interface token on the request parcel. isSupported is true only when a context
 * exists and the named package is installed; lookup errors are logged and yield false. The
 * transaction code and query logic come unchanged from the base class.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.Logger2;

public class IntentServiceProvider extends BoundIdSource {

    public IntentServiceProvider(Context context) {
        super(context);
    }

    @Override
    public Intent createIntent() {
        final Intent intent = new Intent();
        intent.setClassName(XorHexCodec.decodeXor("141A18580C021E591312031C15131E13041205031C1513",
                "wuuvvwwww"),
                XorHexCodec.decodeXor("141A1A5B0F021E581312031E16101E13051205031E1610593313011E16121C11241204011E1612",
                        "wuwuuwwvw"));
        return intent;
    }

    @Override
    public boolean isSupported() {
        boolean isSupported = false;
        try {
            if (context != null) {
                // getPackageInfo throws rather than returning null for an absent package, so the
                // catch is what normally leaves this false.
                isSupported = context
                        .getPackageManager()
                        .getPackageInfo(XorHexCodec.decodeXor("14181B580F031E581312011F15101F13051205011F1510",
                                "wwvvuvwvw"), 0) != null;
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
        // The token goes right after the base parcel's contents, ahead of anything the base flow
        // writes later.
        request.writeInterfaceToken(XorHexCodec.decodeXor("16191A5B0C001C5B1210001E16131C11061307001E16135B3C3113031F14101F113C1B02100411141510",
                "uvwuvuuuv"));
        return request;
    }

}
