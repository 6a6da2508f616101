/*
 * A progress callback that also exposes its Android View and binds non-null title bar info.
 */
package view;

import android.view.View;

import org.jetbrains.annotations.NotNull;

import progress.BaseProgressCallback;
import ui.titlebar.TitleBarInfo;

public interface ItemView extends BaseProgressCallback {
    View getView();
    void bind(@NotNull TitleBarInfo info);
}
