/*
 * Coordinates storage permissions and media loading for a picker and reports progress to a
 * LoadListener. For mediaType 4 it owns an AudioMediaLoader and gets one folder back
 * asynchronously. For other types it runs its own album cursor loader under id 1 on the activity's
 * LoaderManager and passes the raw cursor to the listener. requestPermission is the entry point:
 * once access is granted it notifies the listener and calls readLocalMedia, while denials and
 * outcome codes go to the listener and to MediaTracker. setListener should be called before
 * requesting, since each callback is skipped when no listener is set.
 */
package app.media.loaders;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import app.log3.MediaLog;
import app.media.tracking.MediaTracker;
import app.permission.PermissionHelper;
import app.storage.StoragePermissions;

import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import vo.ActivityEventRouter;

public class LocalMediaManager implements LoaderManager.LoaderCallbacks<Cursor> {
  public String TAG = "SSZLoadMediaManager";
  public boolean destroyed = false;
  public Context context;
  public LoaderManager loaderManager;
  public LocalMediaLoader loader;
  public int mediaType;
  /**
   * Only the first constructor sets this; it reaches AlbumCursorLoader and is null when the
   * configKey constructor is used.
   */
  public String filter;
  public TextView textView;
  /**
   * Becomes true once a cursor with rows has been passed to the listener; after that,
   * onLoadFinished stops forwarding cursors.
   */
  public boolean hasMedia;
  public LoadListener listener;
  public boolean loadFinished;
  public ArrayList<SSZLocalMediaFolder> folders = new ArrayList<>();
  public List<SSZLocalMedia> images = new ArrayList<>();
  public String folderName = "";

  public String getFolderName() {
    return folderName;
  }

  public final void clearFolders() {
    if (folders != null) {
      folders.clear();
    }
  }

  /**
   * Returns the index of the first folder whose name equals folderName, and 0 when folderName is
   * empty or nothing matches; with folders "Camera" and "Screenshots" and folderName "Screenshots"
   * it returns 1. An empty list also gives 0, so callers check the size before calling get.
   */
  public final int getSelectedFolderIndex(List<SSZLocalMediaFolder> folders) {
    if (TextUtils.isEmpty(folderName)) return 0;
    int selectedIndex = 0;
    for (int i = 0; i < folders.size(); i++) {
      SSZLocalMediaFolder folder = folders.get(i);
      if (folder.getName().equals(folderName)) {
        selectedIndex = i;
        break;
      }
    }
    return selectedIndex;
  }

  public boolean hasMediaFlag() {
    return hasMedia;
  }

  /**
   * Delegating with an empty configKey means the audio loader would read its config under "",
   * while filter is used only by the album cursor loader for other types.
   */
  public LocalMediaManager(Context context, TextView textView, String filter, int mediaType) {
    this(context, textView, mediaType, "");
    this.filter = filter;
  }

  public LocalMediaManager(Context context, TextView textView, int mediaType, String configKey) {
    this.context = context;
    this.textView = textView;
    this.mediaType = mediaType;
    // The context must be a FragmentActivity in both branches. Non-audio types keep only a
    // LoaderManager and audio keeps only a loader, and readLocalMedia picks its path by the same
    // mediaType test.
    if (mediaType != 4) {
      loaderManager = ((FragmentActivity) this.context).getSupportLoaderManager();
    } else {
      createLoader();
      loader.setConfigKey(configKey);
    }
    if (this.textView != null) {
      this.textView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          // Tapping the text view requests again with force true, which turns on the rationale
          // display.
          requestPermission(true);
        }
      });
    }
  }

  public final void createLoader() {
    if (mediaType == 4) {
      loader = new AudioMediaLoader((FragmentActivity) context, mediaType, false, 0, 0);
    }
  }

  public void requestPermission(final boolean force) {
    PermissionHelper.createRequest((Activity) context).setPermissions(
        mediaType == 4
            ? StoragePermissions.INSTANCE.getLegacyStoragePermissions()
            : StoragePermissions.INSTANCE.getStoragePermissions()
    )
    .setShowRationale(force)
    .setGrantedCallback(new PermissionHelper.GrantedCallback() {
      @Override
      public void onGranted() {
        // onLoadStart and onRequestResult fire before loading starts; the results arrive later
        // through the listener's other methods.
        if (listener != null) {
          listener.onLoadStart();
          listener.onRequestResult(force);
        }
        readLocalMedia();
      }
    })
    .setResultCallback(new PermissionHelper.DecisionCallback() {
      @Override
      public void onDecision(boolean isRejected) {
        if (listener != null) {
          listener.onPermissionDenied(isRejected);
        }
        MediaLog.logDebug(TAG, "Permission Denied!");
      }
    })
    .setListener(new PermissionHelper.PermissionResultListener() {
      @Override
      public void onRationaleNeeded(LinkedHashMap<String, Boolean> propertyNameToRationalePermission) {
        // Tracked only when at least one permission needs a rationale.
        if (propertyNameToRationalePermission != null && propertyNameToRationalePermission.size() > 0) {
          MediaTracker.getTrackingClient().trackPermissionEvent("gallery", ActivityEventRouter.getSourceId(LocalMediaManager.this), "");
        }
      }

      @Override
      public void onResult(int result,
                           LinkedHashMap<String, Boolean> propertyNameToPermissions, List<String> deniedPermissions) {
        // Every outcome is tracked, and codes other than 1, 2 and 3 are sent with an empty reason.
        String reason = null;
        switch (result) {
          case 1: {
            reason = "10";
            break;
          }
          case 2: {
            reason = "11";
            break;
          }
          case 3: {
            reason = "2";
            break;
          }
          default: {
            reason = "";
          }
        }
        MediaTracker.getTrackingClient().trackPermissionEvent("gallery", ActivityEventRouter.getSourceId(LocalMediaManager.this), reason);
      }
    })
    .request2();
  }

  public void destroy() {
    destroyed = true;
    if (loaderManager != null) {
      // Id 1 matches the id readLocalMedia passes to initLoader for non-audio types.
      loaderManager.destroyLoader(1);
    }
    if (loader != null) {
      loader.destroy();
    }
  }

  @NonNull
  @Override
  public Loader<Cursor> onCreateLoader(int i, @Nullable Bundle bundle) {
    // Reset for each new loader and set again by its first result.
    loadFinished = false;
    return AlbumCursorLoader.createAlbumLoader(context, mediaType, filter);
  }

  @Override
  public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    if (listener != null) {
      listener.onLoaderReset2();
    }
  }

  @Override
  public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
    if (!loadFinished) {
      loadFinished = true;
    }
    // A null or empty cursor leaves hasMedia false, so later results still reach the listener;
    // once a cursor with rows arrives, later cursors from the same loader are not passed on.
    if (listener != null && !hasMedia) {
      listener.onCursorLoaded(data);
      hasMedia = !(data == null || data.getCount() <= 0);
    }
  }

  public final void showEmptyState() {
    if (listener != null) {
      listener.onNoMedia();
    }
  }

  public void readLocalMedia() {
    MediaLog.logInfo(TAG, "readLocalMedia | begin");
    if (mediaType == 4) {
      loader.loadMediaAsync(new LocalMediaLoader.ResultCallback() {
        @Override
        public void onMediaLoaded(List<SSZLocalMediaFolder> folders, boolean isCameraRollAlbum) {
          // The audio result arrives on another thread, possibly after destroy; this check keeps
          // late results from reaching the listener.
          if (destroyed) {
            return;
          }
          // Clearing first makes each load replace the stored folder list rather than add to it.
          clearFolders();
          MediaLog.logInfo(TAG, "loadComplete | folders.size=" + folders.size() + " ,flag=" + isCameraRollAlbum);
          // For audio the list always holds the single folder built by AudioMediaLoader, so an
          // empty result reaches the listener as that folder with no entries through
          // onFoldersLoaded.
          if (folders.size() > 0) {
            LocalMediaManager.this.folders.addAll(folders);
            if (listener != null) {
              listener.onFoldersLoaded(LocalMediaManager.this.folders);
            }
            if (mediaType == 4) {
              return;
            }
            int selectedFolderIndex = getSelectedFolderIndex(folders);
            SSZLocalMediaFolder folder = folders.get(selectedFolderIndex);
            String folderName = folder.getName();
            List<SSZLocalMedia> localImg = folder.getImages();
            if (localImg.size() > 0) {
              images = localImg;
              if (listener != null) {
                listener.onImagesLoaded(folderName, LocalMediaManager.this.images, selectedFolderIndex);
              }
              if (localImg.size() > LocalMediaManager.this.images.size()) {
                // 如果库中的图片比较多 则更新图片集合
                MediaLog.logInfo(TAG, "loadComplete | localImg.size=" + localImg.size() + " ,flag=" + isCameraRollAlbum);
                images = localImg;
                if (listener != null) {
                  listener.onImagesLoaded(folderName, LocalMediaManager.this.images, selectedFolderIndex);
                }
              }
            } else {
              showEmptyState();
            }
          } else {
            showEmptyState();
          }
        }
      });
    } else {
      // With the fixed id 1, a repeated call reuses the existing loader and its last cursor rather
      // than starting a new query.
      loaderManager.initLoader(1, null, this);
    }
  }

  public void setListener(LoadListener listener) {
    this.listener = listener;
  }

  public void setFolderName(String folderName) {
    this.folderName = folderName;
  }

  /**
   * On a granted request, onLoadStart and onRequestResult come first, followed by onCursorLoaded
   * for non-audio types or onFoldersLoaded for audio; a refusal gives onPermissionDenied.
   */
  public interface LoadListener {
    void onImagesLoaded(String folderName, List<SSZLocalMedia> images, int folderPosition);
    void onCursorLoaded(Cursor cursor);
    void onRequestResult(boolean isFirst);
    void onPermissionDenied(boolean isRejected);
    void onNoMedia();
    void onFoldersLoaded(List<SSZLocalMediaFolder> folders);
    void onLoadStart();
    void onLoaderReset2();
  }
}
