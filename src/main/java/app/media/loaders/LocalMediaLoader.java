/*
 * Base for loaders that read local media through the activity's LoaderManager. loadMedia replaces
 * any earlier loader with one under a fresh id. Its FolderLoaderCallback asks the subclass's
 * createLoader for a CursorLoader, takes only the first finished cursor, and passes it to the
 * subclass's queryMedia on a bolts background task. loadMediaAsync wraps the caller's callback so
 * results are passed on through TaskExecutor2. destroy sets the flag that subclass scans poll and
 * drops the current loader, and configKey should be set before loading for subclasses that read
 * config by it.
 */
package app.media.loaders;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import app.log3.MediaLog;

import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;

import executor.TaskExecutor2;
import bolts.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class LocalMediaLoader {
  public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

  /**
   * Static and shared by all instances, so each loadMedia call gets an id no other loader in the
   * activity is using. It starts past the fixed ids (0 to 5) that LocalMediaManager and the
   * MediaLoaderCallbacks users give the same activity's LoaderManager.
   */
  public static int loaderIdSeed = 100;
  public static int nextLoaderId() {
    return loaderIdSeed++;
  }

  public FragmentActivity activity;
  /**
   * Nothing here clears it, so after destroy any scan that checks it stops early, including scans
   * started by later loadMedia calls.
   */
  public boolean destroyed = false;

  public LoaderManager loaderManager;
  public int loaderId;

  public int mediaType;
  // 图片
  public static final String[] FILE_PROJECTION = {
      MediaStore.MediaColumns._ID,
      MediaStore.MediaColumns.DATA,
      MediaStore.MediaColumns.MIME_TYPE,
      MediaStore.MediaColumns.WIDTH,
      MediaStore.MediaColumns.HEIGHT,
      MediaStore.MediaColumns.DURATION
  };
  public static final String[] MEDIA_TYPES = {String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE),
      String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO)};

  public boolean flag;
  public long maxDuration;
  public long minDuration;

  /**
   * AudioMediaLoader passes this to MediaConfigUtil.getMusicConfig inside createLoader, so it must
   * be set before the loader is created.
   */
  public String configKey = "";

  public interface ResultCallback {
    void onMediaLoaded(List<SSZLocalMediaFolder> folders, boolean isCameraRollAlbum);
  }

  public LocalMediaLoader(FragmentActivity activity, int mediaType, boolean flag, long maxDuration, long minDuration) {
    this.activity = activity;
    this.mediaType = mediaType;
    this.flag = flag;
    this.maxDuration = maxDuration;
    this.minDuration = minDuration;
  }

  /**
   * 根据传入的游标构建文件夹列表，由子类实现
   */
  public void queryMedia(final List<Cursor> cursors, final ResultCallback callback, final boolean shouldRecheckRecorordId, boolean cameraRollAlbum) {
    throw null;
  }

  public CursorLoader createLoader() {
    throw null;
  }

  public void loadMedia(final ResultCallback callback, boolean shouldRecheckRecorordId) {
    // A fresh id is taken on every call because initLoader with an id that is already in use
    // reuses that loader and its cached data instead of querying again; the old loader is
    // destroyed first so it stops delivering to its own callback.
    if (loaderManager != null) {
      loaderManager.destroyLoader(loaderId);
    }
    // 当前Loader的Id
    loaderId = nextLoaderId();
    loaderManager = activity.getSupportLoaderManager();
    FolderLoaderCallback callbackLoader = new FolderLoaderCallback(callback, shouldRecheckRecorordId);
    loaderManager.initLoader(loaderId, null, callbackLoader);
  }

  public void destroy() {
    destroyed = true;
    if (loaderManager != null) {
      loaderManager.destroyLoader(loaderId);
    }
  }

  public void loadMediaAsync(final LocalMediaLoader.ResultCallback callback) {
    // true is passed as shouldRecheckRecorordId, which reaches queryMedia as the includeAll flag.
    loadMedia(new LocalMediaLoader.ResultCallback() {
      @Override
      public void onMediaLoaded(final List<SSZLocalMediaFolder> folders, boolean isCameraRollAlbum) {
        // This outer callback runs on the bolts background thread that did the scan; the caller's
        // callback is dispatched again through TaskExecutor2 instead of being called on that
        // thread.
        TaskExecutor2.getInstance().execute(new Runnable() {
          @Override
          public void run() {
            callback.onMediaLoaded(folders, isCameraRollAlbum);
          }
        });
      }
    }, true);
  }

  public void setConfigKey(String configKey) {
    this.configKey = configKey;
  }

  public class FolderLoaderCallback implements LoaderManager.LoaderCallbacks<Cursor> {
    public ResultCallback callback;
    public boolean includeAll;
    public boolean loaded = false;
    public FolderLoaderCallback(ResultCallback callback, boolean all) {
      this.callback = callback;
      this.includeAll = all;
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
      return createLoader();
    }

    @Override
    public void onLoadFinished(final Loader<Cursor> loader, final Cursor cursor) {
      // LoaderManager can call onLoadFinished again when the data changes; this flag makes each
      // FolderLoaderCallback scan only once, so a new loadMedia call is needed to see later
      // changes.
      if (loaded) return;
      loaded = true;
      // The scan checks every file on disk, so it runs in the background rather than on the thread
      // delivering the loader result.
      Task.callInBackground(new Callable<Object>() {
        @Override
        public Object call() throws Exception {
          final List<Cursor> cursors = new ArrayList<>();
          cursors.add(cursor);
          // cameraRollAlbum is always true on this path.
          queryMedia(cursors, callback, includeAll, true);
          return null;
        }
      });
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
      MediaLog.logDebug("LocalMediaLoader", " onLoaderReset:------>");
    }
  }
}
