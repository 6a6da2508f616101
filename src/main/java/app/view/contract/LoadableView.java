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
}
