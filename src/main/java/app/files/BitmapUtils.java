/*
 * Decodes image files into bitmaps bounded in size and turned upright by their EXIF rotation,
 * reshapes bitmaps (rotate, trim to even size, crop to an aspect ratio or a centred target) and
 * writes them to files or streams. The decode paths read the bounds first, pick a sample size,
 * decode, convert RGBA_F16 output to ARGB_8888 on API 26+, and rotate last. compressImage builds
 * an output path and compresses through decodeScaledBitmap, copying the source file instead when
 * decoding yields nothing. saveBitmapAsync crops in the background, writes a timestamped JPEG and
 * hands its path to a ResultCallback through a second executor.
 */
package app.files;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;

import app.context.ContextHolder;
import executor.TaskExecutor2;
import app.log3.MediaLog;
import app.resid.ResIdGroupOne;
import task.TaskExecutor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

public class BitmapUtils {
    public static final String TAG = "e";

    /**
     * 旋转图片
     */
    public static Bitmap rotateBitmap(Bitmap origin, int orientationDegree) {
        // The rotation is about the origin. Passing filter=true to createBitmap smooths the
        // resampled pixels.
        Matrix matrix = new Matrix();
        matrix.postRotate(orientationDegree);
        Bitmap bitmapTemp = null;
        try {
            // Masking with 0xfffe clears the lowest bit, so an odd side loses one pixel: 1081
            // becomes 1080. If memory runs out, bitmapTemp stays null and the original is
            // returned.
            bitmapTemp = Bitmap.createBitmap(origin, 0, 0, origin.getWidth() & 0xfffe,
                    origin.getHeight() & 0xfffe, matrix, true);
        } catch (OutOfMemoryError error) {
        }
        // When a new bitmap was produced, origin is recycled, so callers must use only the
        // returned bitmap afterwards. On failure, origin comes back untouched.
        Bitmap bitmap = (bitmapTemp != null) ? bitmapTemp : origin;
        if (origin != bitmap) {
            origin.recycle();
        }
        return bitmap;
    }

    /**
     * 缩放图片
     * @param format - 保存的格式
     * @param dstPath - 目标路径
     * @param srcPath - 源路径
     * @param quality - 保存质量
     * @throws FileNotFoundException
     */
    public static void saveScaledBitmap(Bitmap.CompressFormat format, String dstPath, String srcPath,
            int quality, float size, Bitmap.Config inPreferredConfig) throws FileNotFoundException {
        // The single size bounds both width and height. When decoding fails, nothing is written
        // and no file is created.
        Bitmap bmp = decodeScaledBitmap(srcPath, size, size, inPreferredConfig);
        if (bmp != null) {
            // A FileNotFoundException from opening dstPath propagates to the caller.
            FileOutputStream stream = new FileOutputStream(dstPath);
            bmp.compress(format, quality, stream);
            FileUtils.closeQuietly(stream);
        }
    }

    public static void writeBitmapToStream(Bitmap bitmap, OutputStream outstream,
            Bitmap.CompressFormat format, int quality) {
        // A non-null stream is closed on every path, including when bitmap is null, so the caller
        // gives up the stream by calling this.
        if (bitmap == null) {
            if (outstream != null) {
                try {
                    outstream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return;
        }
        if (outstream == null) {
            return;
        }
        try {
            bitmap.compress(format, quality, outstream);
            outstream.flush();
        } catch (FileNotFoundException e2) {
            e2.printStackTrace();
        } catch (IOException e3) {
            e3.printStackTrace();
        } finally {
            try {
                outstream.close();
            } catch (IOException e4) {
                e4.printStackTrace();
            }
        }
    }

    /**
     * Returns any integer divisor, not only powers of two. It starts from the rounded ratio of the
     * axis that needs less shrinking. For 4000x3000 into 1000x750 both ratios are 4, and
     * 12,000,000/16 = 750,000 pixels is within twice the target area, so the result is 4.
     */
    public static int computeSampleSizeFit(int srcWidth, int srcHeight, int dstWidth, int dstHeight) {
        int scale = 1;
        if (srcHeight > dstHeight || srcWidth > dstWidth) {
            int heightScale = Math.round((float) srcHeight / dstHeight);
            int widthScale = Math.round((float) srcWidth / dstWidth);
            scale = Math.min(heightScale, widthScale);
        }
        // 像素总数不能大于目标宽高乘积的两倍
        while ((float) (srcWidth * srcHeight) / (scale * scale) > (float) (dstWidth * dstHeight * 2)) {
            scale++;
        }
        return scale;
    }

    /**
     * Quality is fixed at 100. A FileNotFoundException from opening the path reaches the caller.
     */
    public static void saveBitmap(Bitmap bitmap, Bitmap.CompressFormat fmt, String filename) throws FileNotFoundException {
        FileOutputStream fs = new FileOutputStream(filename);
        bitmap.compress(fmt, 100, fs);
        FileUtils.closeQuietly(fs);
    }

    public static File compressImage(Context pCcontext, String pInputPath, Bitmap.CompressFormat format, Bitmap.Config inPreferredConfig, int quality, float size, String outputDir, String coverPage, String name) {
        // The extension is the lower-cased enum name, so JPEG gives ".jpeg" and PNG gives ".png".
        String output = buildOutputPath(pCcontext, outputDir, pInputPath, format.name().toLowerCase(), coverPage, name);
        long startTime = System.currentTimeMillis();
        MediaLog.logInfo(TAG, "MediaCompressLog 压缩图片开始：" + output);
        FileOutputStream fos = null;
        int flag = 0;
        try {
            MediaLog.logDebug(TAG, "MediaCompressLog compressImage quality="+quality);
            Bitmap newBmp = decodeScaledBitmap(pInputPath, size, size, inPreferredConfig);

            if (null == newBmp) {
                MediaLog.logInfo(TAG, "MediaCompressLog 压缩图片兜底策略");
                // Fallback when decoding yields nothing. The output path is rebuilt with the
                // source's own extension (the dot stripped from splitFileName's second element),
                // and the source file is copied there, uncompressed.
                output = buildOutputPath(pCcontext, outputDir, pInputPath, FileUtils.splitFileName(pInputPath)[1].replace(".", ""), coverPage, name);
                FileUtils.copyFile(new File(pInputPath), new File(output));
            } else {
                MediaLog.logInfo(TAG, "MediaCompressLog 压缩图片兜，newBmp.getWidth()="+newBmp.getWidth()+" ,newBmp.getHeight()="+newBmp.getHeight());
                fos = new FileOutputStream(output);
                newBmp.compress(format, quality, fos);
                // flag is only logged: 1 means the bitmap was compressed, 0 means the source was
                // copied.
                flag = 1;
                // The scaled bitmap is owned here, so it is recycled once written.
                newBmp.recycle();
            }
            MediaLog.logInfo(TAG, "MediaCompressLog 压缩图片结束："+output +" , flag:"+flag+",时间："+(System.currentTimeMillis()-startTime));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            IoUtils.closeQuietly(fos);
        }
        // The File is built from the computed path whether or not anything was written to it.
        return new File(output);
    }

    /**
     * 得到偶数大小的位图
     */
    public static Bitmap cropToEven(Bitmap bitmap) {
        // Returns the same instance when both sides are already even. Otherwise it returns a new
        // bitmap with the last column and/or row dropped, and the input is not recycled.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if ((width % 2) == 0 && (height % 2) == 0) {
            return bitmap;
        }
        Bitmap bitmap2 = Bitmap.createBitmap(bitmap, 0, 0, (width % 2) == 0 ? width : width - 1,
                (height % 2) == 0 ? height : height - 1, null, false);
        return bitmap2;
    }

    /**
     * 从指定坐标（百分比，以图片左上角为原点，左边为x轴向右延申，上边为y轴向下延申）裁剪出指定宽高的图片。
     * 如果指定的坐标（如中心点）无法在图片中包含完整宽高，程序会自动将结果向图片边缘（即右边或左边）偏移。
     * 原图如果小于指定宽高，最终结果会进行放大。
     * 坐标范围不在指定范围（0.0 ~ 1.0）内的话，程序会抛异常。
     * @param bitmap 输入位图
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @param percentX 百分比 x轴
     * @param percentY 百分比 Y轴
     * @return 输出位图
     */
    public static Bitmap cropCenter(Bitmap bitmap, int targetWidth, int targetHeight,
            float percentX, float percentY) {
        // Both percentages are inclusive fractions of the image size, and 0.5 means the centre.
        if (percentX < 0.0f || percentX > 1.0f || percentY < 0.0f || percentY > 1.0f) {
            throw new IllegalArgumentException("horizontalCenterPercent and verticalCenterPercent "
                    + "must be between 0.0f and 1.0f, inclusive.");
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // 图片宽高和目标宽高相等，则直接返回原图片
        if (targetWidth == width && targetHeight == height) {
            return bitmap;
        }
        Matrix m = new Matrix();
        // 目标宽度 与 图片初始化宽度 的倍数
        float scale = Math.max((float) targetWidth / width, (float) targetHeight / height);
        m.setScale(scale, scale);
        int scaledWidth = Math.round(targetWidth / scale);
        int scaledHeight = Math.round(targetHeight / scale);
        // With percentX 0.5 in that example, x = 1000*0.5 - 250 = 250 and y = 250 - 250 = 0.
        int x = (int) (width * percentX - (scaledWidth / 2));
        int y = (int) (height * percentY - (scaledHeight / 2));
        // x and y are clamped into [0, size - region], so a region that would overflow an edge is
        // shifted back inside. The matrix then scales the region to the target size.
        return Bitmap.createBitmap(bitmap, Math.max(Math.min(x, width - scaledWidth), 0),
                Math.max(Math.min(y, height - scaledHeight), 0), scaledWidth, scaledHeight, m, true);
    }

    /**
     * 将Bitmap按指定宽高比居中裁剪
     *
     * @param source   原图
     * @param aspectX  宽
     * @param aspectY  高
     * @param recycled 是否回收
     */
    public static Bitmap cropToAspectRatio(Bitmap source, int aspectX, int aspectY, boolean recycled) {
        // aspectX and aspectY must be non-zero, or the integer divisions below throw
        // ArithmeticException.
        if (source == null) { return null; }
        final int width = source.getWidth();
        final int height = source.getHeight();
        int regionWidth;
        int regionHeight;
        int x;
        int y;
        // For a landscape source, the full height is tried first. For 1920x1080 at 1:1 the region
        // is 1080x1080 at x = 420. If the derived width exceeds the source, the full width is used
        // instead and the region is centred vertically.
        if (width > height) {
            regionHeight = height;
            regionWidth = regionHeight * aspectX / aspectY;
            if (width >= regionWidth) {
                x = (width - regionWidth) / 2;
                y = 0;
            } else {
                regionWidth = width;
                regionHeight = regionWidth * aspectY / aspectX;
                x = 0;
                y = (height - regionHeight) / 2;
            }
        } else {
            // For a portrait or square source, the full width is tried first. For 1080x1920 at
            // 16:9 the height is 1080*9/16 = 607 (truncated) and y = (1920-607)/2 = 656.
            regionWidth = width;
            regionHeight = regionWidth * aspectY / aspectX;
            if (height > regionHeight) {
                x = 0;
                y = (height - regionHeight) / 2;
            } else {
                regionHeight = height;
                regionWidth = regionHeight * aspectX / aspectY;
                x = (width - regionWidth) / 2;
                y = 0;
            }
        }
        Bitmap cropped = Bitmap.createBitmap(source, x, y, regionWidth, regionHeight, null, false);
        // 需要回收原来的位图
        if (recycled && !source.equals(cropped)) {
            if (!source.isRecycled()) {
                source.recycle();
            }
        }
        return cropped;
    }

    public static Bitmap drawableToBitmap(Context mContext, int drawableId) {
        //获取vector图片
        if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.LOLLIPOP) {
            Drawable drawable = mContext.getDrawable(drawableId);
            Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
            drawable.draw(canvas);
            return bitmap;
        } else {
            return BitmapFactory.decodeResource(mContext.getResources(), drawableId);
        }
    }

    /**
     * 以较长边为参考对图片进行固定比例的压缩
     * @param path - 图片路径
     * @param size - 最长边大小
     * @return 压缩后的位图
     */
    public static Bitmap decodeSampledFile(String path, int size) {
        Bitmap rawBitmap = null;
        // The EXIF angle is read before decoding so the result can be turned upright at the end.
        int rotateAngle = readRotationDegrees(path);
        BitmapFactory.Options options = new BitmapFactory.Options();
        // 不加载Bitmap到内存中
        options.inJustDecodeBounds = true;
        // 允许系统回收像素内存
        options.inPurgeable = true;
        options.inInputShareable = true;
        // With inJustDecodeBounds set, this call only fills outWidth and outHeight.
        BitmapFactory.decodeFile(path, options);
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        // For 90 and 270 degrees the sides are swapped to match the displayed orientation before
        // sizing.
        boolean isLong = rotateAngle == 90 || rotateAngle == 270;
        int reqWidth = isLong ? height : width;
        int reqHeight = isLong ? width : height;
        // The result is a power of two, chosen so both sampled sides end below size.
        inSampleSize = computeSampleSize(reqWidth, reqHeight, size, size);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        rawBitmap = BitmapFactory.decodeFile(path, options);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            try {
                // A half-float RGBA_F16 decode is copied to ARGB_8888 and the F16 bitmap is
                // recycled. outConfig exists only from API 26, hence the version check.
                if (options.outConfig == Bitmap.Config.RGBA_F16) {
                    Bitmap result = rawBitmap.copy(Bitmap.Config.ARGB_8888, true);
                    recycleBitmap(rawBitmap);
                    rawBitmap = result;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (rotateAngle != 0) {
            // rotateBitmap recycles the unrotated bitmap when it creates a rotated copy.
            return rotateBitmap(rawBitmap, rotateAngle);
        }
        return rawBitmap;
    }

    /**
     * Same pipeline as decodeSampledFile but with separate width and height bounds, and the sides
     * are not swapped for rotation.
     */
    public static Bitmap decodeFileWithBounds(String path, int maxWidth, int maxHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        options.inPurgeable = true;
        options.inInputShareable = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = computeSampleSize(options.outWidth, options.outHeight, maxWidth, maxHeight);
        options.inJustDecodeBounds = false;
        int rotateAngle = readRotationDegrees(path);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && options.outConfig == Bitmap.Config.RGBA_F16) {
            try {
                Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
                recycleBitmap(bitmap);
                bitmap = result;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (rotateAngle != 0) {
            return rotateBitmap(bitmap, rotateAngle);
        }
        return bitmap;
    }

    public static Bitmap decodeFileForDevice(String path) {
        boolean isTab = false;
        Context context = ContextHolder.getContext();
        // Screens 450dp wide or more get a 2048-pixel bound, and others get 1440.
        if (DeviceInfo.getScreenWidthDp(context) >= 450) {
            isTab = true;
        }
        int size = isTab ? 2048 : 1440;
        return decodeFileWithBounds(path, size, size);
    }

    /**
     * Returns 1 unless a side exceeds its bound. Otherwise it doubles until both sampled sides are
     * strictly below the bounds. For 4000x3000 against 1440 the steps are 2 (2000 still too wide),
     * then 4 (1000x750), so the result is 4.
     */
    public static int computeSampleSize(int srcWidth, int srcHeight, int reqMaxWidth, int reqMaxHeight) {
        int sampleSize = 1;
        if (srcHeight > reqMaxHeight || srcWidth > reqMaxWidth) {
            while (srcHeight / sampleSize >= reqMaxHeight || srcWidth / sampleSize >= reqMaxWidth) {
                sampleSize *= 2;
            }
        }
        return sampleSize;
    }

    public static String buildOutputPath(Context context, String dirPath, String path, String outputFormat, String coverPage, String name) {
        // The directory is created if absent. A mkdirs failure is not checked.
        File outDir = new File(dirPath);
        if (!outDir.exists()) {
            outDir.mkdirs();
        }
        if (TextUtils.isEmpty(coverPage)) {
            coverPage = "";
        }
        // coverPage is used only as a prefix of the derived name. An explicit name is used as
        // given.
        if (TextUtils.isEmpty(name)) {
            String inputPath = FileUtils.getFileName(context, Uri.fromFile(new File(path)));
            name = coverPage + FileUtils.splitFileName(inputPath)[0];
        }
        // The path is the absolute directory, the name, a dot and the format.
        String output = outDir.getAbsolutePath() + File.separator + name + "." + outputFormat;
        return output;
    }

    public static Bitmap createBitmapFromView(View view, int colorResId) {
        if (view == null) {
            return null;
        }
        int width = view.getWidth();
        int height = view.getHeight();

        MediaLog.logDebug(TAG, " generateBitmapFromView width = " + width + " height = " + height);
        // 1. Create bitmap
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        //2. Create canvas with bitmap
        Canvas canvas = new Canvas(bitmap);
        // 3. Draw bg to the canvas
        canvas.drawColor(view.getContext().getResources().getColor(colorResId));
        // 4. Offset the canvas by the view's scroll position
        canvas.translate(-view.getScrollX(), -view.getScrollY());
        // 5. Draw the canvas
        view.draw(canvas);
        return bitmap;
    }

    public static Bitmap createBitmapFromViewDefault(View view) {
        // Uses ResIdGroupOne.secondResId as the background colour resource.
        return createBitmapFromView(view, ResIdGroupOne.secondResId);
    }

    public static int readRotationDegrees(String filePath) {
        int exifOrientation;
        int rotateAngle = 0;
        try {
            ExifInterface exif = new ExifInterface(filePath);
            exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            // An unreadable file is treated as not rotated.
            e.printStackTrace();
            exifOrientation = ExifInterface.ORIENTATION_NORMAL;
        }
        // Only the three pure-rotation orientations map to an angle. Flipped or transposed
        // orientations, and any other value, give 0.
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotateAngle = 90;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotateAngle = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotateAngle = 270;
                break;
        }
        return rotateAngle;
    }

    public static Bitmap decodeScaledBitmap(String path, float maxWidth, float maxHeight, Bitmap.Config inPreferredConfig) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This is a bounds-only pass. outWidth and outHeight are -1 when the header cannot be
        // decoded.
        BitmapFactory.decodeFile(path, options);
        int realWidth = options.outWidth;
        int realHeight = options.outHeight;
        // The sizes then come from the EXIF ImageWidth and ImageLength tags, defaulting to 1 when
        // a tag is missing.
        if (realWidth == -1 || realHeight == -1) {
            try {
                ExifInterface exif = new ExifInterface(path);
                realHeight = exif.getAttributeInt("ImageLength", 1);
                realWidth = exif.getAttributeInt("ImageWidth", 1);
            } catch (IOException e) {
                MediaLog.logVerbose(TAG, "ExifInterface error");
                e.printStackTrace();
            }
        }
        // As a last resort, the whole image is decoded once just to measure it. When that fails,
        // the method returns null.
        if (realWidth <= 0 || realHeight <= 0) {
            Bitmap bmp = BitmapFactory.decodeFile(path);
            if (bmp == null) {
                return null;
            }
            realWidth = bmp.getWidth();
            realHeight = bmp.getHeight();
        }
        int rotateAngle = readRotationDegrees(path);
        // Swapping for 90 and 270 degrees compares the bounds against the upright image.
        if (rotateAngle == 90 || rotateAngle == 270) {
            int i = realHeight;
            realHeight = realWidth;
            realWidth = i;
        }
        float actualRatio = (float) realWidth / (float) realHeight;
        float maxRatio = maxWidth / maxHeight;
        float originWidth = realWidth;
        float originHeight = realHeight;
        // The target keeps the aspect ratio and fits inside the box. For 4000x3000 into 1280x1280,
        // the ratio 1.33 is above 1, so the target is 1280x960. An image already inside the box
        // keeps its own size and sample 1.
        if (realHeight > maxHeight || realWidth > maxWidth) {
            if (actualRatio < maxRatio) {
                realWidth = (int) (maxHeight * actualRatio);
                realHeight = (int) maxHeight;
            } else if (actualRatio > maxRatio) {
                realWidth = (int) maxWidth;
                realHeight = (int) (maxWidth / actualRatio);
            } else {
                realWidth = (int) maxWidth;
                realHeight = (int) maxHeight;
            }
        }
        // For that example, computeSampleSizeFit gives min(round 3.125, round 3.125) = 3.
        int inSampleSize = computeSampleSizeFit((int) originWidth, (int) originHeight, realWidth, realHeight);
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        options.inPurgeable = true;
        options.inInputShareable = true;
        options.inPreferredConfig = inPreferredConfig;
        // A 16 KB scratch buffer is used for decoding.
        options.inTempStorage = new byte[16384];
        Bitmap result = null;
        try {
            result = BitmapFactory.decodeFile(path, options);
            // If decoding by path yields null, the file is decoded again from a FileInputStream
            // with the same options.
            if (result == null) {
                try {
                    InputStream in = new FileInputStream(path);
                    result = BitmapFactory.decodeStream(in, null, options);
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
        if (originHeight <= 0 || originWidth <= 0 || result == null) {
            return null;
        }
        // Rotation runs on the sampled bitmap. If memory runs out, the unrotated bitmap is
        // returned instead. On success, the unrotated bitmap is recycled.
        if (rotateAngle > 0) {
            Bitmap newBitmap;
            Matrix matrix = new Matrix();
            matrix.postRotate(rotateAngle);
            try {
                newBitmap = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
            } catch (OutOfMemoryError error) {
                error.printStackTrace();
                return result;
            }
            recycleBitmap(result);
            return newBitmap;
        }
        return result;
    }

    /**
     * 判断是否是纯色
     */
    public static boolean isSolidColorBitmap(Bitmap bitmap) {
        // A null or recycled input counts as not solid.
        if (bitmap != null && !bitmap.isRecycled()) {
            int newBitmapWidth = 40;
            int newBitmapHeight = 40;
            // The image is shrunk to 40x40 without filtering, so this tests 1600 sampled pixels,
            // not the whole image.
            Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newBitmapWidth, newBitmapHeight, false);
            if (newBitmap == null) {
                MediaLog.logDebug("GenerateCover", "isSolidColorBitmap: fail to create bitmap");
                return false;
            }
            int thumbnailWidth = newBitmap.getWidth();
            int thumbnailHeight = newBitmap.getHeight();
            int pixelCount = thumbnailWidth * thumbnailHeight;
            int[] pixels = new int[pixelCount];
            MediaLog.logDebug("GenerateCover", "isSolidColorBitmap: ready to judge: thumbnailWidth = " + thumbnailWidth +
                    " thumbnailHeight = " + thumbnailHeight +
                    " pixels count = " + pixelCount);
            if (pixelCount <= 0) {
                return false;
            }
            newBitmap.getPixels(pixels, 0, thumbnailWidth, 0, 0, thumbnailWidth, thumbnailHeight);
            int firstPixelRed = (pixels[0] >> 16) & 0xff;
            int firstPixelGreen = (pixels[0] >> 8) & 0xff;
            int firstPixelBlue = (pixels[0]) & 0xff;
            // Each pixel is compared with the first pixel, with a tolerance of 2 per RGB channel.
            // Alpha is ignored, so a colour that differs only in transparency still counts as
            // solid.
            for (int i = 1; i < pixelCount; i++) {
                int currentRed = (pixels[i] >> 16) & 0xff;
                int currentGreen = (pixels[i] >> 8) & 0xff;
                int currentBlue = (pixels[i]) & 0xff;
                if (Math.abs(currentRed - firstPixelRed) > 2 ||
                        Math.abs(currentGreen - firstPixelGreen) > 2 ||
                        Math.abs(currentBlue - firstPixelBlue) > 2) {
                    // The temporary thumbnail is recycled on both return paths.
                    newBitmap.recycle();
                    MediaLog.logDebug("GenerateCover", "isSolidColorBitmap = false, " +
                            "firstPixelRed = " + firstPixelRed +
                            " firstPixelGreen = " + firstPixelGreen +
                            " firstPixelBlue = " + firstPixelBlue +
                            " currentRed = " + currentRed +
                            " currentGreen = " + currentGreen +
                            " currentBlue = " + currentBlue +
                            " i = " + i);
                    return false;
                }
            }
            newBitmap.recycle();
            MediaLog.logDebug("GenerateCover", "isSolidColorBitmap = true");
            return true;
        } else {
            MediaLog.logDebug("GenerateCover", "isSolidColorBitmap: " + (bitmap == null ? "bitmap is null" : " bitmap is recycled"));
        }
        return false;
    }

    /*----------------------------------------保存截图和输出相关-------------------------------------------*/
    public interface ResultCallback {
        /**
         * Receives the absolute path of the JPEG written by saveBitmapToDir.
         */
        void onResult(String path);
    }

    public static Object saveBitmapToDir(Bitmap bitmapSource, int cutW, int cutH, String cutPath, ResultCallback resultCallback) throws Exception {
        Bitmap bitmapCut = bitmapSource;
        //1:居中裁剪
        bitmapCut = BitmapUtils.cropCenter(bitmapCut, cutW, cutH, 0.5f, 0.5f);
        if (bitmapCut == null) return null;

        //2:创建文件
        if (!new File(cutPath).exists()) {
            new File(cutPath).mkdirs();
        }
        // The file name is cutPath joined directly to the timestamp, so cutPath needs a trailing
        // separator. Two saves in the same second share one name, and the later one overwrites the
        // earlier.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
        Date date = new Date();
        String timeStamp = format.format(date);
        File file = new File(cutPath + timeStamp + ".jpg");
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        //开始写入文件
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(file);
            // JPEG is written at quality 100. Write errors are only printed.
            bitmapCut.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // The callback runs on TaskExecutor2 even if writing failed, so the reported path may
        // point to an empty or missing file.
        TaskExecutor2.getInstance().execute(() -> notifyResult(resultCallback, file));
        // The return value is always null. The Object return type lets this method serve as the
        // background task body.
        return null;
    }

    /**
     * 回收bitmap，减少内存消耗
     * @param bitmap
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * 保存bitmap
     */
    @SuppressLint("SimpleDateFormat")
    public static void saveBitmapAsync(Bitmap sourceBitmap, String cutPath, int cutW, int cutH, ResultCallback resultCallback) {
        // The save runs through TaskExecutor.callInBackground. The source bitmap is neither copied
        // nor recycled here, so it must stay valid until the crop has run.
        TaskExecutor.callInBackground(() -> saveBitmapToDir(sourceBitmap, cutW, cutH, cutPath, resultCallback));
    }

    public static int getAllocationByteCount(Bitmap bitmap) {
        return bitmap.getAllocationByteCount();
    }

    public static void notifyResult(ResultCallback callback, File file) {
        // A null callback is silently ignored.
        if (callback != null) {
            callback.onResult(file.getAbsolutePath());
        }
    }
}
