/*
 * Receives CameraHelper's translated publisher events, sticker progress and time updates, plus
 * ActionHandler's text result through onFileSaved.
 */
package video.combine;

import android.os.Bundle;

import androidx.annotation.Nullable;

public interface EventCallback {
    void onProgress(String keyword, long translateY, long translateX, long translateZ);

    void onError(int code, @Nullable String message);

    void onGameError(int code, @Nullable String message);

    void onConnectFailed();

    void onSuccess();

    void onCancel();

    void onDone();

    void onExtraEvent(Bundle bundle);

    void onTimeUpdate(long total);

    void onStart();

    void onFinish();

    void onFileSaved(String filePath);
}
