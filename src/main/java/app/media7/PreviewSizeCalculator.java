/*
 * Chooses a preview short edge from the screen width, capped at maxSize, and shrinks previewSize
 * by the same ratio.
 */
package app.media7;

import android.content.Context;
import android.util.Pair;

import app.files.DeviceInfo;

public class PreviewSizeCalculator {

    public static Pair<Integer, Integer> computePreviewSize(Context context, int maxSize, int previewSize) {
        // 根据设备宽度确定短边
        int deviceWidth = DeviceInfo.getScreenWidth(context);
        int idealSize = deviceWidth > 550 ? 1080 : (deviceWidth < 300 ? 640 : 720);

        // 判断是否低于指定值
        int realSize = Math.min(maxSize, idealSize);

        // 根据输出的短边确定长边
        float scale = ((float) maxSize * 1.0f / (float) realSize);
        int width = realSize;
        // Example: screen width 400 gives 720; with maxSize 1080 the scale is 1.5, so a
        // previewSize of 1920 gives a height of 1280.
        int height = (int) ((float)previewSize / scale);

        Pair<Integer, Integer> sizes = new Pair<>(width, height);
        return sizes;
    }

}
