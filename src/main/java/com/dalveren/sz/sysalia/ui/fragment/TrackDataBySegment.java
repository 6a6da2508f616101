/*
 * Holds per-segment capture tracking state: a stack-top counter, beauty flags and values, applied
 * magic effects, timer flags and timer-to-pause records. It can be sent through a Parcel or
 * through Java serialization. writeToParcel and the Parcel constructor must keep the same field
 * order.
 */
package com.dalveren.sz.sysalia.ui.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Keep;

import com.dalveren.sz.sysalia.data.TimerToPauseInfo;
import com.dalveren.sz.sysalia.magic.SSZMediaMagicEffectEntity;

import java.io.Serializable;
import java.util.ArrayList;

@Keep
public class TrackDataBySegment implements Parcelable, Serializable {

  /**
   * Keep this value fixed so that previously serialized instances still deserialize.
   */
  private static final long serialVersionUID = -1578831170036032897L;
  public int stackTop = 0;
  public boolean canUseMmsBeauty = false;
  public int isRealCloseBeauty = 0;
  public boolean beautifyState = false;
  public ArrayList<SSZMediaMagicEffectEntity> magicList = new ArrayList<>();
  public ArrayList<Boolean> timerList = new ArrayList<>();

  public int[] beautifyList;

  public ArrayList<TimerToPauseInfo> timerToPauseList = new ArrayList<>();

  public TrackDataBySegment() {

  }

  /**
   * Resets the counter and empties the three lists; the beauty flags and beautifyList keep their
   * values.
   */
  public void clear() {
    stackTop = 0;
    magicList.clear();
    timerList.clear();
    timerToPauseList.clear();
  }

  public int[] getBeautifyList() {
    return beautifyList;
  }

  public void setBeautifyList(int[] beautifyList) {
    this.beautifyList = beautifyList;
  }

  public boolean isBeautifyState() {
    return beautifyState;
  }

  public void setBeautifyState(boolean beautifyState) {
    this.beautifyState = beautifyState;
  }

  /**
   * Returns the live list, so changes made by the caller affect this object.
   */
  public ArrayList<SSZMediaMagicEffectEntity> getMagicList() {
    return magicList;
  }

  public void setMagicList(ArrayList<SSZMediaMagicEffectEntity> magicList) {
    this.magicList = magicList;
  }

  public int getStackTop() {
    return stackTop;
  }

  public void setStackTop(int stackTop) {
    this.stackTop = stackTop;
  }

  public ArrayList<Boolean> getTimerList() {
    return timerList;
  }

  public void setTimerList(ArrayList<Boolean> timerList) {
    this.timerList = timerList;
  }

  public ArrayList<TimerToPauseInfo> getTimerToPauseList() {
    return timerToPauseList;
  }

  public void setTimerToPauseList(ArrayList<TimerToPauseInfo> timerToPauseList) {
    this.timerToPauseList = timerToPauseList;
  }

  public boolean isCanUseMmsBeauty() {
    return canUseMmsBeauty;
  }

  public void setCanUseMmsBeauty(boolean canUseMmsBeauty) {
    this.canUseMmsBeauty = canUseMmsBeauty;
  }

  public int isRealCloseBeauty() {
    return isRealCloseBeauty;
  }

  public void setRealCloseBeauty(int realCloseBeauty) {
    isRealCloseBeauty = realCloseBeauty;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeInt(stackTop);
    // Booleans are written as 1 or 0 and read back as true for any nonzero int.
    parcel.writeInt(canUseMmsBeauty ? 1 : 0);
    parcel.writeInt(isRealCloseBeauty);
    parcel.writeInt(beautifyState ? 1 : 0);
    parcel.writeTypedList(magicList);
    // timerList is written as a plain object array and rebuilt element by element on read.
    parcel.writeArray(timerList.toArray());
    // A null beautifyList is written as length -1 and read back as null by createIntArray.
    parcel.writeIntArray(beautifyList);
    parcel.writeTypedList(timerToPauseList);
  }

  public TrackDataBySegment(Parcel in) {
    this.stackTop = in.readInt();
    this.canUseMmsBeauty = in.readInt() != 0;
    this.isRealCloseBeauty = in.readInt();
    this.beautifyState = in.readInt() != 0;
    // Field initializers have already run by this point, so these lists start out empty before the
    // reads below replace them.
    if (magicList == null) {
      magicList = new ArrayList<>();
    }
    if (timerList == null) {
      timerList = new ArrayList<>();
    }
    if (timerToPauseList == null) {
      timerToPauseList = new ArrayList<>();
    }
    this.magicList = in.createTypedArrayList(SSZMediaMagicEffectEntity.CREATOR);
    Object[] objs = in.readArray(Boolean.class.getClassLoader());
    // A missing or empty array keeps the empty default list; null or non-Boolean elements are
    // skipped.
    if (objs != null && objs.length > 0) {
      timerList = new ArrayList<>();
      for (Object obj : objs) {
        if (obj != null && obj instanceof Boolean) {
          timerList.add((Boolean) obj);
        }
      }
    }
    this.beautifyList = in.createIntArray();
    this.timerToPauseList = in.createTypedArrayList(TimerToPauseInfo.CREATOR);
    // A null read becomes an empty list, so getTimerToPauseList does not return null after
    // unparcelling.
    if (timerToPauseList == null) {
      timerToPauseList = new ArrayList<>();
    }
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<TrackDataBySegment> CREATOR = new Creator<TrackDataBySegment>() {
    @Override
    public TrackDataBySegment createFromParcel(Parcel parcel) {
      return new TrackDataBySegment(parcel);
    }

    @Override
    public TrackDataBySegment[] newArray(int i) {
      return new TrackDataBySegment[i];
    }
  };

}
