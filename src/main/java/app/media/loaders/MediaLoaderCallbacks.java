/*
 * Bridges an activity's LoaderManager to MediaCursorLoader and hands the results to a
 * LoadCallback. attach must come first, since it supplies the LoaderManager, a weak reference to
 * the activity and the listener. configure sets the loader id and media type, and each loadFolder
 * restarts the loader for one folder. detach destroys the loader and drops the listener, and
 * results and resets are passed on only while the activity is still reachable.
 */
package app.media.loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;

import java.lang.ref.WeakReference;

public class MediaLoaderCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {

  public int mediaType;
  public int loaderId;

  public interface LoadCallback {
    void onContentLoaded(Loader<Cursor> loader, Cursor cursor);

    void onContentReset();
  }

  /**
   * Weak, so holding these callbacks does not keep a finished activity alive.
   */
  public WeakReference<Context> contextRef;
  public LoadCallback listener;
  public LoaderManager loaderManager;

  public MediaLoaderCallbacks() {

  }

  public void attach(@NonNull FragmentActivity activity, @NonNull MediaLoaderCallbacks.LoadCallback callback) {
    contextRef = new WeakReference<>(activity);
    loaderManager = LoaderManager.getInstance(activity);
    listener = callback;
  }

  public void detach() {
    if (loaderManager != null) {
      // The loader is destroyed before the listener is cleared.
      loaderManager.destroyLoader(loaderId);
    }
    listener = null;
  }

  public void configure(int mediaType, int loaderId) {
    this.mediaType = mediaType;
    this.loaderId = loaderId;
  }

  /**
   * Read in onCreateLoader, so a change takes effect on the next loadFolder.
   */
  public void setMediaType(int mediaType) {
    this.mediaType = mediaType;
  }

  public void loadFolder(@Nullable SSZLocalMediaFolder folder) {
    Bundle args = new Bundle();
    args.putParcelable("args_album", folder);
    // restartLoader discards any earlier load under the same id and builds a new one from these
    // args, even for the same folder; loaderManager is only set by attach.
    loaderManager.restartLoader(loaderId, args, this);
  }

  @NonNull
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    Context context = contextRef.get();
    if (context == null) {
      // Thrown when the activity has been garbage collected, since no loader can be built without
      // a Context.
      throw new IllegalArgumentException("Object returned from " + "onCreateLoader" + " must not be null");
    }
    SSZLocalMediaFolder album = args.getParcelable("args_album");
    if (album == null) {
      // The folder must come from loadFolder's bundle; a null folder stops the load here.
      throw new IllegalArgumentException("Object returned from " + "onCreateLoader SSZLocalMediaFolder" + " must not be null");
    }

    return MediaCursorLoader.createLoader(context, album, mediaType);
  }

  @Override
  public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
    // If the activity has been collected, the result is dropped and never reaches the listener.
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    listener.onContentLoaded(loader, data);
  }

  @Override
  public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    Context context = contextRef.get();
    if (context == null) {
      return;
    }
    listener.onContentReset();
  }

}
