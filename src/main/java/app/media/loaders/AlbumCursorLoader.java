/*
 * Loads the device's media albums from MediaStore as a cursor: one synthetic "all" row first, then
 * one row per bucket with its id, name, MIME type, cover item Uri and item count.
 * createAlbumLoader picks the media-type filter and sets the shared
 * SSZLocalMediaFolder.ALBUM_NAME_ALL label, which loadInBackground later writes into the "all"
 * row. Before Android Q the query groups rows per bucket and counts them in SQL. From Q on it
 * returns one row per item, and loadInBackground counts buckets itself in two passes. Both paths
 * return a MergeCursor shaped by ALBUM_PROJECTION.
 */
package app.media.loaders;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.MergeCursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;

import androidx.loader.content.CursorLoader;

import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;

import app.camera5.ResourceUtils;
import app.ids.StringRes2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class AlbumCursorLoader extends CursorLoader {
  /**
   * The external files collection holds both images and videos, so one query covers either type.
   */
  public static final Uri FILES_URI = MediaStore.Files.getContentUri("external");

  /**
   * Columns of the returned cursor; every addRow fills them as strings in exactly this order.
   */
  public static final String[] ALBUM_PROJECTION = {
    "_id",
    "bucket_id",
    "bucket_display_name",
    "mime_type",
    "uri",
    "count"
  };

  /**
   * Pre-Q projection: COUNT(*) AS count yields each bucket's item total once the selection appends
   * its GROUP BY.
   */
  public static final String[] ALBUM_COUNT_PROJECTION = {
    "_id",
    "bucket_id",
    "bucket_display_name",
    "mime_type",
    "COUNT(*) AS count"
  };

  /**
   * Q and later: plain per-item columns, counted in Java because the selection there has no GROUP
   * BY.
   */
  public static final String[] FOLDER_PROJECTION = {
    "_id",
    "bucket_id",
    "bucket_display_name",
    "mime_type",
  };

  /**
   * 1 and 3 are MediaStore's image and video media type codes, bound in that order to the two
   * placeholders.
   */
  public static final String[] MEDIA_TYPE_ARGS = {String.valueOf(1), String.valueOf(3)};

  public AlbumCursorLoader(final Context context, final String selection, final String[] selectionArgs) {
    // Sorting by datetaken descending puts each bucket's newest item first, which the Q+ path
    // takes as the bucket's cover.
    super(context, FILES_URI, isLegacyAndroid() ? ALBUM_COUNT_PROJECTION : FOLDER_PROJECTION, selection, selectionArgs, "datetaken DESC");
  }

  public static Uri getItemUri(Cursor cursor) {
    long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
    String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.MIME_TYPE));
    // Example: MIME video/mp4 with id 42 gives the video collection Uri with /42 appended; a null,
    // empty or non-image, non-video MIME falls back to the files collection.
    Uri externalUri = !TextUtils.isEmpty(mimeType) ? (mimeType.startsWith("image") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI : (mimeType.startsWith("video") ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Files.getContentUri("external"))) : MediaStore.Files.getContentUri("external");
    return ContentUris.withAppendedId(externalUri, id);
  }

  public static CursorLoader createAlbumLoader(final Context context, final int mediaType, final String allAlbumName) {
    String selection;
    String[] selectionArgs;
    if (mediaType == 1) {
      // Pre-Q, the unbalanced ') GROUP BY (' only parses because the selection ends up inside
      // parentheses in the final SQL; it groups rows by bucket so COUNT(*) gives each bucket's
      // size.
      selection = isLegacyAndroid() ? (MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + MediaStore.Files.FileColumns.BUCKET_ID) : (MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0");
      selectionArgs = mediaTypeArgs(1);
      // Sets a static label that loadInBackground reads later for the "all" row, so it must be set
      // before the loader runs.
      SSZLocalMediaFolder.ALBUM_NAME_ALL = ResourceUtils.getString(StringRes2.albumAllImages);
    } else if (mediaType == 2) {
      selection = isLegacyAndroid() ? (MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + MediaStore.Files.FileColumns.BUCKET_ID) : (MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " AND " + MediaStore.MediaColumns.SIZE + ">0");
      // Caller type 2 binds MediaStore's video code 3, not 2.
      selectionArgs = mediaTypeArgs(3);
      SSZLocalMediaFolder.ALBUM_NAME_ALL = ResourceUtils.getString(StringRes2.albumAllVideos);
    } else {
      // Any other mediaType selects both images and videos; the OR is parenthesised so the size
      // test applies to both.
      selection = isLegacyAndroid() ? ("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ")" + " AND " + MediaStore.MediaColumns.SIZE + ">0) GROUP BY (" + MediaStore.Files.FileColumns.BUCKET_ID) : ("(" + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + " OR " + MediaStore.Files.FileColumns.MEDIA_TYPE + "=?" + ")" + " AND " + MediaStore.MediaColumns.SIZE + ">0");
      selectionArgs = MEDIA_TYPE_ARGS;
      SSZLocalMediaFolder.ALBUM_NAME_ALL = ResourceUtils.getString(StringRes2.albumAllMedia);
    }
    // A non-empty caller label replaces the resource string chosen above; null or empty keeps it.
    if (!TextUtils.isEmpty(allAlbumName)) {
      SSZLocalMediaFolder.ALBUM_NAME_ALL = allAlbumName;
    }

    return new AlbumCursorLoader(context, selection, selectionArgs);
  }

  public static String[] mediaTypeArgs(int mediaType) {
    return new String[]{String.valueOf(mediaType)};
  }

  public static boolean isLegacyAndroid() {
    // Decides both the projection and the loadInBackground path, which must agree: the legacy path
    // reads a count column that only ALBUM_COUNT_PROJECTION provides.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.Q;
  }

  /**
   * Left empty, so changes seen by the loader's content observer do not trigger a reload; fresh
   * results need a new load.
   */
  @Override
  public void onContentChanged() {

  }

  @Override
  public Cursor loadInBackground() {
    Cursor allAlbum = null;
    Cursor cursor = super.loadInBackground();
    MatrixCursor contentCursor = new MatrixCursor(ALBUM_PROJECTION);
    if (isLegacyAndroid()) {
      MatrixCursor folderCursor = new MatrixCursor(ALBUM_PROJECTION);
      int totalCount = 0;
      Uri uri = null;
      if (cursor != null) {
        // Legacy rows are already one per bucket, so each is copied across and its count added to
        // the total.
        while (cursor.moveToNext()) {
          long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
          long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
          String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
          String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
          Uri folderUri = getItemUri(cursor);
          int count = cursor.getInt(cursor.getColumnIndex("count"));
          folderCursor.addRow(new String[]{
                  Long.toString(id),
                  Long.toString(bucketId),
                  albumName,
                  mimeType,
                  folderUri.toString(),
                  String.valueOf(count)});
          totalCount += count;
        }
        // After the loop the cursor sits past its last row, so it is rewound to take the first
        // row's item as the "all" album cover.
        if (cursor.moveToFirst()) {
          uri = getItemUri(cursor);
        }
        // Only the MatrixCursor copies are returned, so the source cursor can be closed here.
        cursor.close();
      }
      // The "all" row uses ALBUM_ID_ALL for both _id and bucket_id and leaves MIME null; with no
      // rows, uri stays null and the count is 0.
      contentCursor.addRow(new String[]{
                      SSZLocalMediaFolder.ALBUM_ID_ALL,
                      SSZLocalMediaFolder.ALBUM_ID_ALL,
                      SSZLocalMediaFolder.ALBUM_NAME_ALL,
                      null,
              uri == null ? null : uri.toString(),
              String.valueOf(totalCount)});
      allAlbum = contentCursor;
      // The "all" row comes first, ahead of the bucket rows.
      cursor = new MergeCursor(new Cursor[]{allAlbum, folderCursor});

      return cursor;
    }


    // get all bucketId
    HashMap<Long, Long> countMap = new HashMap<Long, Long>();
    if (cursor != null) {
      // First pass tallies items per bucket; rows in buckets A, B, A give A=2, B=1.
      while (cursor.moveToNext()) {
        long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
        Long count = countMap.get(bucketId);
        if (count == null) {
          count = 1L;
        } else {
          count = count + 1;
        }
        countMap.put(bucketId, count);
      }
    }
    MatrixCursor matrixCursor = new MatrixCursor(ALBUM_PROJECTION);
    int totalCount = 0;

    Uri uri = null;
    // insert all item
    if (cursor != null && cursor.moveToFirst()) {
      uri = getItemUri(cursor);
      Set<Long> buckets = new HashSet<Long>();
      do {
        long bucketId = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_ID));
        if (buckets.contains(bucketId)) {
          // In a do-while, continue still runs moveToNext in the loop condition, so a skipped row
          // still advances the cursor.
          continue;
        }

        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
        String albumName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
        String mimeType = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.MIME_TYPE));
        Uri albumUri = getItemUri(cursor);
        // Always present, since the first pass saw every bucket this pass meets.
        long count = countMap.get(bucketId);
        matrixCursor.addRow(new String[]{
                        Long.toString(id),
                        Long.toString(bucketId),
                        albumName,
                        mimeType,
                        albumUri.toString(),
                        String.valueOf(count)}
                );
        buckets.add(bucketId);
        // With A=2 and B=1 the total becomes 3, which the "all" row reports.
        totalCount += count;
      }
      while (cursor.moveToNext());
    }
    if (cursor != null) {
      cursor.close();
    }
    allAlbum = matrixCursor;

    contentCursor.addRow(new String[]{
            SSZLocalMediaFolder.ALBUM_ID_ALL,
            SSZLocalMediaFolder.ALBUM_ID_ALL,
            SSZLocalMediaFolder.ALBUM_NAME_ALL,
            null,
            uri == null ? null : uri.toString(),
            String.valueOf(totalCount)}
    );

    cursor = new MergeCursor(new Cursor[]{contentCursor, allAlbum});
    return cursor;
  }
}
