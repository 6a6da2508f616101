/*
 * Holds a take-in-same flag and an optional template id, set through the two-argument constructor,
 * the setters or a Parcel. On the Parcel the flag is one byte and the id string follows it. The
 * Parcel constructor must read them in the same order that writeToParcel writes them.
 */
package com.dalveren.sz.sysalia.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

/**
 * Details Media sdk template config class
 */
@Keep
public class SSZMediaTemplateConfig implements Parcelable {

  /**
   * whether to take in same
   **/
  private boolean takeInSame;
  /**
   * template id
   **/
  private String templateId;

  public static final Creator<SSZMediaTemplateConfig> CREATOR = new Creator<SSZMediaTemplateConfig>() {
    @Override
    public SSZMediaTemplateConfig createFromParcel(Parcel in) {
      return new SSZMediaTemplateConfig(in);
    }

    @Override
    public SSZMediaTemplateConfig[] newArray(int size) {
      return new SSZMediaTemplateConfig[size];
    }
  };

  public SSZMediaTemplateConfig() {
  }

  public SSZMediaTemplateConfig(boolean takeInSame, @Nullable String templateId) {
    this.takeInSame = takeInSame;
    this.templateId = templateId;
  }

  public SSZMediaTemplateConfig(Parcel in) {
    // Byte first, then string, mirroring writeToParcel. Swapping the order would read the id from
    // the wrong position. Any nonzero byte means true.
    takeInSame = in.readByte() != 0;
    templateId = in.readString();
  }

  /**
   * get template id
   */
  @Nullable
  public String getTemplateId() {
    return templateId;
  }

  /**
   * set template id
   */
  public void setTemplateId(@Nullable String templateId) {
    this.templateId = templateId;
  }

  /**
   * get is same take
   */
  public boolean isTakeInSame() {
    return takeInSame;
  }

  /**
   * set is same take
   */
  public void setTakeInSame(boolean takeInSame) {
    this.takeInSame = takeInSame;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeByte((byte) (takeInSame ? 1 : 0));
    // templateId may be null here. Parcel.writeString records the null, and readString in the
    // Parcel constructor gives back null, so an absent id stays absent.
    dest.writeString(templateId);
  }
}
