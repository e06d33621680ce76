package ralvatra.basic.view;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * Holds spinning, value and maxValue of a ProgressWheelView across recreation.
 */
class ProgressWheelView$SavedState extends View.BaseSavedState {
    int value;
    boolean spinning;
    int maxValue;

    /**
     * The CREATOR field is required for the framework to rebuild this state from a Parcel.
     */
    public static final Parcelable.Creator<ProgressWheelView$SavedState> CREATOR = new SavedStateCreator();

    ProgressWheelView$SavedState(Parcelable parcelable) {
        super(parcelable);
    }

    private ProgressWheelView$SavedState(Parcel in) {
        // Superclass state is read first, then the fields in the order spinning, value, maxValue.
        super(in);
        spinning = (in.readByte() == 1);
        value = in.readInt();
        maxValue = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Written in the same order the Parcel constructor reads it back.
        super.writeToParcel(out, flags);
        out.writeInt((spinning ? 1 : 0));
        out.writeInt(value);
        out.writeInt(maxValue);
    }
}
