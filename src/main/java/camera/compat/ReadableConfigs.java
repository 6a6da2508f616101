/*
 * Every helper calls getConfig afresh on each use, so each answer follows whatever Config the
 * object returns at that moment, and nothing is cached between calls.
 */
package camera.compat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.camera.core.impl.Config;
import androidx.camera.core.impl.ReadableConfig;

import java.util.Set;

/**
 * Static forms of the {@link ReadableConfig} members, delegating to its config.
 */
public final class ReadableConfigs {

    public static boolean hasOption(
            ReadableConfig readableConfig,
            @NonNull Config.Option<?> opt) {
        return readableConfig.getConfig().containsOption(opt);
    }

    /**
     * Returns nothing; matches are handed one by one to the matcher callback for the options that
     * idStem selects.
     */
    public static void findOptionsMatching(ReadableConfig readableConfig,
            @NonNull String idStem,
            @NonNull Config.OptionMatcher matcher) {
        readableConfig.getConfig().findOptions(idStem, matcher);
    }

    /**
     * Gives the single priority the option is currently read at, whereas prioritiesOf returns the
     * set of all priorities it is stored under.
     */
    @NonNull
    public static Config.OptionPriority priorityOf(
            ReadableConfig readableConfig,
            @NonNull Config.Option<?> option) {
        return readableConfig.getConfig().getOptionPriority(option);
    }

    @NonNull
    public static Set<Config.OptionPriority> prioritiesOf(
            ReadableConfig readableConfig,
            @NonNull Config.Option<?> option) {
        return readableConfig.getConfig().getPriorities(option);
    }

    @NonNull
    public static Set<Config.Option<?>> listOptionsOf(
            ReadableConfig readableConfig) {
        return readableConfig.getConfig().listOptions();
    }

    /**
     * The three value lookups differ only in how they choose a value: getOptionValue passes no
     * fallback, getOptionValueOr returns replacement when the option is absent, and
     * getOptionValueWithPriority reads the value stored under the given priority.
     */
    @Nullable
    public static <ValueT> ValueT getOptionValue(
            ReadableConfig readableConfig,
            @NonNull Config.Option<ValueT> opt) {
        return readableConfig.getConfig().retrieveOption(opt);
    }

    @Nullable
    public static <ValueT> ValueT getOptionValueOr(
            ReadableConfig readableConfig,
            @NonNull Config.Option<ValueT> opt,
            @Nullable ValueT replacement) {
        return readableConfig.getConfig().retrieveOption(opt, replacement);
    }

    @Nullable
    public static <ValueT> ValueT getOptionValueWithPriority(
            ReadableConfig readableConfig,
            @NonNull Config.Option<ValueT> opt,
            @NonNull Config.OptionPriority priority) {
        return readableConfig.getConfig().retrieveOptionWithPriority(opt, priority);
    }
}
