package app.view.contract;

import android.view.View;

import androidx.annotation.Nullable;

/**
 * Root view that indicates its loading status.
 *
 * @param <T> The data to load.
 */
public interface LoadableView<T> {

  /**
   * Replace all data.
   *
   * @param data The data to set.
   */
  void setData(@Nullable T data);

  /**
   * Append more data.
   *
   * @param data The data to add.
   */
  void appendData(T data);

  /** Show the empty state of this view. */
  void showEmpty();

  /**
   * Set if the current view is loading.
   *
   * @param isLoading {@code true} if the view shows the loading indicators, {@code false} otherwise.
   */
  void setLoading(boolean isLoading);

  /**
   * Return itself.
   *
   * @return The view that instantiates this interface.
   */
  View getView();

  /** Show this view (a sticker's editable view while a finger is on it). */
  default void show() {
    View view = getView();
    if (view != null) {
      view.setAlpha(1f);
    }
    setVisible(true);
  }

  /**
   * Hide this view.
   *
   * @param keepSpace {@code true} keeps its place in the layout and takes touches while it is not drawn (fully
   *     transparent), {@code false} removes it (gone).
   */
  default void hide(boolean keepSpace) {
    View view = getView();
    if (view != null) {
      if (keepSpace) {
        view.setAlpha(0f);
      } else {
        view.setVisibility(View.GONE);
      }
    }
  }

  /** Show or hide this view, keeping its place in the layout. */
  default void setVisible(boolean visible) {
    View view = getView();
    if (view != null) {
      view.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }
  }
}
