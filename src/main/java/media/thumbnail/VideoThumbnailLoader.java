/*
 * Produces a mini-size thumbnail for video URIs, first from the media provider using the id query
 * parameter and then, if that gives nothing, by generating one from the URI's file path. Unlike
 * VideoFrameLoader it has no frame-extraction fallback, so a null result makes
 * BaseUriLoader.loadData fail.
 */
package media.thumbnail;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.provider.MediaStore;

public class VideoThumbnailLoader extends BaseUriLoader {

    public Context appContext;

    public VideoThumbnailLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean supports(Uri uri) {
        return "video".equals(uri.getScheme());
    }

    @Override
    public Bitmap decode(Uri url) {
        Bitmap bmp = null;
        // A missing or non-numeric id, or any provider error, is swallowed, and a negative id
        // skips the provider lookup; both cases fall through to the path-based thumbnail.
        try {
            long id = Long.parseLong(url.getQueryParameter("id"));
            if (id >= 0) {
                ContentResolver resolver = appContext.getContentResolver();
                bmp = MediaStore.Video.Thumbnails.getThumbnail(resolver, id,
                        MediaStore.Images.Thumbnails.MINI_KIND, null);
            }
        } catch (Exception e) {
        }
        if (bmp == null) {
            bmp = ThumbnailUtils.createVideoThumbnail(url.getPath(),
                    MediaStore.Images.Thumbnails.MINI_KIND);
        }
        return bmp;
    }
}
