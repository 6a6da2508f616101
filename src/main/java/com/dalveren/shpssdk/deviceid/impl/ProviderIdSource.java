/*
 * Reads an identifier from a content provider instead of binding a service, and replaces
 * BoundIdSource's query2 entirely, so the inherited intent, parcel and transaction hooks go
 * unused. It calls one provider method and accepts the reply only when a status integer in the
 * returned Bundle is 0 and the string under another key is non-empty. The source is supported only
 * on Android 10 and later.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.ContentProviderClient;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.deviceid.api.DeviceIdCallback;
import com.dalveren.shpssdk.device.Logger2;

public class ProviderIdSource extends BoundIdSource {
  public ProviderIdSource(Context context) {
    super(context);
  }

  @Override
  public boolean isSupported() {
    return (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q);
  }

  @Override
  public void query2(DeviceIdCallback callback) {
    if ((callback != null) && (null != context))
    {
      if (!isSupported()) {
        callback.onFailure(false, null);
        return;
      }

      ContentProviderClient client = null;

      try
      {
        Uri uri = Uri.parse(XorHexCodec.decodeXor("161818021219024D5A5A1418581902141E145B1E121319031F030C5A1E121319031F030C", "uwvvwwvwu"));

        client = context.getContentResolver()
          .acquireContentProviderClient(uri);

        if (client != null) {
          Bundle output = client.call(XorHexCodec.decodeXor("1210023A373F32", "uuvuvvvvv"), null, null);

          // The default of -1 means a Bundle lacking the status key counts as a failure, not a
          // success.
          if ((output != null) && (output.getInt(XorHexCodec.decodeXor("141A1313", "wuwvuvvwv"), -1) == 0))
          {
            String id = output.getString(XorHexCodec.decodeXor("1F12", "vvwuvwvuv"));

            if (!TextUtils.isEmpty(id))
            {
              callback.onSuccess(id);
              return;
            }
          }
        }

        // Reached for each non-success outcome without an exception: no provider, a null Bundle, a
        // non-zero status or an empty id.
        callback.onFailure(true,
          XorHexCodec.decodeXor("131805030E", "vuuwwvvuu"));
      }
      catch (Throwable t)
      {
        Logger2.logThrowableAsWarn(t);
        callback.onFailure(true, t.toString());
      }
      finally
      {
        if (null != client)
        {
          try
          {
            // close exists only from API 24; release is the older way to free the client.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            {
              client.close();
            }
            else
            {
              client.release();
            }
          }
          catch (Throwable t)
          {
            // ignore
          }
        }
      }
    }
  }
}
