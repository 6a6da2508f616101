/*
 * Builds the deep link handler list, creating new handler instances on every getModules call
 * rather than reusing any.
 */
package app.deeplink3;

import java.util.List;

import kotlin.collections.CollectionsKt;

import app.deeplink.base.DeepLinkHandler;
import app.deeplink.base.H5DeepLinkProcessor;
import app.deeplink.base.HttpUrlProcessor;
import app.deeplink.base.NativePageProcessor;
import app.deeplink.base.RnEventProcessor;
import app.deeplink.base.RnPageProcessor;

import org.jetbrains.annotations.NotNull;

/**
 * Lists the deep link handlers of this module.
 */
public final class ModuleRegistry {

    /**
     * getModules is static, so this instance is not needed to call it.
     */
    @NotNull
    public static final ModuleRegistry INSTANCE = new ModuleRegistry();

    @NotNull
    public static List<DeepLinkHandler> getModules() {
        // The list keeps the order written, H5DeepLinkProcessor first and HttpUrlProcessor last,
        // so moving an entry changes the order consumers see.
        return CollectionsKt.listOf(
                new H5DeepLinkProcessor(),
                new RnPageProcessor(),
                new DriverAccountProcessor(),
                new BenefitDetailProcessor(),
                new BenefitUseProcessor(),
                new NativePageProcessor(),
                new RnEventProcessor(),
                new UniversalLinkProcessor(),
                new LiveChatUrlProcessor(),
                new HttpUrlProcessor()
        );
    }
}
