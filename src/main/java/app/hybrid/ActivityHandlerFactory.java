/*
 * Creates a non-null FileChooserCallback bound to the given Activity.
 */
package app.hybrid;

import android.app.Activity;

import org.jetbrains.annotations.NotNull;

import app.webview.FileChooserCallback;

public interface ActivityHandlerFactory {

	@NotNull FileChooserCallback createHandler(@NotNull Activity activity);
}
