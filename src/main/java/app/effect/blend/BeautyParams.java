/*
 * Setter contract for four float beauty levels, a mask path string and a release step; BlendFilter
 * implements it.
 */
package app.effect.blend;

public interface BeautyParams {
    void setSmoothing(float smoothing);

    void setWhitening(float whitening);

    void setRosiness(float rosiness);

    void setSlimming(float slimming);

    void setMaskPath(String maskPath);

    void release();
}
