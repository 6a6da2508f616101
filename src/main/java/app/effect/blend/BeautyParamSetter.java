/*
 * Static setters that take a BeautyParams target and a float level for smoothing, whitening,
 * rosiness or slimming; BlendFilter's matching interface methods forward to them.
 */
package app.effect.blend;

public final class BeautyParamSetter {

    public static void setSmoothing(BeautyParams beautyParams, float smoothing) {
    }

    public static void setWhitening(BeautyParams beautyParams, float whitening) {
    }

    public static void setRosiness(BeautyParams beautyParams, float rosiness) {
    }

    public static void setSlimming(BeautyParams beautyParams, float slimming) {
    }
}
