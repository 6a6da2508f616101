package com.dalveren.sz.sysalia.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

import app.log3.MediaLog;

/**
 * Details Media sdk template config class
 */
@Keep
public class SSZMediaTemplateModel implements Parcelable {

  /**
   * Media type
   */
  private int mediaType;
  /**
   * Template ID
   */
  private String templateId;
  /**
   * template file url
   */
  private String fileUrl;
  /**
   * template file md5
   */
  private String fileMd5;
  /**
   * Template video url
   */
  private String videoUrl;
  /**
   * template cover url
   */
  private String coverUrl;
  /**
   * template tag name
   */
  private String templateName;
  /**
   * template tag desc
   */
  private String desc;
  /**
   * creator id
   */
  private String creatorId;
  /**
   * single vendor type, used when vendorTypes is empty
   */
  private int vendorType;
  /**
   * SDK feature types of the template, preferred over vendorType
   */
  private String vendorTypes;
  private List<String> hashTags;

  public static final Creator<SSZMediaTemplateModel> CREATOR = new Creator<SSZMediaTemplateModel>() {
    @Override
    public SSZMediaTemplateModel createFromParcel(Parcel in) {
      return new SSZMediaTemplateModel(in);
    }

    @Override
    public SSZMediaTemplateModel[] newArray(int size) {
      return new SSZMediaTemplateModel[size];
    }
  };

  public SSZMediaTemplateModel() {

  }

  /**
   * Read order must match writeToParcel exactly. mediaType is declared first but is parcelled
   * after the eight strings, so follow the write order, not the declaration order.
   */
  public SSZMediaTemplateModel(Parcel in) {
    templateId = in.readString();
    fileUrl = in.readString();
    fileMd5 = in.readString();
    videoUrl = in.readString();
    coverUrl = in.readString();
    templateName = in.readString();
    desc = in.readString();
    creatorId = in.readString();
    mediaType = in.readInt();
    // vendorType is 0 for a model made with the no-arg constructor. getVendorTypes then yields "0"
    // when vendorTypes is empty.
    vendorType = in.readInt();
    vendorTypes = in.readString();
    // A null hashTags written with writeStringList comes back as null here.
    hashTags = in.createStringArrayList();
  }

  /**
   * get meetype
   */
  public int getMediaType() {
    return mediaType;
  }

  /**
   * set meetype
   */
  public void setMediaType(int mediaType) {
    this.mediaType = mediaType;
  }

  /**
   * get template id
   */
  public String getTemplateId() {
    return templateId;
  }

  /**
   * Set template id
   */
  public void setTemplateId(String templateId) {
    this.templateId = templateId;
  }

  /**
   * get template file url
   */
  public String getFileUrl() {
    return fileUrl;
  }

  /**
   * set template file url
   */
  public void setFileUrl(String fileUrl) {
    this.fileUrl = fileUrl;
  }

  /**
   * get file md5
   */
  public String getFileMd5() {
    return fileMd5;
  }

  /**
   * set template file md5
   */
  public void setFileMd5(String fileMd5) {
    this.fileMd5 = fileMd5;
  }

  /**
   * get video url
   */
  public String getVideoUrl() {
    return videoUrl;
  }

  /**
   * set template vudeo url
   */
  public void setVideoUrl(String videoUrl) {
    this.videoUrl = videoUrl;
  }

  /**
   * get template cover url
   */
  public String getCoverUrl() {
    return coverUrl;
  }

  /**
   * set template cover url
   */
  public void setCoverUrl(String coverUrl) {
    this.coverUrl = coverUrl;
  }

  /**
   * get template tag name
   */
  public String getTemplateName() {
    return templateName;
  }

  /**
   * set template tag name
   */
  public void setTemplateName(String templateName) {
    this.templateName = templateName;
  }

  /**
   * get template desc
   */
  public String getDesc() {
    return desc;
  }

  /**
   * set template desc
   */
  public void setDesc(String desc) {
    this.desc = desc;
  }

  /**
   * get creator id
   */
  public String getCreatorId() {
    return creatorId;
  }

  /**
   * set creator id
   */
  public void setCreatorId(String creatorId) {
    this.creatorId = creatorId;
  }

  /**
   * get vendor type
   */
  public int getVendorType() {
    return vendorType;
  }

  /**
   * set vendor type
   */
  public void setVendorType(int vendorType) {
    this.vendorType = vendorType;
  }

  /**
   * get this mediamodel sdk feature set
   *
   * @return string of more SDK types
   */
  @NonNull
  public String getVendorTypes() {
    // Logs both vendor fields on every call, so callers in tight loops produce one debug line each
    // time.
    MediaLog.logDebug("media_sdk",
        "Template type info : vendor_types = " + vendorTypes + " ; vendor_type = "
            + vendorType);
    // Prefers vendorTypes when it is non-null and non-empty. Otherwise it falls back to vendorType
    // as a decimal string: vendorTypes null or "" with vendorType 3 gives "3". The result is never
    // null.
    if (vendorTypes != null && !vendorTypes.isEmpty()) {
      return vendorTypes;
    } else {
      return String.valueOf(vendorType);
    }
  }

  /**
   * set this signal sdk feature set
   *
   * @param vendorTypes more sdk type
   */
  public void setVendorTypes(String vendorTypes) {
    this.vendorTypes = vendorTypes;
  }

  /**
   * get current media model hashtags
   */
  public List<String> getHashTags() {
    return hashTags;
  }

  /**
   * set current media model hashtags
   */
  public void setHashTags(List<String> hashTags) {
    this.hashTags = hashTags;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(templateId);
    dest.writeString(fileUrl);
    dest.writeString(fileMd5);
    dest.writeString(videoUrl);
    dest.writeString(coverUrl);
    dest.writeString(templateName);
    dest.writeString(desc);
    dest.writeString(creatorId);
    dest.writeInt(mediaType);
    dest.writeInt(vendorType);
    dest.writeString(vendorTypes);
    dest.writeStringList(hashTags);
  }

  /**
   * Identity is templateId alone. Other fields are ignored, and two models with a null templateId
   * are equal. This must stay in step with hashCode.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    SSZMediaTemplateModel animojieModel = (SSZMediaTemplateModel) obj;
    return stringEquals(templateId, animojieModel.templateId);
  }

  /**
   * Null-safe comparison: both null gives true, exactly one null gives false.
   */
  private boolean stringEquals(String obj1, String obj2) {
    if (obj1 == null && obj2 == null) {
      return true;
    }
    if (obj1 != null) {
      return obj1.equals(obj2);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Uses only templateId so that models equal under equals hash alike. A null id hashes to 0.
    return (templateId != null ? templateId.hashCode() : 0);
  }

  /**
   * The enumeration type corresponding to mediamodel
   */
  @Retention(RetentionPolicy.SOURCE)
  public @interface VendorType {

    int AE = 1;
    int MMU_BODY = 2;
    int MMU_HEAD = 3;
    int MMU_MORPH = 4;
    int MMU_FACE_SWAP = 5;
    int MMU_CHILD = 6;
  }

}
