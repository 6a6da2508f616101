/*
 * Wraps a ContentObserver so each media-store change is logged and then handed to at most one
 * listener; AlbumObserverManager creates two of these and routes both into its delayed refresh.
 */
package gallery.observer;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;

import app.log3.MediaLog;

public class AlbumChangeObserver extends ContentObserver {

    /**
     * Only one listener is held: setListener replaces it, and null stops forwarding while the
     * observer stays registered.
     */
    public AlbumChangeListener listener;

    @Override
    public void onChange(boolean selfChange, Uri uri) {
        super.onChange(selfChange, uri);

        MediaLog.logDebug("AlbumFileObserver", " 图库发生变化 selfChange = " + selfChange + " uri = " + uri.toString());

        if (listener != null) {
            listener.onAlbumChange(selfChange, uri);
        }
    }

    public AlbumChangeObserver(Handler handler) {
        super(handler);
    }

    public void setListener(AlbumChangeListener listener) {
        this.listener = listener;
    }

    public interface AlbumChangeListener {
        void onAlbumChange(boolean selfChange, Uri uri);
    }


}
