/*
 * Obtains an identifier by calling methods on a class loaded by name at run time, rather than
 * through a service. The constructor loads and instantiates the class and looks up two methods
 * that take a Context; any step that fails leaves its field null. If loading or instantiation
 * fails, both method lookups are skipped. query2 tries the first method, falls back to the second
 * when the result is empty, and reports failure only when both give nothing.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.Context;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.deviceid.api.DeviceIdCallback;
import com.dalveren.shpssdk.device.Logger2;

import java.lang.reflect.Method;

public class ReflectiveIdSource extends BoundIdSource {
  public ReflectiveIdSource(Context context) {
    super(context);
    try
    {
      providerClass = Class.forName(XorHexCodec.decodeXor("161A1B5916181207191C11581E13581F1806195B3F13270419031F1110043E1A061A", "uuvwwvvuv"));

      // newInstance needs an accessible no-argument constructor; if it throws, providerInstance
      // stays null and every later invocation returns null.
      providerInstance = providerClass.newInstance();
    }
    catch (Throwable t)
    {
      Logger2.logThrowableAsWarn(t);
      t.printStackTrace();
      return;
    }

    try
    {
      idMethod = providerClass.getMethod(XorHexCodec.decodeXor("12100138363F32", "uuuwwvvuw"), Context.class);
    }
    catch (Throwable t)
    {
      Logger2.logThrowableAsWarn(t);
      t.printStackTrace();
    }

    try
    {
      altIdMethod = providerClass.getMethod(XorHexCodec.decodeXor("11100332121117001B0220333F33", "vuwvwwvuw"), Context.class);
    }
    catch (Throwable t)
    {
      Logger2.logThrowableAsWarn(t);
      t.printStackTrace();
    }
  }

  @Override
  public boolean isSupported() {
    try
    {
      // This only checks that a class can be loaded and ignores the fields set by the constructor,
      // so with a null instance or null methods query2 still runs and reaches the empty-id
      // failure.
      Class.forName(XorHexCodec.decodeXor("1519185B141811051A1F125B1C11581C1A051A583C1125041A011C1213073C180619", "vvuuuvuwu"));

      return true;
    }
    catch (Throwable t)
    {
      Logger2.logThrowableAsWarn(t);
      t.printStackTrace();
    }

    return false;
  }

  @Override
  public void query2(DeviceIdCallback callback) {
    if ((callback != null) && (null != context))
    {
      if (!isSupported()) {
        callback.onFailure(false, null);
        return;
      }

      // Both invocations run on the calling thread and block it for as long as the invoked methods
      // take.
      String id = invokeForId(context, idMethod);

      if (TextUtils.isEmpty(id))
      {
        id = invokeForId(context, altIdMethod);
      }

      if (TextUtils.isEmpty(id))
      {
        callback.onFailure(true,
          XorHexCodec.decodeXor("121A07030E", "wwwwwwuww"));
      }
      else
      {
        callback.onSuccess(id);
      }
    }
  }


  private String invokeForId(Context context, Method m) {
    if ((null != providerInstance) && (m != null))
    {
      try
      {
        // The cast throws ClassCastException if the method returns a non-string, and the catch
        // turns that into null like any other invocation failure.
        return (String) m.invoke(providerInstance, context);
      }
      catch (Throwable t)
      {
        Logger2.logThrowableAsWarn(t);
        t.printStackTrace();
      }
    }

    return null;
  }


  private Class providerClass;

  /**
   * Null when instantiation failed, in which case invokeForId returns null for both methods.
   */
  private Object providerInstance;

  private Method idMethod;

  private Method altIdMethod;
}
