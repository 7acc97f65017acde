/*
 * Saves and restores three indicator positions on top of the state that the Android view
 * superclass keeps. writeToParcel writes position, lastPosition and selectedPosition in that order
 * after the superclass data, and the private Parcel constructor reads them back in the same order.
 * The two orders must stay in step or each value lands in the wrong field. CREATOR is the factory
 * the platform uses to rebuild instances from a parcel.
 */
package com.rd.draw.data;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

public class PositionSavedState extends View.BaseSavedState {

    private int selectedPosition;
    private int position;

    private int lastPosition;

    public static final Creator<PositionSavedState> CREATOR = new Creator<PositionSavedState>() {

        @Override
        public PositionSavedState createFromParcel(Parcel parcel) {
            return new PositionSavedState(parcel);
        }

        @Override
        public PositionSavedState[] newArray(int size) {
            return new PositionSavedState[size];
        }
    };

    private PositionSavedState(Parcel source) {
        // The superclass reads its own data from the parcel first, so the three ints must be read
        // only after this call.
        super(source);

        position = source.readInt();
        lastPosition = source.readInt();
        selectedPosition = source.readInt();
    }

    /**
     * Used when saving; all three positions stay 0 until their setters are called before the state
     * is written.
     */
    public PositionSavedState(Parcelable superState) {
        super(superState);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public int getPosition() {
        return position;
    }

    public int getLastPosition() {
        return lastPosition;
    }

    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setLastPosition(int lastPosition) {
        this.lastPosition = lastPosition;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);

        dest.writeInt(position);
        dest.writeInt(lastPosition);
        dest.writeInt(selectedPosition);
    }
}
