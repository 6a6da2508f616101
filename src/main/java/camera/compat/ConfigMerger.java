/*
 * Merges two CameraX configs into a new immutable bundle without modifying either input.
 * mergeConfigs copies replacement into a mutable bundle, then passes each option of base through
 * mergeOption. That method inserts base's value under base's priority, except for the resolution
 * selector, which is combined from both sides. bothOverrideOrRequired is a standalone priority
 * test that the merge itself does not call.
 */
package camera.compat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ImageOutputConfig;
import androidx.camera.core.impl.MutableOptionsBundle;
import androidx.camera.core.impl.OptionsBundle;
import androidx.camera.core.impl.utils.ResolutionSelectorUtil;
import androidx.camera.core.resolutionselector.ResolutionSelector;

import java.util.Objects;

/**
 * An API that provides a way to merge two {@link Config}s.
 */
public final class ConfigMerger {

    /**
     * Inserts the options of base into a copy of replacement. It will create an empty
     * {@link OptionsBundle} if both are null.
     *
     * @param base        a base value.
     * @param replacement a replacement value.
     * @return the result of merging both.
     */
    @NonNull
    public static Config mergeConfigs(@Nullable Config base, @Nullable Config replacement) {
        // With neither config there is nothing to copy, so the shared empty bundle is returned
        // directly.
        if (base == null && replacement == null) {
            return OptionsBundle.emptyBundle();
        }

        MutableOptionsBundle mutableOptionConfig;
        if (replacement != null) {
            // Copying replacement leaves the caller's config unchanged while base options are
            // inserted into the copy.
            mutableOptionConfig = MutableOptionsBundle.from(replacement);
        } else {
            mutableOptionConfig = MutableOptionsBundle.create();
        }

        if (base != null) {
            for (Config.Option<?> option : base.listOptions()) {
                // The same bundle is passed as both output and secondary config, so for the
                // resolution selector the replacement value already in the copy is read back and
                // combined with base's.
                mergeOption(mutableOptionConfig, mutableOptionConfig, base, option);
            }
        }

        // Freezes the mutable bundle into an immutable OptionsBundle for the caller.
        return OptionsBundle.from(mutableOptionConfig);
    }

    public static boolean bothOverrideOrRequired(
            @NonNull Config.OptionPriority priorityA,
            @NonNull Config.OptionPriority priorityB) {
        // True only for matching high priorities, ALWAYS_OVERRIDE with ALWAYS_OVERRIDE or REQUIRED
        // with REQUIRED; e.g. REQUIRED with OPTIONAL gives false.
        return (priorityA == Config.OptionPriority.ALWAYS_OVERRIDE
                && priorityB == Config.OptionPriority.ALWAYS_OVERRIDE)
                || (priorityA == Config.OptionPriority.REQUIRED
                && priorityB == Config.OptionPriority.REQUIRED);
    }

    public static void mergeOption(@NonNull MutableOptionsBundle output,
            @NonNull Config secondaryConfig,
            @NonNull Config primaryConfig,
            @NonNull Config.Option<?> option) {
        if (Objects.equals(option, ImageOutputConfig.OPTION_RESOLUTION_SELECTOR)) {
            // Resolution selectors of both configs are combined
            ResolutionSelector defaultSelector =
                    (ResolutionSelector) primaryConfig.retrieveOption(option, null);
            ResolutionSelector overrideSelector =
                    (ResolutionSelector) secondaryConfig.retrieveOption(option, null);
            ResolutionSelector mergedSelector = ResolutionSelectorUtil.overrideResolutionSelectors(
                    overrideSelector, defaultSelector);
            output.insertOption((Config.Option) option, primaryConfig.getOptionPriority(option), mergedSelector);
        } else {
            // Every other option takes the primary config's value together with its priority.
            output.insertOption((Config.Option) option, primaryConfig.getOptionPriority(option),
                    primaryConfig.retrieveOption(option));
        }
    }
}
