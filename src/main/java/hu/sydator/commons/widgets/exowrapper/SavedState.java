/*
 * Wraps a view's saved state together with a PlayerState so both travel in one Parcel. The view's
 * own state is written first and the player state after it, and the Parcel constructor reads them
 * back in that order.
 */
package hu.sydator.commons.widgets.exowrapper;

import android.os.Parcel;
import android.os.Parcelable;
import android.view.View;

/**
 * The player view's saved instance state: the view's own state and its player state.
 */
public class SavedState extends View.BaseSavedState {
    public final PlayerState playerState;

    public SavedState(Parcelable superState, PlayerState playerState) {
        super(superState);
        this.playerState = playerState;
    }

    protected SavedState(Parcel in) {
        super(in);
        // readParcelable uses this class loader to find PlayerState's CREATOR.
        playerState = in.readParcelable(PlayerState.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeParcelable(playerState, flags);
    }

    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
        @Override
        public SavedState createFromParcel(Parcel in) {
            return new SavedState(in);
        }

        @Override
        public SavedState[] newArray(int size) {
            return new SavedState[size];
        }
    };
}
