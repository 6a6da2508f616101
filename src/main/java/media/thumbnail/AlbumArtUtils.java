/*
 * Decodes album cover art from the platform media provider into downscaled bitmaps. loadAlbumArt
 * opens the album-art content URI for an album id as a stream and first decodes only the image
 * bounds. It then picks a sample size with calculateSimpleSampleSize and decodes again from a
 * newly opened stream. When the album id is negative, or the album stream cannot be opened, it
 * falls back to loadAlbumArtFromFile. That method opens a file descriptor on a per-song or
 * per-album art URI and sizes the decode with calculateInSampleSize.
 */
package media.thumbnail;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import app.files.DisplayUtils;
import app.files.FileUtils;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class AlbumArtUtils {

    /**
     * Base URI of the media provider's album-art table; ContentUris.withAppendedId adds an album
     * id to it to address one album's image.
     */
    public static final Uri ALBUM_ART_URI = Uri.parse("content://media/external/audio/albumart");


    /**
     * Picks a decode sample size from bounds already read into options. It starts from the smaller
     * of the rounded width and height ratios, then raises the size until the decoded pixel count
     * is at most twice the requested area. Example: 400x300 against 100x100 gives ratios 4 and 3,
     * so 3; then 120000 / 9 = 13333 is within the cap of 20000, so 3 is returned. If neither side
     * exceeds the request, it starts at 1.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outWidth;
        int height = options.outHeight;
        int inSampleSize = 1;
        if (width > reqWidth || height > reqHeight) {
            int widthRatio = Math.round(width / (float) reqWidth);
            int heightRatio = Math.round(height / (float) reqHeight);
            inSampleSize = widthRatio < heightRatio ? widthRatio : heightRatio;
        }
        final float totalPixels = width * height;
        final float totalReqPixelsCap = reqWidth * reqHeight * 2;

        // Each step up divides the decoded pixel count by the square of the new size, so the loop
        // only stops once the area falls under the cap.
        while (totalPixels / (inSampleSize * inSampleSize) > totalReqPixelsCap) {
            inSampleSize++;
        }
        return inSampleSize;
    }

    /**
     * Uses integer division to find the larger whole ratio of either side to target, then steps it
     * back so a side larger than target is not decoded smaller than target. Example: 500x300 with
     * target 200 gives max(2, 1) = 2; the width keeps 2 because 250 >= 200, but 300 / 2 = 150 <
     * 200, so 1 is returned. A 1000x1000 image gives 5, since 1000 / 5 = 200 is not below target.
     */
    public static int calculateSimpleSampleSize(BitmapFactory.Options options, int target) {
        int width = options.outWidth;
        int height = options.outHeight;
        int ratio = Math.max(width / target, height / target);
        // Both sides smaller than target give 0, which is not a usable sample size, so the image
        // is decoded at full size.
        if (ratio == 0) {
            return 1;
        }
        if (ratio > 1) {
            if (width > target && width / ratio < target) {
                ratio--;
            }
            if (height > target && height / ratio < target) {
                ratio--;
            }
        }
        return ratio;
    }

    /**
     * Loads art for a song or album, downscaled toward 58 dp when specifySize is true and toward
     * 200 dp otherwise. Exceptions other than FileNotFoundException propagate to the caller after
     * the stream is closed.
     */
    public static Bitmap loadAlbumArt(Context context, final long songId,
                                      final long albumId, boolean fromDatabaseOrFile,boolean specifySize) {
        // A negative album id leaves no album row to read, so only the per-song art URI is tried;
        // a negative song id as well leaves nothing to load.
        if (albumId < 0) {
            if (songId < 0) {
                return null;
            }
            final Bitmap bitmap = loadAlbumArtFromFile(context, songId, -1);
            if (bitmap != null) {
                return bitmap;
            }
            return null;
        }
        ContentResolver res = context.getContentResolver();
        final Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
        InputStream in = null;
        if (uri != null) {
            try {
                in = res.openInputStream(uri);
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 1;
                options.inJustDecodeBounds = true;
                // This pass fills only outWidth and outHeight but consumes the stream, which is
                // why the stream is closed and reopened before the real decode.
                BitmapFactory.decodeStream(in, null, options);
                if (specifySize) {
                    options.inSampleSize = calculateSimpleSampleSize(options, DisplayUtils.dpToPx(context, 58));
                } else {
                    options.inSampleSize = calculateSimpleSampleSize(options, DisplayUtils.dpToPx(context, 200));
                }
                options.inJustDecodeBounds = false;
                options.inDither = false;
                // ARGB_8888 keeps 4 bytes per pixel here, while the file-descriptor fallback
                // decodes in RGB_565.
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                FileUtils.closeQuietly(in);
                in = res.openInputStream(uri);
                return BitmapFactory.decodeStream(in, null, options);
            } catch (FileNotFoundException e) {
                // The album stream could not be opened, so a file descriptor is tried instead;
                // with albumId known, loadAlbumArtFromFile reads the same album URI but sizes it
                // with calculateInSampleSize at 58 dp.
                final Bitmap bitmap = loadAlbumArtFromFile(context, songId, albumId);
                if (bitmap != null) {
                    // A bitmap with no recognised config is copied to RGB_565, and that copy,
                    // possibly null, is what the caller receives.
                    if (bitmap.getConfig() == null) {
                        Bitmap bitmap1 = bitmap.copy(Bitmap.Config.RGB_565, false);
                        if (bitmap1 != null || !fromDatabaseOrFile) {
                            return bitmap1;
                        }
                        return null;
                    }
                    return bitmap;
                }
                if (!fromDatabaseOrFile) {
                    return bitmap;
                }
                return null;
            } finally {
                // in is null when the first open failed; otherwise the most recently opened stream
                // is closed here.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        return null;
    }

    /**
     * Decodes art through a file descriptor. A negative albumId selects the song's own albumart
     * URI under the audio media table; otherwise the album-art URI is used. Returns null when both
     * ids are negative or the URI cannot be opened, and the descriptor is closed in finally.
     */
    public static Bitmap loadAlbumArtFromFile(Context context, long songId, long albumId) {
        if (albumId < 0 && songId < 0) {
            return null;
        }
        Bitmap bm = null;
        ParcelFileDescriptor pfd = null;
        try
        {
            BitmapFactory.Options options = new BitmapFactory.Options();
            FileDescriptor fd = null;
            if (albumId < 0)
            {
                Uri uri = Uri.parse("content://media/external/audio/media/"
                        + songId + "/albumart");
                pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null)
                {
                    fd = pfd.getFileDescriptor();
                }
            }
            else
            {
                Uri uri = ContentUris.withAppendedId(ALBUM_ART_URI, albumId);
                pfd = context.getContentResolver()
                        .openFileDescriptor(uri, "r");
                if (pfd != null)
                {
                    fd = pfd.getFileDescriptor();
                }
            }
            options.inSampleSize = 1;
            // 只进行大小判断
            options.inJustDecodeBounds = true;
            // 调用此方法得到options得到图片的大小
            BitmapFactory.decodeFileDescriptor(fd, null, options);// /这里直接返回一个null对象
            // The 58 dp square target is converted to pixels for the current display;
            // calculateInSampleSize also caps the decoded area at twice that square.
            int originalWidthAndHeight = DisplayUtils.dpToPx(context, 58);
            options.inSampleSize = calculateInSampleSize(options, originalWidthAndHeight, originalWidthAndHeight);
            options.inJustDecodeBounds = false;
            options.inDither = false;
            // RGB_565 uses 2 bytes per pixel and drops alpha, halving memory compared with
            // ARGB_8888.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            bm = BitmapFactory.decodeFileDescriptor(fd, null, options);
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        finally
        {
            FileUtils.closeQuietly(pfd);
        }
        return bm;
    }

}
