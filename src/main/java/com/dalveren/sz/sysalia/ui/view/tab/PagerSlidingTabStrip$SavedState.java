/*
 * Carries a tab strip's current position through view state saving. The superclass state is
 * written first and the position int after it. The private Parcel constructor reads them back in
 * that same order, so both sides must change together.
 */
package com.dalveren.sz.sysalia.ui.view.tab;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

import androidx.annotation.Keep;

@Keep
class PagerSlidingTabStrip$SavedState extends View.BaseSavedState {

    /**
     * The framework uses this creator to rebuild the state from a Parcel when the view hierarchy
     * is restored.
     */
    public static final Parcelable.Creator<PagerSlidingTabStrip$SavedState> CREATOR = new Parcelable.Creator<PagerSlidingTabStrip$SavedState>() {
        @Override
        public PagerSlidingTabStrip$SavedState createFromParcel(Parcel in) {
            return new PagerSlidingTabStrip$SavedState(in);
        }

        @Override
        public PagerSlidingTabStrip$SavedState[] newArray(int size) {
            return new PagerSlidingTabStrip$SavedState[size];
        }
    };
    public int currentPosition;

    public PagerSlidingTabStrip$SavedState(Parcelable superState) {
        super(superState);
    }

    private PagerSlidingTabStrip$SavedState(Parcel in) {
        super(in);
        this.currentPosition = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(this.currentPosition);
    }
}
