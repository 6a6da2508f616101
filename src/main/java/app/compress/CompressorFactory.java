/*
 * Chooses a MediaJobSource for a file path from the compress model that CompressManager holds for
 * that path, and reads video info through it.
 */
package app.compress;

import androidx.annotation.NonNull;

import com.dalveren.sz.sysalia.data.SSZMediaVideoInfo;
import com.dalveren.sz.sysalia.ui.uti.compress.SSZMediaCompressModel;

import app.media.edit.CompressModelAdapter;
import app.media.edit.JobComposeMediaInfo;
import app.media.edit.MediaJobSource;

public class CompressorFactory {

  public static MediaJobSource createCompressor(@NonNull String filePath) {
    SSZMediaCompressModel compressModel = CompressManager.getCompressModel(filePath);
    // Type 1 models are wrapped as JobComposeMediaInfo and any other type as CompressModelAdapter.
    // Null is returned when there is no model or the model has no source, and getVideoInfo then
    // also returns null.
    if (compressModel != null && compressModel.getModelSource() != null) {
      if (compressModel.getModelType() == 1) {
        return new JobComposeMediaInfo(filePath);
      } else {
        return new CompressModelAdapter(filePath);
      }
    }
    return null;
  }

  public static SSZMediaVideoInfo getVideoInfo(@NonNull String filePath) {
    MediaJobSource compressor = createCompressor(filePath);
    if (compressor != null) {
      return compressor.getVideoInfo();
    }
    return null;
  }
}
