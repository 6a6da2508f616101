/*
 * Asks a bound service for an identifier and sends three values with the request: the caller's own
 * package name, a hex digest of the app's first signing certificate and a fixed decoded string. It
 * reuses the binding, waiting and transaction flow of BoundIdSource and supplies only the intent,
 * the support check and the request parcel. isSupported requires one package to be installed with
 * a version code of at least 1. query2 calls createRequestParcel once per query, so the digest is
 * recomputed every time.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Parcel;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.device.Logger2;

import java.security.MessageDigest;

public class AppSignatureIdSource extends BoundIdSource {
  private String getConstantArgument() {
    return XorHexCodec.decodeXor("3A223E33", "uwwwuuvww");
  }

  private String getPackageName() {
    if (context != null)
    {
      return context.getPackageName();
    }

    return null;
  }
  /**
   * Returns null in three cases: the package info cannot be read, there is no signature, or the
   * digest algorithm is unavailable. Only the first signature is hashed, so an app with several
   * signers is identified by its first entry alone. A null result is written into the request
   * parcel as it is.
   */
  private String getSignatureDigest() {
    Signature[] ss = null;

    try
    {
      PackageInfo pi = context.getPackageManager()
        .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);

      ss = pi.signatures;
    }
    catch (Throwable t)
    {
      Logger2.logThrowableAsWarn(t);
      t.printStackTrace();
    }

    if ((ss != null) && (ss.length > 0))
    {
      byte[] certBytes = ss[0].toByteArray();

      MessageDigest md;
      try
      {
        md = MessageDigest.getInstance(XorHexCodec.decodeXor("243F3447", "wwuvuwuvu"));
      }
      catch (Throwable t)
      {
        Logger2.logThrowableAsWarn(t);
        t.printStackTrace();
        md = null;
      }

      if (null != md)
      {
        byte[] fingerprintBytes = md.digest(certBytes);

        StringBuilder sb = new StringBuilder();

        // Two lowercase hex digits per byte
        for (byte b : fingerprintBytes)
        {
          // OR-ing with 0x100 forces a three-digit hex string, so a byte keeps its leading zero:
          // 0x0A becomes 0x10A, giving "10a", and substring(1, 3) yields "0a".
          sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1, 3));
        }

        String appSig = sb.toString();

        return appSig;
      }
    }

    return null;
  }

  public AppSignatureIdSource(Context context) {
    super(context);
  }

  @Override
  public Intent createIntent() {
    Intent intent = new Intent();

    intent.setComponent(new ComponentName(
      XorHexCodec.decodeXor("141918581F120C031607581A0612191C13", "wvuvwwuww"),
      XorHexCodec.decodeXor("16191A581D120C01170558180610191C11583C121218011E130C251004011F1612", "uvwvuwuuv")
    ));

    intent.setAction(
      XorHexCodec.decodeXor("1615021F18195915191A581E130E03160658180613181E135939263238293F3328243324213F3533", "wvvvwwwvv")
    );

    return intent;
  }

  @Override
  public boolean isSupported() {
    try
    {
      if (context != null) {
        PackageInfo pi = context.getPackageManager()
          .getPackageInfo(XorHexCodec.decodeXor("16181A5B1D130E01140559180510181E11", "uwwuuvwuu"), 0);

        long versionCode;

        // getLongVersionCode exists only from API 28; older releases have only the int versionCode
        // field.
        if (Build.VERSION.SDK_INT >= 28)
        {
          versionCode = pi.getLongVersionCode();
        }
        else
        {
          versionCode = pi.versionCode;
        }

        // A missing package makes getPackageInfo throw, and the catch below handles it, so false
        // means either that the package is not installed or that its version code is below 1.
        return (versionCode >= 1);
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

    data.writeInterfaceToken(
      XorHexCodec.decodeXor("161A1A591D130F0116055B180710181F11593C3A07121B3F32", "uuwwuvvuw")
    );

    // Parcel fields are read back in the order they were written, so reordering these three writes
    // changes what the remote side receives after the interface token.
    data.writeString(getPackageName());
    data.writeString(getSignatureDigest());
    data.writeString(getConstantArgument());

    return data;
  }
}
