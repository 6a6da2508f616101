/*
 * Adapts the inherited BoundIdSource flow to one source. createIntent sets the action and explicit
 * component to bind, and createRequestParcel appends an interface token to the base parcel.
 * getTransactionCode selects transaction 3. isSupported only checks that a given package is
 * installed.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.XorHexCodec;

public class ComponentProvider extends BoundIdSource {

    public ComponentProvider(Context context) {
        super(context);
    }

    @Override
    public Intent createIntent() {
        final Intent intent = new Intent();
        intent.setAction(XorHexCodec.decodeXor("16191A581705020559180516581715031F181B5836353533242528313F33",
                "uvwvvvwvw"));
        intent.setComponent(new ComponentName(XorHexCodec.decodeXor("151A1B5917050306591B061759250306051B131813190217040C333F31",
                "vuvwvvvuw"),
                XorHexCodec.decodeXor("14181B5B170603045B1A04175B2500060719121A131B0214040E313E3358260305061B101A12180117070F333C33241307001C1512",
                        "wwvuvuvwu")));
        return intent;
    }

    @Override
    public boolean isSupported() {
        try {
            // getPackageInfo throws NameNotFoundException for an absent package, and the catch
            // turns that into false.
            context.getPackageManager().getPackageInfo(XorHexCodec.decodeXor("151A1B5814060206591B061758260007051B131813180114050C333F31",
                    "vuvvuuwuw"), 0);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public Parcel createRequestParcel() {
        // The token is written right after the base parcel is created, so the receiving side can
        // check it with enforceInterface before reading any arguments.
        final Parcel request = super.createRequestParcel();
        request.writeInterfaceToken(XorHexCodec.decodeXor("16181B58140500065B180417582603050519101A13180117070C313C33583F311F11341C111B3F1801130713141612",
                "uwvvuvuuu"));
        return request;
    }

    @Override
    public int getTransactionCode() {
        // Replaces the base class's transaction code with 3 for this source.
        return 3;
    }

}
