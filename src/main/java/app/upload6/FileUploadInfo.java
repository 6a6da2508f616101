/*
 * Tracks one file's upload state together with an ordered list of service certificates and a
 * cursor into that list. The state covers the local path, size, checksums, remote id and play URL,
 * and an optional attached file. useNextService advances the cursor and hands out the next
 * certificate while the expiry time is still in the future. getCurrentService and
 * shouldBreakNotify read the certificate under the cursor. degradeServicePriority may reorder the
 * list so that a service with a recorded upload is tried last. serviceCertificates must be set
 * before any of these four is called, since each reads its size.
 */
package app.upload6;

import android.util.Log;

import androidx.annotation.NonNull;

import uploader.record.UploadRecorder;

import com.dalveren.mms.mmsgenericuploader.UploadDef;

import keygen.UploadKeyBuilder;

import logging.AppLogger;

import java.util.ArrayList;
import java.util.List;

public class FileUploadInfo {
  public String filePath;
  public String fileName;
  public UploadDef.MimeType mimeType;
  public long fileSize;
  public long uploadedSize;
  public String fileMd5;
  public String fileId;
  public String filePlayUrl;
  public String attachFilePath;
  public String attachFileMd5;
  public String attachFileId;
  public long attachFileSize;
  public String attachFilePlayUrl;
  public long expiredTime;
  public UploadDef.FingerprintHitStatus hitStatus = UploadDef.FingerprintHitStatus.NO_HIT;
  public List<? extends ServiceCertificate> serviceCertificates;
  /**
   * Cursor into serviceCertificates; -1 means none chosen yet, so the first useNextService call
   * selects element 0.
   */
  public int serviceIndex = -1;
  public String tag;
  public int retryCount;

  /**
   * The cursor moves forward on every call, even when null comes back, so once the list is used up
   * every later call also returns null. Example with two certificates and an unexpired time: the
   * calls return element 0, then element 1, then null with the cursor at 2.
   */
  public ServiceCertificate useNextService() {
    serviceIndex++;
    AppLogger.getInstance().log(
      "debug",
      "MMSGU_FileUploadInfo",
      "FileUploadInfo",
      "UseNextServiceCertificate",
      "serviceIndex:" + serviceIndex + ", serviceCertificates:" + serviceCertificates.size(),
      Thread.currentThread().getName()
    );
    if (serviceIndex >= serviceCertificates.size()) {
      return null;
    }
    // expiredTime is compared with the wall clock in milliseconds; at or past it no certificate is
    // returned, though the cursor has still advanced.
    if (expiredTime > System.currentTimeMillis()) {
      return serviceCertificates.get(serviceIndex);
    }
    AppLogger.getInstance().log(
      "debug",
      "MMSGU_FileUploadInfo",
      "FileUploadInfo",
      "UseNextServiceCertificate",
      "service certificate expired, expiredTime:" + expiredTime + ", currTime:" + System.currentTimeMillis(),
      Thread.currentThread().getName()
    );
    return null;
  }

  public ServiceCertificate getCurrentService() {
    Log.d("MMSGU_FileUploadInfo","current serviceIndex:" + serviceIndex +", serviceSize:" + serviceCertificates.size());
    // Any cursor outside the list, including the initial -1, yields null rather than an exception.
    if (serviceIndex >= 0 && serviceIndex < serviceCertificates.size()) {
      return serviceCertificates.get(serviceIndex);
    } else {
      return null;
    }
  }

  public boolean shouldBreakNotify() {
    // Same bounds as getCurrentService; with no certificate selected the answer is false.
    if (serviceIndex <= serviceCertificates.size() - 1 && serviceIndex >= 0) {
      return serviceCertificates.get(serviceIndex).isBreakNotify();
    } else {
      return false;
    }
  }

  /**
   * Only the head of the list is checked, not the certificate under the cursor. Reordering happens
   * only when there are at least two certificates and UploadRecorder reports a record for the
   * head's domain, service id and built key.
   */
  public void degradeServicePriority() {
    if (serviceCertificates.size() > 1) {
      // Works on a copy and swaps it in afterwards, so a list passed to setServiceCertificates is
      // left unchanged.
      List<ServiceCertificate> service = new ArrayList<>(serviceCertificates);
      ServiceCertificate current = service.get(0);
      String domain = current.getUploadDomain();
      String serviceId = current.getServiceId();
      String key = UploadKeyBuilder.buildKey(current.isUseS3(), serviceId, mimeType);
      boolean hitHistory = UploadRecorder.getInstance().hasUploadRecord(
          domain, serviceId, key, mimeType
      );

      if (hitHistory) {
        // Moves the head to the end, so [A, B, C] becomes [B, C, A]; the cursor is not adjusted
        // and may now point at a different certificate.
        service.remove(current);
        service.add(current);
        this.serviceCertificates = service;
        AppLogger.getInstance().log(
          "debug",
          "MMSGU_FileUploadInfo",
          "FileUploadInfo",
          "modifyServiceCertificatePriority",
          "serviceId=" + serviceId + ", degrade priority to lowest",
          Thread.currentThread().getName()
        );
      }
    }
  }

  public void setExpiredTime(long expiredTime) {
    this.expiredTime = expiredTime;
  }

  public void setFileId(String fileId) {
    this.fileId = fileId;
  }

  public void setFileMd5(String fileMd5) {
    this.fileMd5 = fileMd5;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  public void setFilePlayUrl(String filePlayUrl) {
    this.filePlayUrl = filePlayUrl;
  }

  public void setFileSize(long fileSize) {
    this.fileSize = fileSize;
  }

  public void setHitStatus(UploadDef.FingerprintHitStatus hitStatus) {
    this.hitStatus = hitStatus;
  }

  public void setMimeType(UploadDef.MimeType mimeType) {
    this.mimeType = mimeType;
  }

  public void setFileName(String fileName) {
    this.fileName = fileName;
  }

  public void setServiceCertificates(List<? extends ServiceCertificate> serviceCertificates) {
    this.serviceCertificates = serviceCertificates;
  }

  public void setUploadedSize(long uploadedSize) {
    this.uploadedSize = uploadedSize;
  }

  public void setTag(String tag) {
    this.tag = tag;
  }

  public String getAttachFileId() {
    return attachFileId;
  }

  public String getAttachFileMd5() {
    return attachFileMd5;
  }

  public String getAttachFilePath() {
    return attachFilePath;
  }

  public String getAttachFilePlayUrl() {
    return attachFilePlayUrl;
  }

  public long getAttachFileSize() {
    return attachFileSize;
  }

  public String getFileId() {
    return fileId;
  }

  public String getFileMd5() {
    return fileMd5;
  }

  public String getFilePath() {
    return filePath;
  }

  public String getFilePlayUrl() {
    return filePlayUrl;
  }

  public long getFileSize() {
    return fileSize;
  }

  public UploadDef.FingerprintHitStatus getHitStatus() {
    return hitStatus;
  }

  public UploadDef.MimeType getMimeType() {
    return mimeType;
  }

  public String getFileName() {
    return fileName;
  }

  public int getServiceIndex() {
    return serviceIndex;
  }

  public long getUploadedSize() {
    return uploadedSize;
  }

  public String getTag() {
    return tag;
  }

  @NonNull
  @Override
  public String toString() {
    // Covers the file, attachment, expiry, hit status and certificate fields, but leaves out
    // fileName, uploadedSize, tag and retryCount.
    return "FileUploadInfo{" + "\n" + "mimeType=" + mimeType + ", \nfilePath='" + filePath + '\'' + ", \nfileMd5='" + fileMd5 + '\'' + ", \nfileSize=" + fileSize + ", \nfileId='" + fileId + '\'' + ", \nfilePlayUrl='" + filePlayUrl + '\'' + ", \nattachFilePath='" + attachFilePath + '\'' + ", \nattachFileMd5='" + attachFileMd5 + '\'' + ", \nattachFileSize=" + attachFileSize + ", \nattachFileId='" + attachFileId + '\'' + ", \nattachFilePlayUrl='" + attachFilePlayUrl + '\'' + ", \nexpiredTime=" + expiredTime + ", \nhitStatus=" + hitStatus + ", \nserviceCertificates=" + serviceCertificates + ", \nserviceIndex=" + serviceIndex + '}';
  }

  public void setAttachFileId(String attachFileId) {
    this.attachFileId = attachFileId;
  }

  public void setAttachFileMd5(String attachFileMd5) {
    this.attachFileMd5 = attachFileMd5;
  }

  public void setAttachFilePath(String attachFilePath) {
    this.attachFilePath = attachFilePath;
  }

  public void setAttachFilePlayUrl(String attachFilePlayUrl) {
    this.attachFilePlayUrl = attachFilePlayUrl;
  }

  public void setAttachFileSize(long attachFileSize) {
    this.attachFileSize = attachFileSize;
  }

  public void setRetryCount(int retryCount) {
    this.retryCount = retryCount;
  }
}
