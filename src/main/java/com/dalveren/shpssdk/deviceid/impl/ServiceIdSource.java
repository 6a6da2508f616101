/*
 * Binds to a service found by action within one package and sends a request carrying only an
 * interface token, using BoundIdSource for the rest of the flow. isSupported requires one package
 * to be installed and at least one service in a package to resolve an action. Those package and
 * action strings are decoded separately from the ones used in createIntent.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.Logger2;

import java.util.List;

public final class ServiceIdSource extends BoundIdSource {
  public ServiceIdSource(Context context) {
    super(context);
  }

  @Override
  public Intent createIntent() {
    Intent intent = new Intent(XorHexCodec.decodeXor("16181A580018131F045B1807131B1312001E161259392532393F332628243327213E3532", "uwwvuwwvw"));

    // Restricting the intent to a package makes it acceptable to bindService, which rejects
    // implicit service intents from API 21 on.
    intent.setPackage(XorHexCodec.decodeXor("15181A591F031600131F591F001E12", "vwwwwvwwv"));

    return intent;
  }

  @Override
  public boolean isSupported() {
    try
    {
      if (context != null) {
        PackageManager pm = context.getPackageManager();

        // The returned info is unused; the call matters only because it throws when the package is
        // missing, and the catch then returns false.
        pm.getPackageInfo(
          XorHexCodec.decodeXor("151918591E001700101F581D001F11", "vvuwvuvwu"),
          0);

        final Intent intent = new Intent(XorHexCodec.decodeXor("15181B590319111E0658180612181210011C1512583826333B3E312528253224203C3430", "vwvwvvuwu"));

        intent.setPackage(XorHexCodec.decodeXor("15191A581E021700101F581F011F13", "vvwvvwvwu"));

        final List<ResolveInfo> services = pm.queryIntentServices(intent, 0);

        // queryIntentServices returns an empty list, not null, when nothing matches.
        return !services.isEmpty();
      }
    }
    catch (Throwable t)
    {
      // Unlike the other sources, this catch logs the warning but prints no stack trace.
      Logger2.logThrowableAsWarn(t);
    }

    return false;
  }

  @Override
  public Parcel createRequestParcel() {
    Parcel data = super.createRequestParcel();

    data.writeInterfaceToken(
      XorHexCodec.decodeXor("16191B590219121F045B190612191213001E161358161E121A58380513183312001F15123C121319031F101F1207251305011F1513", "uvvwwvvvw")
    );

    return data;
  }
}
