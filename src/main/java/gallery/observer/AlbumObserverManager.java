/*
 * Watches the device's image collections and turns bursts of media-store changes into one delayed
 * refresh call to the registered listeners. register creates the handler, the listener list and
 * two AlbumChangeObserver instances, one for external and one for internal images. Each observer's
 * callback goes through onAlbumChanged into scheduleNotify, which posts a delayed message; the
 * handler's handleMessage then reaches notifyListeners through dispatchListeners. The manager is a
 * lazily built process-wide singleton, and the registered flag makes register do its setup once
 * until unregister resets it.
 */
package gallery.observer;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import app.context.ContextHolder;

import app.log3.MediaLog;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AlbumObserverManager {

    public static volatile AlbumObserverManager instance;
    public final Context context = ContextHolder.getContext();
    public ObserverHandler handler;
    public List<AlbumListener> listeners;
    public boolean registered = false;
    public ContentResolver contentResolver;
    public AlbumChangeObserver externalObserver;
    public AlbumChangeObserver internalObserver;

    /**
     * Double-checked locking: the volatile field lets other threads see a fully built manager
     * through the unsynchronized null check.
     */
    public static AlbumObserverManager getInstance() {
        if (instance == null) {
            synchronized (AlbumObserverManager.class) {
                if (instance == null) {
                    instance = new AlbumObserverManager();
                }
            }
        }
        return instance;
    }

    // 3 秒内的多次变化只通知一次
    public final void scheduleNotify() {
        // The field is copied to a local because unregister sets it to null; with no handler the
        // change is dropped. Each call cancels the pending message and restarts the 3000 ms wait,
        // so changes at 0 s, 1 s and 2 s give one notification at about 5 s.
        ObserverHandler h = handler;
        if (h == null) return;
        h.removeMessages(0);

        Message message = h.obtainMessage(0);
        h.sendMessageDelayed(message, 3000);
    }

    public static class ObserverHandler extends Handler {

        /**
         * Held weakly so a pending delayed message does not keep the manager reachable.
         */
        public WeakReference<AlbumObserverManager> managerRef;

        public ObserverHandler(AlbumObserverManager manager) {
            this.managerRef = new WeakReference<>(manager);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == 0) {
                dispatchListeners(managerRef.get());
            }
        }
    }

    public void register() {

        if (registered) return;

        // The no-argument Handler binds to the calling thread's Looper, so register must run on a
        // thread that has one, and listeners are notified on that thread.
        handler = new ObserverHandler(this);
        registered = true;
        listeners = new ArrayList<>();
        contentResolver = context.getContentResolver();
        // With a null Handler, onChange arrives on a binder thread; the handler above moves the
        // eventual notification onto its own thread.
        externalObserver = new AlbumChangeObserver(null);
        internalObserver = new AlbumChangeObserver(null);

        // External images are watched with descendants, so item URIs under the collection also
        // fire; internal images match only the collection URI itself.
        contentResolver.registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, externalObserver);
        contentResolver.registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, false, internalObserver);

        externalObserver.setListener(new AlbumChangeObserver.AlbumChangeListener() {
            @Override
            public void onAlbumChange(boolean selfChange, Uri uri) {
                MediaLog.logDebug("AlbumFileObserverManage", " ExternalObserver onAlbumChange uri = " + uri.toString());
                onAlbumChanged(AlbumObserverManager.this);
            }
        });

        // 监听手机图库
        internalObserver.setListener(new AlbumChangeObserver.AlbumChangeListener() {
            @Override
            public void onAlbumChange(boolean selfChange, Uri uri) {
                MediaLog.logDebug("AlbumFileObserverManage", " InternalObserver onAlbumChange uri = " + uri.toString());
                onAlbumChanged(AlbumObserverManager.this);
            }
        });
    }


    public final void notifyListeners() {

        MediaLog.logDebug("AlbumFileObserverManage", " 通知相册更新");

        if (listeners == null || listeners.size() <= 0) return;
        for (AlbumListener listener : listeners) {
            if (listener == null) {
                continue;
            }
            listener.onAlbumRefreshed();
        }
    }

    public void unregister() {

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

        listeners.clear();

        if (externalObserver != null) {
            externalObserver.setListener(null);
            contentResolver.unregisterContentObserver(externalObserver);
            externalObserver = null;
        }

        if (internalObserver != null) {
            internalObserver.setListener(null);
            contentResolver.unregisterContentObserver(internalObserver);
            internalObserver = null;
        }

        registered = false;
    }

    /**
     * listeners is created only in register, so adding, removing and unregistering need a prior
     * register; the contains check keeps the same listener from being added twice.
     */
    public void addListener(AlbumListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public static void onAlbumChanged(AlbumObserverManager manager) {
        manager.scheduleNotify();
    }

    public static void dispatchListeners(AlbumObserverManager manager) {
        manager.notifyListeners();
    }

    public void removeListener(AlbumListener listener) {
        listeners.remove(listener);
    }

    public interface AlbumListener {
        void onAlbumRefreshed();
    }

}
