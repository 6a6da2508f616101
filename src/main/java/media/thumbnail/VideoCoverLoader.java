/*
 * Produces a cover frame for videocover URIs. coverUri builds such a URI from a file path, and
 * decode reads the URI's decoded path back and asks MediaMetadataRetriever for a representative
 * frame.
 */
package media.thumbnail;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import app.files.StringUtils;

import java.io.IOException;

public class VideoCoverLoader extends BaseUriLoader {

    @Override
    public boolean supports(Uri uri) {
        return "videocover".equals(uri.getScheme());
    }

    @Override
    public Bitmap decode(Uri url) {
        // The URI path is used directly as the file path; if setDataSource cannot read it, the
        // exception propagates after the retriever is released.
        String path = url.getPath();
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        Bitmap frameAtTime;
        try {
            mmr.setDataSource(path);
            frameAtTime = mmr.getFrameAtTime();
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return frameAtTime;
    }

    public static Uri coverUri(String path) {
        Uri.Builder builder = new Uri.Builder();
        // A null or empty path appends an empty segment, giving a videocover URI with no usable
        // file path.
        return builder.appendPath(StringUtils.isEmpty(path) ? "" : path)
                .scheme("videocover").build();
    }
}
