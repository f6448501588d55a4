/*
 * Carries a player's restorable settings through a Parcel. The protected constructor reads the
 * fields back in the same order writeToParcel writes them, and CREATOR is what the platform calls
 * to rebuild an instance or an array. A fresh instance starts at volume 1 with text track -1.
 */
package hu.sydator.commons.widgets.exowrapper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What outlives a player: position, window, play-when-ready, volume, scale type, the selected
 * audio and text track (-1 for none) and the hash of the media source factory it belongs to.
 */
public class PlayerState implements Parcelable {
    public long positionMs;
    public int windowIndex;
    public boolean playWhenReady;
    public float volume = 1f;
    public int scaleType;
    public int audioTrackIndex;
    public int textTrackIndex = -1;
    public int mediaSourceHashCode;

    public PlayerState() {
    }

    protected PlayerState(Parcel in) {
        positionMs = in.readLong();
        windowIndex = in.readInt();
        // Any nonzero int reads back as true; the writer below stores only 1 or 0.
        playWhenReady = in.readInt() != 0;
        volume = in.readFloat();
        scaleType = in.readInt();
        audioTrackIndex = in.readInt();
        textTrackIndex = in.readInt();
        mediaSourceHashCode = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order must match the constructor field for field; a field added on one side only
        // shifts every later read.
        dest.writeLong(positionMs);
        dest.writeInt(windowIndex);
        dest.writeInt(playWhenReady ? 1 : 0);
        dest.writeFloat(volume);
        dest.writeInt(scaleType);
        dest.writeInt(audioTrackIndex);
        dest.writeInt(textTrackIndex);
        dest.writeInt(mediaSourceHashCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayerState> CREATOR = new Creator<PlayerState>() {
        @Override
        public PlayerState createFromParcel(Parcel in) {
            return new PlayerState(in);
        }

        @Override
        public PlayerState[] newArray(int size) {
            return new PlayerState[size];
        }
    };
}
