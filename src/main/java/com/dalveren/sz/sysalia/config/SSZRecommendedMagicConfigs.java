/*
 * Pairs two optional recommended magic configs, a general one and a shoot one, for passing between
 * components as a Parcelable. Both fields travel through the Parcel in a fixed order:
 * recMagicConfig first, recShootMagicConfig second. Equality and hashing depend on both fields
 * together, so two holders match only when both nested configs match.
 */
package com.dalveren.sz.sysalia.config;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.annotation.Nullable;

import java.io.Serializable;
import java.util.Objects;

/**
 * Details Media sdk recommended magic configs class
 */
@Keep
public class SSZRecommendedMagicConfigs implements Parcelable,Serializable {

  @Nullable
  private SSZRecommendedMagicConfig recMagicConfig;
  @Nullable
  private SSZRecommendedMagicConfig recShootMagicConfig;

  public static final Creator<SSZRecommendedMagicConfigs> CREATOR = new Creator<SSZRecommendedMagicConfigs>() {
    @Override
    public SSZRecommendedMagicConfigs createFromParcel(Parcel in) {
      return new SSZRecommendedMagicConfigs(in);
    }

    @Override
    public SSZRecommendedMagicConfigs[] newArray(int size) {
      return new SSZRecommendedMagicConfigs[size];
    }
  };

  public SSZRecommendedMagicConfigs() {
  }

  public SSZRecommendedMagicConfigs(Parcel in) {
    // The class loader of SSZRecommendedMagicConfig lets the nested Parcelable's class be
    // resolved. The two reads must stay in this order to mirror writeToParcel.
    recMagicConfig = in.readParcelable(SSZRecommendedMagicConfig.class.getClassLoader());
    recShootMagicConfig = in.readParcelable(SSZRecommendedMagicConfig.class.getClassLoader());
  }

  @Override
  public int describeContents() {
    return 0;
  }


  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // writeParcelable accepts null, so either config may be absent; readParcelable then returns
    // null for that slot.
    dest.writeParcelable(recMagicConfig,flags);
    dest.writeParcelable(recShootMagicConfig,flags);
  }

  @Nullable
  public SSZRecommendedMagicConfig getRecMagicConfig() {
    return recMagicConfig;
  }

  public void setRecMagicConfig(@Nullable final SSZRecommendedMagicConfig recMagicConfig) {
    this.recMagicConfig = recMagicConfig;
  }

  @Nullable
  public SSZRecommendedMagicConfig getRecShootMagicConfig() {
    return recShootMagicConfig;
  }

  public void setRecShootMagicConfig(@Nullable final SSZRecommendedMagicConfig recShootMagicConfig) {
    this.recShootMagicConfig = recShootMagicConfig;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    SSZRecommendedMagicConfigs magicConfigs = (SSZRecommendedMagicConfigs) obj;

    // Objects.equals treats two nulls as equal and otherwise calls the nested config's own equals.
    // For example, two holders whose configs are both null are equal.
    if (!Objects.equals(recMagicConfig,magicConfigs.recMagicConfig)|| !Objects.equals(recShootMagicConfig,magicConfigs.recShootMagicConfig)) {
      return false;
    }
    return true;
  }

  @Override
  public int hashCode() {
    // Objects.hash combines the same two fields that equals compares, so equal holders get equal
    // hashes. A null field contributes 0.
    return Objects.hash(recMagicConfig,recShootMagicConfig);
  }
}
