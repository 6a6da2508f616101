/*
 * Camera preview view that decodes barcodes from preview frames. Each frame first goes to
 * decodeFrame when configProvider is enabled, then, while decoding is on and no earlier task is
 * pending or running, starts one background decode task. Its result becomes a single-item
 * ScanResult2 list: an empty result re-arms a one-shot preview callback so the next frame is
 * tried, while a non-empty one turns decoding off and reports success through the callback. The
 * setters hand their configuration to ScanAlgorithmHelper.
 */
package zxing;

import decoder.CaptchaResult;
import decoder.GalleryPageFragment;
import decoder.OrderCompleteInfo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;

import scanview.ImageSources;

import camera.scan.Decoder;
import camera.scan.ScanSelector;

import camera.api.AncillaryCallback;
import camera.api.ScanAlgorithmHelper;
import camera.api.ScanResult2;

import app.util4.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class ZxingCameraView extends ImageSources {

    @SuppressLint("StaticFieldLeak")
    @Override
    public void onPreviewFrame(final byte[] data, final Camera camera) {
        if (configProvider != null && configProvider.isEnabled()) {
            try {
                decodeFrame(data, camera);
            } catch (final Exception e) {
                // Exceptions from decodeFrame are printed and dropped so the decode-task path
                // below still runs for this frame.
                e.printStackTrace();
            }
        }
        // Only start a new decode task while decoding and no task is pending or running
        if (!decoding || (decodeTask != null && (decodeTask.getStatus() == AsyncTask.Status.PENDING || decodeTask.getStatus() == AsyncTask.Status.RUNNING))) {
            return;
        }

        // One task per accepted frame; the GalleryPageFragment is looked up from the view's
        // context when the task is built.
        decodeTask = new OrderCompleteInfo(camera, data, this, GalleryPageFragment.fromContext(getContext())) {
            @Override
            public CaptchaResult doInBackground(final Void... params) {
                try {
                    return super.doInBackground(params);
                } catch (final Exception error) {
                    // ZXing 解码异常捕获
                    LogHelper.logDebug("CameraZXingView", "ProcessDataTask doInBackground error:" + error);
                    if (ZxingCameraView.this.callback != null) {
                        ZxingCameraView.this.callback.onSpotError(error);
                    }
                }
                // Reached only after an exception; null makes onPostExecute treat the frame as
                // empty and re-arm the camera.
                return null;
            }

            @Override
            public void onPostExecute(final CaptchaResult result) {
                // Results arriving after decoding was turned off, such as after an earlier
                // success, are ignored.
                if (ZxingCameraView.this.decoding) {
                    final String resultStr = result == null ? null : result.text;
                    final List<ScanResult2> list = new ArrayList<>();
                    // The list is built even for a null or empty result but is delivered only on
                    // success.
                    final ScanResult2 resultScan = new ScanResult2(resultStr, 256, 1);
                    list.add(resultScan);
                    if (TextUtils.isEmpty(resultStr)) {
                        try {
                            if (ZxingCameraView.this.camera != null) {
                                // An empty result asks for one more preview frame, which calls
                                // onPreviewFrame again and starts the next decode.
                                ZxingCameraView.this.camera.setOneShotPreviewCallback(ZxingCameraView.this);
                            }
                        } catch (final Exception e) {
                            e.printStackTrace();
                            LogHelper.logError("CameraZXingView", "onPostExecute() setOneShotPreviewCallback() error", e);
                        }
                    } else {
                        // Cleared before the callback so later frames start no new tasks after the
                        // first success.
                        ZxingCameraView.this.decoding = false;
                        if (ZxingCameraView.this.callback != null) {
                            ZxingCameraView.this.callback.onSpotSuccess(list);
                        }
                        LogHelper.logInfo("CameraZXingView", "ZXing result: " + resultStr);
                    }
                }
            }
        }.start();
    }

    public ZxingCameraView(final Context context, final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 设置扫码辅助回调
     *
     * @param ancillaryCallback 辅助回调
     */
    @Override
    @Deprecated
    public void setCameraScanAncillaryCallback(final AncillaryCallback ancillaryCallback) {
        // Each setter passes this view and its argument to ScanAlgorithmHelper, which applies the
        // setting.
        ScanAlgorithmHelper.setCameraScanAncillaryCallback(this, ancillaryCallback);
    }

    /**
     * 设置解码器
     *
     * @param decoder 解码器
     */
    @Override
    public void setCameraXDecoder(@NonNull final Decoder decoder) {
        ScanAlgorithmHelper.setCameraXDecoder(this, decoder);
    }

    /**
     * 设置选择器
     *
     * @param selector The CameraX selector to apply.
     */
    @Override
    @MainThread
    public void setCameraXSelector(final ScanSelector selector) {
        ScanAlgorithmHelper.setCameraXSelector(this, selector);
    }

    /**
     * 设置LifecycleOwner
     *
     * @param lifecycleOwner The lifecycle owner to use
     */
    @Override
    public void setLifecycleOwner(final LifecycleOwner lifecycleOwner) {
        ScanAlgorithmHelper.setLifecycleOwner(this, lifecycleOwner);
    }

    /**
     * 设置扫码算法策略
     *
     * @param strategy 扫码算法策略
     */
    @Override
    @Deprecated
    public void setScanAlgorithmStrategy(final int strategy) {
        ScanAlgorithmHelper.setScanAlgorithmStrategy(this, strategy);
    }
}
