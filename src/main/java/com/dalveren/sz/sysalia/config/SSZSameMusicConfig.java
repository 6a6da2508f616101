package com.dalveren.sz.sysalia.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import java.util.List;

/**
 * Details Media music config class
 */
@Keep
public class SSZSameMusicConfig implements Parcelable {

  private String musicId;
  private String musicCover;
  private String musicName;
  private String authorName;
  private double musicDuration;
  private int musicType;
  private String musicUrl;
  private double musicStart;
  private List<String> hashTags;

  /**
   * Parcelable requires this static CREATOR to rebuild instances from a Parcel and to allocate
   * typed arrays.
   */
  public static final Creator<SSZSameMusicConfig> CREATOR = new Creator<SSZSameMusicConfig>() {
    @Override
    public SSZSameMusicConfig createFromParcel(Parcel in) {
      return new SSZSameMusicConfig(in);
    }

    @Override
    public SSZSameMusicConfig[] newArray(int size) {
      return new SSZSameMusicConfig[size];
    }
  };

  public SSZSameMusicConfig() {
  }

  /**
   * Read order must match writeToParcel exactly, including the two doubles placed between the
   * strings. Changing one side without the other corrupts every later field.
   */
  public SSZSameMusicConfig(Parcel in) {
    musicId = in.readString();
    musicCover = in.readString();
    musicName = in.readString();
    authorName = in.readString();
    musicDuration = in.readDouble();
    musicType = in.readInt();
    musicUrl = in.readString();
    musicStart = in.readDouble();
    // A null hashTags written with writeStringList comes back as null here.
    hashTags = in.createStringArrayList();
  }

  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(musicId);
    dest.writeString(musicCover);
    dest.writeString(musicName);
    dest.writeString(authorName);
    dest.writeDouble(musicDuration);
    dest.writeInt(musicType);
    dest.writeString(musicUrl);
    dest.writeDouble(musicStart);
    dest.writeStringList(hashTags);
  }

  /**
   * Get music ID
   *
   * @return musicId
   */
  public String getMusicId() {
    return musicId;
  }

  /**
   * Set music id
   *
   * @param musicId music id
   */
  public void setMusicId(String musicId) {
    this.musicId = musicId;
  }

  /**
   * Get music cover
   *
   * @return musicCover
   */
  public String getMusicCover() {
    return musicCover;
  }

  /**
   * Set music cover
   *
   * @param musicCover music cover
   */
  public void setMusicCover(String musicCover) {
    this.musicCover = musicCover;
  }

  /**
   * Get music name
   *
   * @return music name
   */
  public String getMusicName() {
    return musicName;
  }

  /**
   * Set music name
   *
   * @param musicName music name
   */
  public void setMusicName(String musicName) {
    this.musicName = musicName;
  }

  /**
   * Get music author name
   *
   * @return music author name
   */
  public String getAuthorName() {
    return authorName;
  }

  /**
   * set music author name
   *
   * @param authorName music author name
   */
  public void setAuthorName(String authorName) {
    this.authorName = authorName;
  }

  /**
   * Get music duration
   *
   * @return music duration
   */
  public double getMusicDuration() {
    return musicDuration;
  }

  /**
   * set music duration
   *
   * @param musicDuration music duration
   */
  public void setMusicDuration(double musicDuration) {
    this.musicDuration = musicDuration;
  }

  /**
   * get music type
   *
   * @return music type
   */
  public int getMusicType() {
    return musicType;
  }

  /**
   * set music type
   *
   * @param musicType music type
   */
  public void setMusicType(int musicType) {
    this.musicType = musicType;
  }

  /**
   * get music url
   *
   * @return music url
   */
  public String getMusicUrl() {
    return musicUrl;
  }

  /**
   * set music url
   *
   * @param musicUrl musicUrl
   */
  public void setMusicUrl(String musicUrl) {
    this.musicUrl = musicUrl;
  }

  /**
   * get music start
   *
   * @return musicStart
   */
  public double getMusicStart() {
    return musicStart;
  }

  /**
   * set music start
   *
   * @param musicStart musicStart
   */
  public void setMusicStart(double musicStart) {
    this.musicStart = musicStart;
  }

  /**
   * get hash tags
   *
   * @return hash tags
   */
  public List<String> getHashTags() {
    return hashTags;
  }

  /**
   * set music hash tags
   *
   * @param hashTags hash tags
   */
  public void setHashTags(List<String> hashTags) {
    this.hashTags = hashTags;
  }

  /**
   * Identity is musicId alone. Cover, name, duration, start, URL and tags do not affect equality,
   * and two configs with a null musicId are equal. This must stay in step with hashCode.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }

    SSZSameMusicConfig animojieModel = (SSZSameMusicConfig) obj;
    return stringEquals(musicId, animojieModel.musicId);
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
    // Uses only musicId so that configs equal under equals hash alike. A null id hashes to 0.
    return (musicId != null ? musicId.hashCode() : 0);
  }

}
