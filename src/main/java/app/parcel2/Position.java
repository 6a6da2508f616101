/*
 * Holds an index and an offset within it, and carries both across an Android Parcel. The factories
 * build positions whose offset starts at zero. writeToParcel and the Parcel constructor must keep
 * the same field order.
 */
package app.parcel2;

import android.os.Parcel;
import android.os.Parcelable;

public class Position implements Parcelable {

    public int index;
    public int offset;

    /**
     * Arguments come offset first, the reverse of the field and parcel order, so new Position(5,
     * 2) has index 2 and offset 5.
     */
    public Position(int offset, int index) {
        this.index = index;
        this.offset = offset;
    }

    public Position(Parcel in) {
        index = in.readInt();
        offset = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(offset);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Position> CREATOR = new Creator<Position>() {
        @Override
        public Position createFromParcel(Parcel in) {
            return new Position(in);
        }

        @Override
        public Position[] newArray(int size) {
            return new Position[size];
        }
    };

    public static Position createEmpty() {
        return new Position(0, 0);
    }

    public static Position createAtIndex(int index) {
        return new Position(0, index);
    }

    public int getOffset() {
        return offset;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
