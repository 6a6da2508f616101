/*
 * Holds gallery selection state and routes selection work to a pluggable delegate. Selectability,
 * adding, removing, counts and path lookups go to the delegate, falling back to false, -1 or 0
 * when none is set. Page start, end and progress events go to one optional page callback, while
 * selection events are broadcast to a listener list. release() drops the delegate and callback and
 * nulls both lists, so methods touching the lists must not run afterwards.
 */
package app.gallery.ui;

import com.dalveren.sz.sysalia.config.SSZMediaGalleryType;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;

import java.util.ArrayList;
import java.util.List;

public class MediaSelector<T> {

  /**
   * Registration order is the order notifications are delivered.
   */
  public List<SelectionListener> listeners = new ArrayList<>();

  public List<SSZLocalMedia> selectedMedia = new ArrayList<>();

  @SSZMediaGalleryType
  public int mediaType = 0;

  public SelectionDelegate delegate;

  public PageCallback pageListener;

  public interface SelectorListener {
    void onSelectionChanged(MediaSelector selector);
  }

  public int getMediaType() {
    return mediaType;
  }

  public void setMediaType(@SSZMediaGalleryType int mediaType) {
    this.mediaType = mediaType;
  }

  public List<SSZLocalMedia> getSelectedMedia() {
    return selectedMedia;
  }

  /**
   * Keeps the caller's list itself, so release later empties that same list.
   */
  public void setSelectedMedia(List<SSZLocalMedia> selectedMedia) {
    this.selectedMedia = selectedMedia;
  }

  public void setPageListener(PageCallback listener) {
    pageListener = listener;
  }

  public void setDelegate(SelectionDelegate delegate) {
    this.delegate = delegate;
  }

  public interface SelectionDelegate<T> {

    /**
     * 是否可选择
     */
    boolean isSelectable(SSZLocalMedia media);

    void addMedia(int position, SSZLocalMedia media);

    void notifyMediaChanged(int position, SSZLocalMedia media);

    void removeMedia(SSZLocalMedia media);

    int getSelectedCount();

    boolean containsPath(String path);

    int indexOfPath(String path);

    int getMaxSelectNum();

    void openPreview(SSZLocalMediaFolder folder, List<SSZLocalMedia> medias, SSZLocalMedia media, int position);
  }

  public interface SelectionListener {

    void onAdded(int position, SSZLocalMedia media);

    void onRemoved(int position, SSZLocalMedia media);

    void onSelected(int position, SSZLocalMedia media);

    void onCleared();
  }

  public interface PageCallback<T> {

    void onPageStart(int count);

    void onPageEnd(int count);

    void onProgress(long progress, long count);
  }

  public void onProgress(long progress, long count) {
    if (pageListener != null) {
      pageListener.onProgress(progress, count);
    }
  }

  public void onPageStart(int count) {
    if (pageListener != null) {
      pageListener.onPageStart(count);
    }
  }

  public void onPageEnd(int count) {
    if (pageListener != null) {
      pageListener.onPageEnd(count);
    }
  }

  /**
   * Each list is cleared before it is dropped, which also empties any list shared through
   * setSelectedMedia.
   */
  public void release() {
    if (delegate != null) {
      delegate = null;
    }
    if (pageListener != null) {
      pageListener = null;
    }
    if (selectedMedia != null) {
      selectedMedia.clear();
      selectedMedia = null;
    }
    if (listeners != null) {
      listeners.clear();
      listeners = null;
    }
  }

  /**
   * The contains check uses equals, so a listener is registered at most once.
   */
  public void addListener(SelectionListener listener) {
    if (!listeners.contains(listener)) {
      listeners.add(listener);
    }
  }

  /**
   * 判断选择
   */
  public boolean toggleSelect(SSZLocalMedia media) {
      // Never adds. A non-selectable item is removed through the delegate and false is returned; a
      // selectable item returns true unchanged; with no delegate the result is false.
      if (delegate != null) {
      boolean canSelect = delegate.isSelectable(media);
      if (!canSelect) {
        delegate.removeMedia(media);
        return false;
      }
      return true;
    }
    return false;
  }

  public boolean isSelected(SSZLocalMedia media) {
    if (delegate != null) {
      return delegate.isSelectable(media);
    }
    return false;
  }

  public boolean containsPath(String path) {
    if (delegate != null) {
      return delegate.containsPath(path);
    }
    return false;
  }

  /**
   * Calls onAdded on every registered listener, in registration order.
   */
  public void notifyUpdated(int position, SSZLocalMedia media) {
    for (SelectionListener listener : listeners) {
      listener.onAdded(position, media);
    }
  }

  public void notifyRemoved(int position, SSZLocalMedia media) {
    for (SelectionListener listener : listeners) {
      listener.onRemoved(position, media);
    }
  }

  /**
   * Calls onSelected on every registered listener, in registration order.
   */
  public void notifyAdded(int position, SSZLocalMedia media) {
    for (SelectionListener listener : listeners) {
      listener.onSelected(position, media);
    }
  }

  public void notifyCleared() {
    for (SelectionListener listener : listeners) {
      listener.onCleared();
    }
  }

  public void onItemChanged(int position, SSZLocalMedia media) {
    if (delegate != null) {
      delegate.notifyMediaChanged(position, media);
    }
  }

  /**
   * Checks selectability first: a rejected item is removed, an accepted one is added at the given
   * position.
   */
  public void onItemClick(int position, SSZLocalMedia media) {
    // 选择该媒体
    if (delegate != null) {
      boolean canSelect = delegate.isSelectable(media);
      if (!canSelect) {
        delegate.removeMedia(media);
        return;
      }
      delegate.addMedia(position, media);
    }
  }

  /**
   * Adds straight away, without the selectability check that onItemClick applies.
   */
  public void onMediaClick(int position, SSZLocalMedia media) {
    if (delegate != null) {
      delegate.addMedia(position, media);
    }
  }

  /**
   * With no delegate this falls back to -1, and the two counts below fall back to 0.
   */
  public int indexOfPath(String path) {
    return delegate != null ? delegate.indexOfPath(path) : -1;
  }

  public int getMaxSelectCount() {
    return delegate != null ? delegate.getMaxSelectNum() : 0;
  }

  public int getSelectedCount() {
    return delegate != null ? delegate.getSelectedCount() : 0;
  }

  public void openPreview(SSZLocalMediaFolder folder, List<SSZLocalMedia> medias, SSZLocalMedia media, int position) {
    if (delegate != null) {
      delegate.openPreview(folder, medias, media, position);
    }
  }
}
