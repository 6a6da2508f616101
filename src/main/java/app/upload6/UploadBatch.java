/*
 * A group of file paths of one mime type, with parallel audio and attachment path lists, an expiry
 * time and the service certificates they may be uploaded to. split cuts a smaller batch off the
 * front and removes the taken paths from this batch's own lists. isUsable checks whether a batch
 * is still worth uploading.
 */
package app.upload6;

import android.text.TextUtils;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class UploadBatch implements Serializable {
  public final UploadDef.MimeType mimeType;
  public final List<? extends ServiceCertificate> serviceList;
  public final List<String> filePaths;
  public final List<String> audioPaths;
  public final List<String> attachPaths;
  public final long expiredTime;

  public UploadBatch(
      UploadDef.MimeType mimeType,
      List<String> filePaths,
      List<String> audioPaths,
      List<String> attachPaths,
      long expiredTime,
      List<? extends ServiceCertificate> serviceList
  ) {

      this.mimeType = mimeType;
      this.filePaths = filePaths;
      this.audioPaths = audioPaths;
      this.attachPaths = attachPaths;
      this.expiredTime = expiredTime;
      this.serviceList = serviceList;
  }

  /**
   * A null file list counts as zero files.
   */
  public int fileCount() {
    if (filePaths == null) {
      return 0;
    }
    return filePaths.size();
  }

  /**
   * The new batch uses the mimeType argument rather than this batch's own, and it shares
   * expiredTime and serviceList. Null or empty paths are skipped and stay in the list. Example:
   * filePaths [a, "", b, c] with exactCount 2 gives the slice [a, b] and leaves ["", c].
   */
  public UploadBatch split(UploadDef.MimeType mimeType, int exactCount) {
    int maxCount = Math.min(filePaths.size(), exactCount);
    int count = maxCount;
    List<String> fileListSlice = new ArrayList<>();
    List<String> audioPathSlice = new ArrayList<>();
    List<String> attachPathSlice = new ArrayList<>();
    {
      Iterator<String> fileIterator = filePaths.iterator();
      while (fileIterator.hasNext()) {
        if (count <= 0) {
          break;
        }
        String filePath = fileIterator.next();
        if (!TextUtils.isEmpty(filePath)) {
          fileListSlice.add(filePath);
          --count;
          fileIterator.remove();
        }
      }
    }
    // Fewer non-empty file paths than min(size, exactCount) gives null, yet the paths already
    // taken stay removed from this batch.
    if (count > 0) {
        return null;
    }

    // Audio paths are taken only for AUDIO, up to the same count; a shortfall here does not fail
    // the split.
    if (mimeType == UploadDef.MimeType.AUDIO && audioPaths != null) {
      int audioPathCount = maxCount;
      Iterator<String> audioPathIterator = audioPaths.iterator();
      while (audioPathIterator.hasNext()) {
        if (audioPathCount <= 0) {
          break;
        }
        String audioPath = audioPathIterator.next();
        if (!TextUtils.isEmpty(audioPath)) {
          audioPathSlice.add(audioPath);
          --audioPathCount;
          audioPathIterator.remove();
        }
      }
    }

    // VIDEO and AUDIO need one attachment per file, so attachPaths must be non-null for them; any
    // other type gets an empty attachment slice.
    if (mimeType == UploadDef.MimeType.VIDEO || mimeType == UploadDef.MimeType.AUDIO) {
      int attachPathCount = maxCount;
      Iterator<String> attachPathIterator = attachPaths.iterator();
      while (attachPathIterator.hasNext()) {
        if (attachPathCount <= 0) {
          break;
        }
        String attachPath = attachPathIterator.next();
        if (!TextUtils.isEmpty(attachPath)) {
          attachPathSlice.add(attachPath);
          --attachPathCount;
          attachPathIterator.remove();
        }
      }
      if (attachPathCount > 0) {
        return null;
      }
    }
    return new UploadBatch(
        mimeType,
        fileListSlice,
        audioPathSlice,
        attachPathSlice,
        expiredTime,
        serviceList
    );
  }

  /**
   * Example: an unexpired VIDEO batch with three files and two attachments returns false; an IMAGE
   * batch needs only one file and an unexpired time.
   */
  public boolean isUsable() {
    if (expiredTime <= System.currentTimeMillis()) {
      return false;
    }
    if (filePaths == null || filePaths.size() <= 0) {
      return false;
    }
    if (this.mimeType == UploadDef.MimeType.IMAGE) {
      return true;
    }
    return attachPaths != null && filePaths.size() == attachPaths.size();
  }

  public List<String> getAttachPaths() {
    return attachPaths;
  }

  public long getExpiredTime() {
    return expiredTime;
  }

  public List<String> getFilePaths() {
    return filePaths;
  }

  public UploadDef.MimeType getMimeType() {
    return mimeType;
  }

  public List<String> getAudioPaths() {
    return audioPaths;
  }

    public List<? extends ServiceCertificate> getServiceList() {
        return serviceList;
    }
}
