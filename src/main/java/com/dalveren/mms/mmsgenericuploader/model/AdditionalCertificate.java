/*
 * Holds upload batches in video, audio and image lists, which Gson reads and writes under the keys
 * video, audio and image. addAdditionalCertificate puts each batch into the list for its MIME type
 * and creates that list on first use. Both getAdditionalCertificateCount and
 * getAdditionalCertificate remove unusable batches from the chosen list while they count files, so
 * reading also shrinks the stored lists. getAdditionalCertificate then takes split batches until
 * the requested file count is reached.
 */
package com.dalveren.mms.mmsgenericuploader.model;

import android.util.Log;

import androidx.annotation.Keep;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.upload6.UploadBatch;

import com.google.gson.annotations.SerializedName;

@Keep
public class AdditionalCertificate implements Serializable {

  private static final String TAG = "MMSGU_ADD_CER";
  @SerializedName("video")
  private List<UploadBatch> videoAdditionalCertificate;
  @SerializedName("audio")
  private List<UploadBatch> audioAdditionalCertificate;
  @SerializedName("image")
  private List<UploadBatch> imageAdditionalCertificate;

  /**
   * Leaves all three lists null; addAdditionalCertificate creates each one when needed.
   */
  public AdditionalCertificate() {

  }

  public AdditionalCertificate(List<UploadBatch> videoAdditionalCertificate,
      List<UploadBatch> audioAdditionalCertificate,
      List<UploadBatch> imageAdditionalCertificate) {
    this.videoAdditionalCertificate = videoAdditionalCertificate;
    this.audioAdditionalCertificate = audioAdditionalCertificate;
    this.imageAdditionalCertificate = imageAdditionalCertificate;
  }

  /**
   * A null batch is dropped without notice, and so is a batch whose MIME type is not IMAGE, VIDEO
   * or AUDIO.
   */
  public void addAdditionalCertificate(UploadBatch uploadBatch) {
    if (uploadBatch == null) {
      return;
    }
    if (uploadBatch.getMimeType() == UploadDef.MimeType.IMAGE) {
      if (imageAdditionalCertificate == null) {
        imageAdditionalCertificate = new ArrayList<>();
      }
      imageAdditionalCertificate.add(uploadBatch);
    } else if (uploadBatch.getMimeType() == UploadDef.MimeType.VIDEO) {
      if (videoAdditionalCertificate == null) {
        videoAdditionalCertificate = new ArrayList<>();
      }
      videoAdditionalCertificate.add(uploadBatch);
    } else if (uploadBatch.getMimeType() == UploadDef.MimeType.AUDIO) {
      if (audioAdditionalCertificate == null) {
        audioAdditionalCertificate = new ArrayList<>();
      }
      audioAdditionalCertificate.add(uploadBatch);
    }
  }

  /**
   * Returns null when the MIME type has no list, when the list is null or empty, or when usable
   * batches hold fewer than needCount files. If needCount is zero or less, it returns an empty
   * list.
   */
  public List<UploadBatch> getAdditionalCertificate(int needCount, UploadDef.MimeType mimeType) {
    List<UploadBatch> uploadBatchList = null;
    List<UploadBatch> tmp = null;
    if (mimeType == UploadDef.MimeType.IMAGE) {
      tmp = imageAdditionalCertificate;
    } else if (mimeType == UploadDef.MimeType.VIDEO) {
      tmp = videoAdditionalCertificate;
    } else if (mimeType == UploadDef.MimeType.AUDIO) {
      tmp = audioAdditionalCertificate;
    }

    // The first pass counts files only in usable batches and removes the rest from the stored
    // list, so unusable batches never reach the split loop below.
    if (tmp != null && tmp.size() > 0) {
      Iterator<UploadBatch> iterator = tmp.iterator();
      int availableCount = 0;
      while (iterator.hasNext()) {
        UploadBatch uploadBatch = iterator.next();
        if (uploadBatch.isUsable()) {
          availableCount += uploadBatch.fileCount();
        } else {
          iterator.remove();
        }
      }
      // Example: needCount 4 with usable batches of 3 and 2 files gives availableCount 5, so the
      // method goes on; with only the 3-file batch it returns null.
      if (availableCount < needCount) {
        Log.d(TAG,
            "getAdditionalCertificate, availableCount: " + availableCount + "needCount"
                + needCount);
        return null;
      }
      uploadBatchList = new ArrayList<>();
      Iterator<UploadBatch> iterator1 = tmp.iterator();
      // Each split front's file count is taken off needCount, so the loop stops once enough files
      // are gathered even if batches remain.
      while (iterator1.hasNext() && needCount > 0) {
        UploadBatch uploadBatch = iterator1.next();
        UploadBatch front = uploadBatch.split(mimeType, needCount);
        needCount -= front.fileCount();
        uploadBatchList.add(front);
        if (uploadBatch.fileCount() == 0) {
          // drop batches whose files were all taken by the split
          iterator1.remove();
        }
      }

      // A shortfall here still returns null, but removals already made to the stored list are
      // kept.
      if (needCount > 0) {
        uploadBatchList = null;
      }
    }
    return uploadBatchList;
  }

  /**
   * Runs the same pruning pass, so counting also removes unusable batches. An unmatched MIME type
   * or a null list gives 0.
   */
  public int getAdditionalCertificateCount(UploadDef.MimeType mimeType) {
    List<UploadBatch> tmp = null;
    if (mimeType == UploadDef.MimeType.IMAGE) {
      tmp = imageAdditionalCertificate;
    } else if (mimeType == UploadDef.MimeType.VIDEO) {
      tmp = videoAdditionalCertificate;
    } else if (mimeType == UploadDef.MimeType.AUDIO) {
      tmp = audioAdditionalCertificate;
    }

    int availableCount = 0;
    if (tmp != null && tmp.size() > 0) {
      Iterator<UploadBatch> iterator = tmp.iterator();
      while (iterator.hasNext()) {
        UploadBatch uploadBatch = iterator.next();
        if (uploadBatch.isUsable()) {
          availableCount += uploadBatch.fileCount();
        } else {
          iterator.remove();
        }
      }
    }

    return availableCount;
  }

  /**
   * The getters return the stored lists themselves, which stay null until a batch of that type is
   * added.
   */
  public List<UploadBatch> getAudioAdditionalCertificate() {
    return audioAdditionalCertificate;
  }

  public List<UploadBatch> getImageAdditionalCertificate() {
    return imageAdditionalCertificate;
  }

  public List<UploadBatch> getVideoAdditionalCertificate() {
    return videoAdditionalCertificate;
  }
}
