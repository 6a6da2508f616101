/*
 * Builds a non-null list of bridge handlers for the given context.
 */
package app.hybrid;

import android.content.Context;

import java.util.List;

import org.jetbrains.annotations.NotNull;

import bridge.BaseBridgeHandler;

public interface ProviderFactory {

	@NotNull List<BaseBridgeHandler<?, ?>> createProviders(@NotNull Context context);
}
