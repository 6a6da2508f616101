package app.parcel;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A Parcelable with no contents, for pops that carry no data (the pop manager hands every pop a
 * Parcelable payload).
 */
public final class SimpleParcel implements Parcelable {

    public static final Creator<SimpleParcel> CREATOR = new Creator<SimpleParcel>() {
        @Override
        public SimpleParcel createFromParcel(Parcel source) {
            return new SimpleParcel();
        }

        @Override
        public SimpleParcel[] newArray(int size) {
            return new SimpleParcel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
