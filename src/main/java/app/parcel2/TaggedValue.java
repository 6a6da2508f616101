/*
 * Wraps a JSON object as its string form, together with a count and an enabled flag, so it can
 * travel in a Parcel; create and createDefault both start with count 0 and enabled true.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.JsonObject;

public class TaggedValue implements Parcelable {
  public String value;
  public int count;
  public boolean enabled;

  public TaggedValue(JsonObject value, int count, boolean enabled) {
    // Only the toString text of the JSON is kept, so later changes to the passed object do not
    // show up here.
    this.value = value.toString();
    this.count = count;
    this.enabled = enabled;
  }

  public TaggedValue(Parcel in) {
    // Reads in the order writeToParcel writes: string, then byte, then int.
    value = in.readString();
    enabled = in.readByte() != 0;
    count = in.readInt();
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(value);
    dest.writeByte((byte) (enabled ? 1 : 0));
    dest.writeInt(count);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  public static final Creator<TaggedValue> CREATOR = new Creator<TaggedValue>() {
    @Override
    public TaggedValue createFromParcel(Parcel in) {
      return new TaggedValue(in);
    }

    @Override
    public TaggedValue[] newArray(int size) {
      return new TaggedValue[size];
    }
  };

  public static TaggedValue createDefault() {
    return new TaggedValue(new JsonObject(), 0, true);
  }

  public static TaggedValue create(JsonObject value) {
    return new TaggedValue(value, 0, true);
  }

  public boolean isEnabled() {
    return enabled;
  }
}
