/*
 * Parcelable description of a gallery page: a fragment class, its argument bundle and a title. The
 * class travels as its name and is resolved with Class.forName when read. The Parcel constructor
 * reads the bundle, title and class name in the same order that writeToParcel writes them.
 */
package com.dalveren.sz.sysalia.ui.fragment;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;

@Keep
public class SSZMediaGalleryFragmentEntity implements Parcelable {

  private Class<Fragment> clazz;
  private Bundle argument;
  private String title;

  public SSZMediaGalleryFragmentEntity() {

  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeBundle(argument);
    parcel.writeString(title);
    // clazz must be set before writing, since its name is taken here.
    parcel.writeString(clazz.getName());
  }

  public Bundle getArgument() {
    return argument;
  }

  public void setArgument(Bundle argument) {
    this.argument = argument;
  }

  public Class<Fragment> getClazz() {
    return clazz;
  }

  public void setClazz(Class<Fragment> clazz) {
    this.clazz = clazz;
  }

  public String getTitle() {
    return title;
  }

  public void setTitle(String title) {
    this.title = title;
  }

  public static final Creator<SSZMediaGalleryFragmentEntity> CREATOR = new Creator<SSZMediaGalleryFragmentEntity>() {
    @Override
    public SSZMediaGalleryFragmentEntity createFromParcel(Parcel parcel) {
      return new SSZMediaGalleryFragmentEntity(parcel);
    }

    @Override
    public SSZMediaGalleryFragmentEntity[] newArray(int i) {
      return new SSZMediaGalleryFragmentEntity[i];
    }
  };

  public SSZMediaGalleryFragmentEntity(Parcel parcel) {
    this.argument = parcel.readBundle();
    this.title = parcel.readString();
    try {
      // If the name cannot be resolved, the stack trace is printed and clazz stays null; the cast
      // does not check that the class is a Fragment.
      this.clazz = (Class<Fragment>) Class.forName(parcel.readString());
    } catch (ClassNotFoundException e) {
      e.printStackTrace();
    }
  }
}
