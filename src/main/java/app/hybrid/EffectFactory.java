/*
 * Creates an ItemView, a ProgressCallback and an ErrorView for a context and a type id; each
 * result is non-null.
 */
package app.hybrid;

import android.content.Context;

import org.jetbrains.annotations.NotNull;

import ui.progress.ProgressCallback;
import view.ItemView;
import errorview.ErrorView;

public interface EffectFactory {

	@NotNull ItemView createPrimaryBuilder(Context context, int typeId);

	@NotNull ProgressCallback createSecondaryBuilder(Context context, int typeId);

	@NotNull ErrorView createTertiaryBuilder(Context context, int typeId);
}
