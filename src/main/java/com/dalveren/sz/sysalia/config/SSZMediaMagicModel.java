package com.dalveren.sz.sysalia.config;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Keep;

import java.io.Serializable;
import java.util.List;

import com.google.gson.annotations.SerializedName;

/**
 * Details Media sdk magic config class
 */
@Keep
public class SSZMediaMagicModel implements Parcelable, Serializable {

  /**
   * Pinning serialVersionUID keeps Java-serialized instances readable across builds. Changing it
   * makes previously serialized copies fail to deserialize.
   */
  private static final long serialVersionUID = -5633616544516440189L;
  @SerializedName("tabid")
  private String magicTabId;
  @SerializedName("uuid")
  private String magicId;
  @SerializedName("name")
  private String magicName;
  @SerializedName("image_url")
  private String magicCoverUrl;
  @SerializedName("zip_url")
  private String magicZipUrl;
  @SerializedName("zip_md5")
  private String magicZipMD5;
  @SerializedName("creator_id")
  private String creatorId;
  private int magicType;
  private String musicId;
  private String triggerToast;
  private String triggerGifUrl;
  private List<String> hashTags;
  private List<String> algoList;

  /**
   * Parcelable requires this static CREATOR to rebuild instances from a Parcel and to allocate
   * typed arrays.
   */
  public static final Creator<SSZMediaMagicModel> CREATOR = new Creator<SSZMediaMagicModel>() {
    @Override
    public SSZMediaMagicModel createFromParcel(Parcel in) {
      return new SSZMediaMagicModel(in);
    }

    @Override
    public SSZMediaMagicModel[] newArray(int size) {
      return new SSZMediaMagicModel[size];
    }
  };

  public SSZMediaMagicModel() {
  }

  /**
   * Fields are read in exactly the order writeToParcel writes them. Adding, removing or reordering
   * a field must be mirrored there, or every later field is read from the wrong position.
   */
  public SSZMediaMagicModel(Parcel in) {
    magicTabId = in.readString();
    magicId = in.readString();
    magicName = in.readString();
    magicCoverUrl = in.readString();
    magicZipUrl = in.readString();
    magicZipMD5 = in.readString();
    creatorId = in.readString();
    magicType = in.readInt();
    musicId = in.readString();
    triggerToast = in.readString();
    triggerGifUrl = in.readString();
    // createStringArrayList returns null when writeStringList wrote null, so a null hashTags stays
    // null after a round trip.
    hashTags = in.createStringArrayList();
    algoList = in.createStringArrayList();
    // magicEffectType is declared last in the class but still travels in the Parcel. It is always
    // written and read last.
    magicEffectType = in.readInt();
  }

  /**
   * The write order must match the Parcel constructor field for field, including the trailing
   * magicEffectType.
   */
  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(magicTabId);
    dest.writeString(magicId);
    dest.writeString(magicName);
    dest.writeString(magicCoverUrl);
    dest.writeString(magicZipUrl);
    dest.writeString(magicZipMD5);
    dest.writeString(creatorId);
    dest.writeInt(magicType);
    dest.writeString(musicId);
    dest.writeString(triggerToast);
    dest.writeString(triggerGifUrl);
    dest.writeStringList(hashTags);
    dest.writeStringList(algoList);
    dest.writeInt(magicEffectType);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  /**
   * get magic tab id
   *
   * @return magicTabId
   */
  public String getMagicTabId() {
    return magicTabId;
  }

  /**
   * set magic tab id
   *
   * @param magicTabId magic table id
   */
  public void setMagicTabId(String magicTabId) {
    this.magicTabId = magicTabId;
  }

  /**
   * get magic id
   *
   * @return magicId
   */
  public String getMagicId() {
    return magicId;
  }

  /**
   * set magic id
   *
   * @param magicId magic id
   */
  public void setMagicId(String magicId) {
    this.magicId = magicId;
  }

  /**
   * get magic name
   *
   * @return magicName
   */
  public String getMagicName() {
    return magicName;
  }

  /**
   * set magic name
   *
   * @param magicName magic name
   */
  public void setMagicName(String magicName) {
    this.magicName = magicName;
  }

  /**
   * get magic cover url
   *
   * @return magicCoverUrl
   */
  public String getMagicCoverUrl() {
    return magicCoverUrl;
  }

  /**
   * set magic cover url
   *
   * @param magicCoverUrl magic cover url
   */
  public void setMagicCoverUrl(String magicCoverUrl) {
    this.magicCoverUrl = magicCoverUrl;
  }

  /**
   * get magic zip url
   *
   * @return magicZipUrl
   */
  public String getMagicZipUrl() {
    return magicZipUrl;
  }

  /**
   * set magic zip url
   *
   * @param magicZipUrl magic zip url
   */
  public void setMagicZipUrl(String magicZipUrl) {
    this.magicZipUrl = magicZipUrl;
  }

  /**
   * get magic zip MD5
   *
   * @return magicZipMD5
   */
  public String getMagicZipMD5() {
    return magicZipMD5;
  }

  /**
   * set magic zip md5
   *
   * @param magicZipMD5 magic zip md5 string
   */
  public void setMagicZipMD5(String magicZipMD5) {
    this.magicZipMD5 = magicZipMD5;
  }

  /**
   * get creator id
   *
   * @return creatorId
   */
  public String getCreatorId() {
    return creatorId;
  }

  /**
   * set creator id
   *
   * @param creatorId creator id
   */
  public void setCreatorId(String creatorId) {
    this.creatorId = creatorId;
  }

  /**
   * get gif toast url
   *
   * @return triggerGifUrl
   */
  public String getTriggerGifUrl() {
    return triggerGifUrl;
  }

  /**
   * set gif toast url
   *
   * @param triggerGifUrl magic gif url
   */
  public void setTriggerGifUrl(String triggerGifUrl) {
    this.triggerGifUrl = triggerGifUrl;
  }

  /**
   * set gif toast url
   *
   * @param triggerGifUrl magic gif url
   */
  public void setGifToastUrl(String triggerGifUrl) {
    this.triggerGifUrl = triggerGifUrl;
  }

  /**
   * get magic type
   *
   * @return magic type
   */
  public int getMagicType() {
    return magicType;
  }

  /**
   * set magic type
   *
   * @param magicType magic type
   */
  public void setMagicType(int magicType) {
    this.magicType = magicType;
  }

  /**
   * get music id
   *
   * @return musicId
   */
  public String getMusicId() {
    return musicId;
  }

  /**
   * set mixc id
   *
   * @param musicId music id
   */
  public void setMusicId(String musicId) {
    this.musicId = musicId;
  }

  /**
   * the judgment is same model
   *
   * @param obj input set to match the two Objects.
   * @return Whether the two Objects match.
   */
  @Override
  public boolean equals(Object obj) {
    // Identity is magicId alone. Two models with the same magicId but different names, URLs or
    // types are equal, and two models with a null magicId are equal too. This must stay in step
    // with hashCode.
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    SSZMediaMagicModel animojieModel = (SSZMediaMagicModel) obj;
    return stringEquals(magicId, animojieModel.magicId);
  }

  /**
   * For the judgment of string equality, the hashCode value obtained
   * by the magicId method is used as the hash value of the SSZMediaMagicModel class
   *
   * @return hash values for magicId
   */
  @Override
  public int hashCode() {
    // Hashes only magicId so that models equal under equals hash alike. A null magicId hashes to
    // 0.
    return (magicId != null ? magicId.hashCode() : 0);
  }

  /**
   * Used to determine whether the string is equal
   *
   * @param obj1 string
   * @param obj2 string
   * @return true/false
   */
  private boolean stringEquals(String obj1, String obj2) {
    // Null-safe comparison: both null gives true, exactly one null gives false.
    if (obj1 == null && obj2 == null) {
      return true;
    }
    if (obj1 != null) {
      return obj1.equals(obj2);
    } else {
      return false;
    }
  }

  /**
   * Determine whether magic is worth the model
   *
   * @return true/false
   */
  public boolean isVaild() {
    // A model counts as usable only when the id, tab id, zip URL and zip MD5 are all non-null and
    // non-empty. Name, cover, type and the other fields are not checked.
    return !TextUtils.isEmpty(magicId) &&
        !TextUtils.isEmpty(magicTabId) &&
        !TextUtils.isEmpty(magicZipUrl) &&
        !TextUtils.isEmpty(magicZipMD5);
  }

  /**
   * get this magic hashtags
   */
  public List<String> getHashTags() {
    return hashTags;
  }

  /**
   * set this magic hashtags
   */
  public void setHashTags(List<String> hashTags) {
    this.hashTags = hashTags;
  }

  public List<String> getAlgoList() {
    return algoList;
  }

  public void setAlgoList(List<String> algoList) {
    this.algoList = algoList;
  }

  public String getTriggerToast() {
    return triggerToast;
  }

  public void setTriggerToast(String triggerToast) {
    this.triggerToast = triggerToast;
  }

  /**
   * The no-arg constructor leaves this at 1. A model built from a Parcel takes whatever value was
   * written.
   */
  private int magicEffectType = 1;

  /**
   * get magic effect type
   *
   * @return magicEffectType
   */
  public int getMagicEffectType() {
    return magicEffectType;
  }

  /**
   * set magic effect type
   *
   * @param magicEffectType magic effect type
   */
  public void setMagicEffectType(int magicEffectType) {
    this.magicEffectType = magicEffectType;
  }

  /**
   * shallow copy magic model
   *
   * @param model magicModel
   */
  public void shallowCopy(SSZMediaMagicModel model) {
    // A null source leaves this model unchanged. Strings and the hashTags list are shared, not
    // duplicated, so afterwards both models hold the same list instance.
    if (null != model) {
      magicTabId = model.getMagicTabId();
      magicId = model.getMagicId();
      magicName = model.getMagicName();
      magicCoverUrl = model.getMagicCoverUrl();
      magicZipUrl = model.getMagicZipUrl();
      magicZipMD5 = model.getMagicZipMD5();
      creatorId = model.getCreatorId();
      magicType = model.getMagicType();
      musicId = model.getMusicId();
      triggerToast = model.getTriggerToast();
      triggerGifUrl = model.getTriggerGifUrl();
      hashTags = model.getHashTags();
      magicEffectType = model.getMagicEffectType();
    }
  }

  @Override
  public String toString() {
    return "SSZMediaMagicModel{, hashTags=" + hashTags + "magicTabId='" + magicTabId + '\'' +
        ", magicId='" + magicId + '\'' +
        ", magicName='" + magicName + '\'' +
        ", magicCoverUrl='" + magicCoverUrl + '\'' +
        ", magicZipUrl='" + magicZipUrl + '\'' +
        ", magicZipMD5='" + magicZipMD5 + '\'' +
        ", creatorId='" + creatorId + '\'' +
        ", magicType=" + magicType +
        ", musicId='" + musicId + '\'' +
        ", triggerToast='" + triggerToast + '\'' +
        ", triggerGifUrl='" + triggerGifUrl + '\'' +
        ", magicEffectType='" + magicEffectType + '\'' +
        '}';
  }
}
