package app.abtest;

import androidx.annotation.Nullable;

/** Reads an A/B experiment: its value and its group id (null while the experiment is unknown). */
public interface IABTestUtils {
    @Nullable
    String getString(String experiment);

    @Nullable
    Long getLong(String experiment);
}
