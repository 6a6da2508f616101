/*
 * Builds a CursorLoader that lists individual media items from MediaStore's external files
 * collection, most recently modified first. createLoader picks one of six selections: any bucket
 * or the folder's bucket, crossed with images, videos or both. Each one is limited to a fixed list
 * of MIME types and to files larger than zero bytes. Helper methods build the matching selection
 * args, whose order must follow the '?' placeholders, and loading itself is the plain CursorLoader
 * query.
 */
package app.media.loaders;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.loader.content.CursorLoader;

import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;

public class MediaCursorLoader extends CursorLoader {
  /**
   * One collection holds both images and videos, so a single query can mix them.
   */
  public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

  /**
   * 1 and 3 are MediaStore's image and video media type codes, bound in that order to the mixed
   * selection's two placeholders.
   */
  public static final String[] MEDIA_TYPE_ARGS = {String.valueOf(1), String.valueOf(3)};

  /**
   * Per-item columns of the result cursor; duration is given as a literal column name.
   */
  public static final String[] MEDIA_PROJECTION = {
          MediaStore.MediaColumns._ID,
          MediaStore.MediaColumns.DATA,
          MediaStore.MediaColumns.DISPLAY_NAME,
          MediaStore.MediaColumns.MIME_TYPE,
          MediaStore.MediaColumns.WIDTH,
          MediaStore.MediaColumns.HEIGHT,
          MediaStore.MediaColumns.SIZE,
          "duration"
  };

  public MediaCursorLoader(final Context context, final String selection, final String[] selectionArgs) {
    // date_modified DESC lists the most recently changed items first.
    super(context, FILES_URI, MEDIA_PROJECTION, selection, selectionArgs, "date_modified DESC");
  }

  public static CursorLoader createLoader(final Context context, SSZLocalMediaFolder folder, final int mediaType) {
    String selection;
    String[] selectionArgs;
    // When isAll() is true no bucket_id test is added, so items from every folder match.
    if (folder.isAll()) {
      if (mediaType == 1) {
        // Caller type 1, images: only PNG, JPEG, WebP and the two BMP MIME spellings pass, and the
        // size test drops zero-byte files.
        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND ("
                + MediaStore.MediaColumns.MIME_TYPE + "='image/png'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/jpeg'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/webp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/bmp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/x-ms-bmp')"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0";
        selectionArgs = imageArgs();
      } else if (mediaType == 2) {
        // Caller type 2 binds video code 3; only QuickTime, MP4, 3GPP, M4V and FLV pass.
        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND ("
                + MediaStore.MediaColumns.MIME_TYPE + "='video/quicktime'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/mp4'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/3gpp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/m4v'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/x-flv'"
                + ")"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0";
        selectionArgs = videoArgs();
      } else {
        // Any other mediaType means both kinds: each media-type placeholder is paired with its own
        // MIME list, and the outer parentheses make the size test apply to both branches.
        selection = "(("
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND ("
                + MediaStore.MediaColumns.MIME_TYPE + "='image/png'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/jpeg'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/webp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/bmp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/x-ms-bmp'))"
                + " OR ("
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND ("
                + MediaStore.MediaColumns.MIME_TYPE + "='video/quicktime'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/mp4'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/3gpp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/m4v'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/x-flv')))"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0";
        // {"1","3"} fills the image placeholder, then the video one.
        selectionArgs = MEDIA_TYPE_ARGS;
      }
    } else {
      if (mediaType == 1) {
        // Folder case: the same MIME filters with bucket_id=? added after the media type test.
        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND ("
                + MediaStore.MediaColumns.MIME_TYPE + "='image/png'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/jpeg'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/webp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/bmp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/x-ms-bmp')"
                + " AND "
                + " " + MediaStore.MediaColumns.BUCKET_ID + "=?"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0";
        // Args follow the placeholders, media type first and then the folder id: id "77" gives
        // {"1","77"}.
        selectionArgs = imageArgsForBucket(folder.getId());
      } else if (mediaType == 2) {
        selection = MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND ("
                + MediaStore.MediaColumns.MIME_TYPE + "='video/quicktime'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/mp4'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/3gpp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/m4v'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/x-flv'"
                + ")"
                + " AND "
                + " " + MediaStore.MediaColumns.BUCKET_ID + "=?"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0";
        // Video code 3 first, then the bucket id.
        selectionArgs = videoArgsForBucket(folder.getId());
      } else {
        // The whole image-or-video group is parenthesised before the bucket and size tests, so
        // both tests apply to either kind.
        selection = "(("
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND ("
                + MediaStore.MediaColumns.MIME_TYPE + "='image/png'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/jpeg'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/webp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/bmp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='image/x-ms-bmp'))"
                + " OR ("
                + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?"
                + " AND ("
                + MediaStore.MediaColumns.MIME_TYPE + "='video/quicktime'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/mp4'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/3gpp'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/m4v'"
                + " OR " + MediaStore.MediaColumns.MIME_TYPE + "='video/x-flv'))"
                + ")"
                + " AND "
                + " " + MediaStore.MediaColumns.BUCKET_ID + "=?"
                + " AND " + MediaStore.MediaColumns.SIZE + ">0";
        // Three placeholders, three args: folder id "77" gives {"1","3","77"}.
        selectionArgs = mediaArgsForBucket(folder.getId());
      }
    }
    return new MediaCursorLoader(context, selection, selectionArgs);
  }

  /**
   * Order must stay image, video, bucket to match the mixed bucket selection.
   */
  public static String[] mediaArgsForBucket(String bucketId) {
    return new String[]{String.valueOf(1), String.valueOf(3), bucketId};
  }

  public static String[] imageArgsForBucket(String bucketId) {
    return new String[]{String.valueOf(1), bucketId};
  }

  public static String[] videoArgsForBucket(String bucketId) {
    return new String[]{String.valueOf(3), bucketId};
  }

  public static String[] imageArgs() {
    return new String[]{String.valueOf(1)};
  }

  public static String[] videoArgs() {
    return new String[]{String.valueOf(3)};
  }


  /**
   * Empty, so content changes reported to this loader do not start a reload.
   */
  @Override
  public void onContentChanged() {
  }

  @Override
  public Cursor loadInBackground() {
    return super.loadInBackground();
  }

}
