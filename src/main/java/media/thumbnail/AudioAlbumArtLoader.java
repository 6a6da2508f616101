/*
 * Decodes album art for URIs with the audioimg scheme by reading their songid and albumid query
 * parameters and calling AlbumArtUtils.loadAlbumArt at the 58 dp size.
 */
package media.thumbnail;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

public class AudioAlbumArtLoader extends BaseUriLoader {

    public Context appContext;

    public AudioAlbumArtLoader(Context context) {
        appContext = context.getApplicationContext();
    }

    @Override
    public boolean supports(Uri uri) {
        return "audioimg".equals(uri.getScheme());
    }

    @Override
    public Bitmap decode(Uri uri) {
        // Both parameters must be present and numeric, or Long.parseLong throws
        // NumberFormatException; a negative value sends loadAlbumArt down its per-song or null
        // paths.
        long songId = Long.parseLong(uri.getQueryParameter("songid"));
        long albumId = Long.parseLong(uri.getQueryParameter("albumid"));
        Bitmap albumart = AlbumArtUtils.loadAlbumArt(appContext, songId, albumId, true, true);
        return albumart;
    }
}
