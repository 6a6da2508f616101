/*
 * Queries the device's audio collection through MediaStore and turns the rows into one folder of
 * SSZLocalMedia entries. createLoader builds a CursorLoader whose selection needs a positive file
 * size and a duration window. The window combines the music config for configKey with this
 * loader's own maxDuration and minDuration, and rows come back newest id first. The base class's
 * loader callback later hands the cursor to queryMedia on a background task, which drops rows
 * whose file is missing or is not audio and reports a single folder.
 */
package app.media.loaders;

import android.database.Cursor;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.CursorLoader;

import app.ids3.MediaConfigUtil;
import app.media.MediaUtils;

import com.dalveren.sz.sysalia.config.SSZMediaMusicConfig;
import com.dalveren.sz.sysalia.media.SSZLocalMedia;
import com.dalveren.sz.sysalia.media.SSZLocalMediaFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class AudioMediaLoader extends LocalMediaLoader {
  /**
   * Order matters: queryMedia reads columns by their index in this array (1 path, 2 artist, 3
   * album id, 4 duration, 5 MIME type, 6 display name), so moving an entry changes what each field
   * receives.
   */
  public final static String[] AUDIO_PROJECTION = {
      MediaStore.Audio.Media._ID, // uri id
      MediaStore.Audio.Media.DATA,
      MediaStore.Audio.Media.ARTIST, // 歌手
      MediaStore.Audio.Media.ALBUM_ID,
      MediaStore.Audio.Media.DURATION,
      MediaStore.Audio.Media.MIME_TYPE,
      MediaStore.Audio.Media.DISPLAY_NAME,
  };

  @Override
  public CursorLoader createLoader() {
    // The config values are multiplied by 1000 because the MediaStore duration column is in
    // milliseconds; a config maximum of 60 becomes 60000.
    SSZMediaMusicConfig config = MediaConfigUtil.getMusicConfig(configKey);
    String selection = AudioMediaLoader.appendSizeFilter(
        buildDurationSelection(config.getLocalMusicMaxDuration() * 1000, config.getLocalMusicMinDuration() * 1000)
    );
    return new CursorLoader(activity, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
        AUDIO_PROJECTION, selection, null, MediaStore.Audio.Media._ID + " DESC");
  }

  @Override
  public void queryMedia(List<Cursor> cursors, ResultCallback callback, boolean shouldRecheckRecorordId, boolean cameraRollAlbum) {
    List<SSZLocalMediaFolder> folders = new ArrayList<>();
    SSZLocalMediaFolder folder = new SSZLocalMediaFolder();
    List<SSZLocalMedia> audios = new ArrayList<>();
    folder.setImages(audios);
    // Every cursor feeds the same audios list, so exactly one folder is reported, even when the
    // cursors are null or empty or every row is skipped.
    for (Cursor data : cursors) {
      if (data != null && data.getCount() > 0) {
        // 循环查找查询的结果显示（根据查询的列设置属性值）
        data.moveToFirst();
        do {
          // Checked on each row so that destroy stops a long scan; returning here means the
          // callback is never called.
          if (destroyed) {
            return;
          }
          String path = data.getString(data.getColumnIndexOrThrow(AUDIO_PROJECTION[1]));
          boolean validFile = new File(path).exists();
          if (!validFile || !MediaUtils.isAudioFile(path)) {
            continue;
          }
          String mimeType = data.getString(data.getColumnIndexOrThrow(AUDIO_PROJECTION[5]));
          String name = data.getString(data.getColumnIndexOrThrow(AUDIO_PROJECTION[6]));
          long id = data.getLong(data.getColumnIndexOrThrow(MediaStore.Audio.Media._ID));
          String singer = data.getString(data.getColumnIndexOrThrow(AUDIO_PROJECTION[2]));
          long albumId = data.getLong(data.getColumnIndexOrThrow(AUDIO_PROJECTION[3]));
          int duration = data.getInt(data.getColumnIndexOrThrow(AUDIO_PROJECTION[4]));

          SSZLocalMedia media = new SSZLocalMedia(path, duration, mediaType, "", 0, 0);
          media.setId(id);
          media.setSinger(singer);
          media.setAlbumId(albumId);
          audios.add(media);
        }
        while (data.moveToNext());
      }
    }
    folders.add(folder);
    callback.onMediaLoaded(folders, false);
  }

  /**
   * The prefix is joined with AND to the whole parenthesized duration clause, so rows must pass
   * both.
   */
  public static String appendSizeFilter(final String selection) {
    return MediaStore.Audio.Media.SIZE + ">0 AND " + selection;
  }

  /**
   * The upper bound is the smaller of the given duration and this.maxDuration, where 0 on either
   * side means no limit (Long.MAX_VALUE); the lower bound is the larger of the two minimums, and
   * rows with a null duration always pass. Example: duration 300000, this.maxDuration 0,
   * minDuration 5000, this.minDuration 0 gives "duration >= 5000 and duration <= 300000".
   */
  public String buildDurationSelection(long duration, long minDuration) {
    long maxDuration = this.maxDuration;
    if (maxDuration == 0L) {
      maxDuration = Long.MAX_VALUE;
    }
    if (duration != 0L) {
      duration = Math.min(maxDuration, duration);
    } else {
      duration = maxDuration;
    }
    return String.format(Locale.CHINA, "(" + MediaStore.Audio.Media.DURATION + " is null OR " + MediaStore.Audio.Media.DURATION + " >= %d and " + MediaStore.Audio.Media.DURATION + " <= %d)", Math.max(minDuration, this.minDuration), duration);
  }

  public AudioMediaLoader(FragmentActivity activity, int mediaType, boolean flag, long maxDuration, long minDuration) {
    super(activity, mediaType, flag, maxDuration, minDuration);
  }
}
