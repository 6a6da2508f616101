/*
 * Static readers for the input dynamic range and input format options of an ImageInputConfig;
 * hasInputDynamicRange tells whether the range was set at all, because the range getter hides its
 * absence.
 */
package camera.compat;

import androidx.annotation.NonNull;
import androidx.camera.core.DynamicRange;
import androidx.camera.core.impl.ImageInputConfig;
import androidx.core.util.Preconditions;

/**
 * Static forms of {@link ImageInputConfig} members.
 */
public final class ImageInputConfigs {

    public static boolean hasInputDynamicRange(ImageInputConfig imageInputConfig) {
        return imageInputConfig.containsOption(ImageInputConfig.OPTION_INPUT_DYNAMIC_RANGE);
    }

    @NonNull
    public static DynamicRange getInputDynamicRange(ImageInputConfig imageInputConfig) {
        // An absent option yields DynamicRange.UNSPECIFIED; checkNotNull throws only if a null
        // value was stored under the key.
        return Preconditions.checkNotNull(imageInputConfig.retrieveOption(ImageInputConfig.OPTION_INPUT_DYNAMIC_RANGE,
                DynamicRange.UNSPECIFIED));
    }

    public static int getInputFormat(ImageInputConfig imageInputConfig) {
        // No fallback is given here, and the stored Integer is unboxed to int on return.
        return imageInputConfig.retrieveOption(ImageInputConfig.OPTION_INPUT_FORMAT);
    }
}
