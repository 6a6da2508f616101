/*
 * Calls ValueAnimator's non-public static setDurationScale through reflection to set the animator
 * duration scale back to 1.0.
 */
package app.ui2;

import android.animation.ValueAnimator;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;

import app.log3.MediaLog;

public class AnimatorScaleUtils {

    @NonNull
    public static Method getDurationScaleMethod() throws NoSuchMethodException {
        Method method = ValueAnimator.class.getDeclaredMethod("setDurationScale", float.class);
        method.setAccessible(true);
        return method;
    }


    public static void resetDurationScale() {
        try {
            Method method = getDurationScaleMethod();
            // The receiver is null because the method is static. Any failure, such as the method
            // being absent, is logged and not thrown.
            method.invoke(null, 1.0f);
        } catch (Exception e) {
            MediaLog.logFull(e,"",true,false);
        }
    }
}
