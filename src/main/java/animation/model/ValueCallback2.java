package animation.model;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import animation.BaseAnimation;

/**
 * Supplies a value for an animation; by default the fixed value given to the constructor.
 */
public class ValueCallback2<T> {
    public final FrameInfo<T> frameInfo = new FrameInfo<>();
    public
    @Nullable
    T value;

    public @Nullable
    BaseAnimation<?, ?> animation;

    public ValueCallback2(@Nullable T value) {
        this.value = value;
    }

    /**
     * Returns the value for the given frame information.
     *
     * @param frameInfo The frame information of the current interpolation.
     */
    public @Nullable
    T getValue(FrameInfo<T> frameInfo) {
        // Ignores frameInfo and returns the fixed value. Subclasses override this to compute
        // values per frame.
        return value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable BaseAnimation<?, ?> animation) {
        this.animation = animation;
    }

    @SuppressWarnings("SameParameterValue")
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final @Nullable
    T getInterpolatedValue(float linearKeyframeProgress, float interpolatedKeyframeProgress,
                           T startValue, T endValue, float linearCurrentKeyframeProgress, float interpolatedCurrentKeyframeProgress, float overallProgress) {
        // Bundles all progress values and endpoints into frameInfo, then lets getValue choose the
        // result.
        return getValue(frameInfo.update(linearKeyframeProgress, interpolatedKeyframeProgress, startValue, endValue, linearCurrentKeyframeProgress, interpolatedCurrentKeyframeProgress, overallProgress));
    }
}
