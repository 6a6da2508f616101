/*
 * Binds to one explicitly named service component and sends a request carrying only an interface
 * token. It relies on BoundIdSource for binding, the default transaction code and reading the
 * string reply. isSupported checks only that a given package is installed; it does not check that
 * the component named in createIntent exists.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.Logger2;

public class ComponentIdSource extends BoundIdSource {
  public ComponentIdSource(Context context) {
    super(context);
  }

  @Override
  public Intent createIntent() {
    Intent intent = new Intent();

    intent.setClassName(
      XorHexCodec.decodeXor("161A1A5805161805021B125917181307191E115B1313001E16131E11061204001E1613", "uuwvvwuvw"),
      XorHexCodec.decodeXor("161A1B5B06141B04001B1258141B1104181C115B1210031C15121C11061307031C15125B3110001C16103F13261007001C1610", "uuvuuuvwu")
    );

    return intent;
  }

  @Override
  public boolean isSupported() {
    try
    {
      if (context != null) {
        // A missing package makes getPackageInfo throw, and the catch turns that into false.
        return (context.getPackageManager().getPackageInfo(
          XorHexCodec.decodeXor("15181A5B06171A0602181059141B12051A1E12591310031F14101E12041207031F1410", "vwwuuvwuw"),
          0) != null);
      }
    }
    catch (Throwable t)
    {
      Logger2.logThrowableAsWarn(t);
      t.printStackTrace();
    }

    return false;
  }

  @Override
  public Parcel createRequestParcel() {
    Parcel data = super.createRequestParcel();

    // The token is written first so the remote side can check it against its interface descriptor
    // before reading anything else.
    data.writeInterfaceToken(
      XorHexCodec.decodeXor("141A1B590617180502191258161B1207191E135B1212031F16131E13061305031F1613593E3113011C15103F13241004011C1510", "wuvwuvuvw")
    );

    return data;
  }
}
