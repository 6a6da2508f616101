/*
 * Base for identifier sources that bind to a remote service and read one string back through a
 * single binder transaction. query2 checks isSupported, binds with createIntent and blocks on
 * BinderConnection until the binder arrives. It then hands createRequestParcel, createReplyParcel
 * and getTransactionCode to a BinderTransactor and reports the returned string through the
 * callback. Subclasses override these hooks; the defaults give an unsupported source, an empty
 * intent and empty parcels at FIRST_CALL_TRANSACTION. Each query uses a fresh connection and fresh
 * parcels.
 */
package com.dalveren.shpssdk.deviceid.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.text.TextUtils;

import com.dalveren.shpssdk.codec.XorHexCodec;
import com.dalveren.shpssdk.deviceid.api.DeviceIdCallback;
import com.dalveren.shpssdk.deviceid.api.DeviceIdProvider;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public class BoundIdSource implements DeviceIdProvider {
  public BoundIdSource(Context context) {
    this.context = context;
  }

  public Intent createIntent() {
    return new Intent();
  }

  @Override
  public boolean isSupported() {
    return false;
  }

  public Parcel createRequestParcel() {
    return Parcel.obtain();
  }

  public Parcel createReplyParcel() {
    return Parcel.obtain();
  }

  public int getTransactionCode() {
    return IBinder.FIRST_CALL_TRANSACTION;
  }

  @Override
  public void query2(DeviceIdCallback callback) {
    // With a null callback or a null context the call does nothing, and no callback is invoked.
    if ((callback != null) && (null != context))
    {
      if (!isSupported()) {
        // An unsupported source reports false with no message, whereas every runtime failure below
        // reports true with a message.
        callback.onFailure(false, null);
        return;
      }

      BinderConnection connection = new BinderConnection();

      try
      {
        // When binding fails, the connection is still unbound before reporting.
        if (!context.bindService(createIntent(), connection,
          Context.BIND_AUTO_CREATE))
        {
          context.unbindService(connection);
          callback.onFailure(true,
            XorHexCodec.decodeXor("151E19115711161E19", "wwwuwwwwu"));

          return;
        }

        try
        {
          // Blocks until onServiceConnected hands over the binder, for at most 10 seconds. That
          // callback arrives on the main thread, so query2 must not run there.
          IBinder binder = connection.waitForBinder();

          BinderTransactor transactor = new BinderTransactor(binder,
            createRequestParcel(),
            createReplyParcel(),
            getTransactionCode());

          // transactForString recycles both parcels, so they must not be touched after this call.
          String id = transactor.transactForString();

          if (TextUtils.isEmpty(id))
          {
            callback.onFailure(true,
              XorHexCodec.decodeXor("131807020E", "vuwvwwwuw"));
          }
          else
          {
            callback.onSuccess(id);
          }
        }
        finally
        {
          context.unbindService(connection);
        }
      }
      catch (Throwable t)
      {
        // Interrupts, timeouts, remote exceptions and binding errors are all reported with their
        // toString.
        callback.onFailure(true, t.toString());
      }
    }
  }


  /**
   * Public and non-final, so it can be replaced after construction; query2 and the subclass checks
   * treat null as nothing to query.
   */
  public Context context;




  /**
   * Passes the binder from the binding callback to the thread waiting in query2, through a queue
   * that holds at most one element.
   */
  public static final class BinderConnection implements ServiceConnection {

    private BinderConnection() {
    }

    // Blocks until the service has connected, and throws when it has not within 10 seconds (a
    // service whose bind returns no binder never connects); may be called only once.
    public IBinder waitForBinder() throws InterruptedException, TimeoutException {
      if (bound)
      {
        throw new IllegalStateException();
      }

      // Here bound records that the single wait has started, not the binding state; a second call
      // reaches the IllegalStateException above.
      bound = true;

      IBinder binder = binderQueue.poll(10, TimeUnit.SECONDS);
      if (binder == null)
      {
        throw new TimeoutException();
      }

      return binder;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder binder) {
      try
      {
        // The queue has a capacity of 1, so a second delivery made before the first binder is
        // taken blocks here.
        binderQueue.put(binder);
      }
      catch (InterruptedException e)
      {

      }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
    }


    public boolean bound = false;

    private final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
  }



  /**
   * Performs one transaction with parcels it owns. Both parcels are recycled afterwards, so each
   * instance can be used only once.
   */
  public static final class BinderTransactor implements IInterface {
    public String transactForString() throws RemoteException {
      if ((data != null) && reply != null)
      {
        try
        {
          // Flags 0 makes this a blocking two-way call, so the reply is filled by the time
          // transact returns.
          binder.transact(code, data, reply, 0);

          // readException rethrows any exception the remote side wrote into the reply, before the
          // string that follows it is read.
          reply.readException();

          return reply.readString();
        }
        finally
        {
          reply.recycle();
          data.recycle();
        }
      }

      // Null parcels yield null without recycling anything, and query2 reports that as an empty
      // id.
      return null;
    }

    public BinderTransactor(IBinder binder, Parcel data, Parcel reply, int code) {
      this.binder = binder;

      this.data = data;
      this.reply = reply;

      this.code = code;
    }

    @Override
    public IBinder asBinder() {
      return binder;
    }




    private final IBinder binder;

    private final Parcel data;
    private final Parcel reply;

    private final int code;
  }
}
