/*
 * Gets a bitmap for videoframe URIs, which carry a required offset, an optional id query parameter
 * and the file path. For an offset of 0 or below it tries the media provider's mini thumbnail for
 * id, then a thumbnail generated from the file. If those give nothing, or the offset is positive,
 * it extracts the frame nearest that offset with MediaMetadataRetriever.
 */
package media.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

import app.files.IoUtils;

public class VideoFrameLoader extends BaseUriLoader {

    public Context appContext;

    public VideoFrameLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean supports(Uri uri) {
        return "videoframe".equals(uri.getScheme());
    }

    @Override
    public Bitmap decode(Uri uri) {
        // A missing or non-numeric offset throws NumberFormatException here, outside any try.
        long offset = Long.parseLong(uri.getQueryParameter("offset"));
        Bitmap bmp = null;
        if (offset <= 0) {
            // Any exception in the id lookup, including a missing id parameter, is swallowed so
            // that the path-based thumbnail is tried next.
            try {
                long id = Long.parseLong(uri.getQueryParameter("id"));
                if (id >= 0) {
                    bmp = MediaStore.Video.Thumbnails.getThumbnail(appContext.getContentResolver(), id,
                            MediaStore.Images.Thumbnails.MINI_KIND, null);
                }
            } catch (Exception e) {
            }
            if (bmp == null) {
                bmp = ThumbnailUtils.createVideoThumbnail(uri.getPath(),
                        MediaStore.Images.Thumbnails.MINI_KIND);
            }
        }
        // Example: offset 3000000 skips both thumbnail steps and requests the frame near 3
        // seconds, because getFrameAtTime takes microseconds; offset 0 with no thumbnail available
        // also lands here and takes the frame at time 0.
        if (bmp == null) {
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            try {
                retriever.setDataSource(uri.getPath());
                bmp = retriever.getFrameAtTime(offset);
            } finally {
                // Closed in finally so the retriever is released even when setDataSource throws.
                IoUtils.closeQuietly(retriever);
            }
        }
        return bmp;
    }
}
