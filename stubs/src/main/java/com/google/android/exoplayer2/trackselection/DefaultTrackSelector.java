// Stand-in for the ExoPlayer engine (a media renderer; see README): the default track selector.
// Its fields and members keep the names the app reads them by: d guards h, the current
// parameters; e is the context.
package com.google.android.exoplayer2.trackselection;

import android.content.Context;
import android.util.SparseArray;
import android.util.SparseBooleanArray;

import com.google.android.exoplayer2.source.TrackGroupArray;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import w4.h_2;

public class DefaultTrackSelector extends h_2 {
    public final Object d = new Object();
    public final Context e;
    public Parameters h;

    /**
     * The track selection factory is ignored here, unlike ExoPlayer, whose selector uses it to
     * build the track selections it makes.
     */
    public DefaultTrackSelector(Context context, w4.a_2.b_2 trackSelectionFactory) {
        this.e = context;
        this.h = new Parameters(new Parameters.Builder());
    }

    /** Parameters: b0 marks disabled renderers; W asks for audio limited to what the device can play. */
    public static final class Parameters extends TrackSelectionParameters {
        public final SparseBooleanArray b0;
        public final boolean W;
        private final SparseArray<Map<TrackGroupArray, SelectionOverride>> overrides;

        /**
         * Only the maximum video bitrate, the disabled-renderer flags, the audio channel flag and
         * the selection overrides are kept, while ExoPlayer's parameters carry many more
         * constraints.
         */
        public Parameters(Builder builder) {
            super(builder.maxVideoBitrate);
            this.b0 = builder.O.clone();
            this.W = builder.constrainAudioChannelCountToDeviceCapabilities;
            this.overrides = copy(builder.overrides);
        }

        public SelectionOverride getSelectionOverride(int rendererIndex, TrackGroupArray groups) {
            Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
            return map == null ? null : map.get(groups);
        }

        public SelectionOverride b(int rendererIndex, TrackGroupArray groups) {
            return getSelectionOverride(rendererIndex, groups);
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Parameters)) {
                return false;
            }
            Parameters that = (Parameters) other;
            if (p != that.p || W != that.W || b0.size() != that.b0.size() || overrides.size() != that.overrides.size()) {
                return false;
            }
            for (int i = 0; i < b0.size(); i++) {
                if (b0.keyAt(i) != that.b0.keyAt(i) || b0.valueAt(i) != that.b0.valueAt(i)) {
                    return false;
                }
            }
            for (int i = 0; i < overrides.size(); i++) {
                if (overrides.keyAt(i) != that.overrides.keyAt(i) || !overrides.valueAt(i).equals(that.overrides.valueAt(i))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int hashCode() {
            return 31 * p + b0.size() + overrides.size();
        }

        private static SparseArray<Map<TrackGroupArray, SelectionOverride>> copy(SparseArray<Map<TrackGroupArray, SelectionOverride>> from) {
            SparseArray<Map<TrackGroupArray, SelectionOverride>> to = new SparseArray<>();
            for (int i = 0; i < from.size(); i++) {
                to.put(from.keyAt(i), new HashMap<>(from.valueAt(i)));
            }
            return to;
        }

        /** O holds the disabled-renderer flags being built. */
        public static final class Builder {
            public final SparseBooleanArray O;
            private final int maxVideoBitrate;
            private final boolean constrainAudioChannelCountToDeviceCapabilities;
            private final SparseArray<Map<TrackGroupArray, SelectionOverride>> overrides;

            Builder() {
                this.O = new SparseBooleanArray();
                this.maxVideoBitrate = Integer.MAX_VALUE;
                this.constrainAudioChannelCountToDeviceCapabilities = true;
                this.overrides = new SparseArray<>();
            }

            public Builder(Parameters parameters) {
                this.O = parameters.b0.clone();
                this.maxVideoBitrate = parameters.p;
                this.constrainAudioChannelCountToDeviceCapabilities = parameters.W;
                this.overrides = copy(parameters.overrides);
            }

            public Builder setSelectionOverride(int rendererIndex, TrackGroupArray groups, SelectionOverride override) {
                Map<TrackGroupArray, SelectionOverride> map = overrides.get(rendererIndex);
                if (map == null) {
                    map = new HashMap<>();
                    overrides.put(rendererIndex, map);
                }
                map.put(groups, override);
                return this;
            }
        }
    }

    /** Selects tracks of the group at m by hand. */
    public static final class SelectionOverride {
        public final int m;
        public final int type;
        public final int[] tracks;

        public SelectionOverride(int groupIndex, int type, int[] tracks) {
            this.m = groupIndex;
            this.type = type;
            this.tracks = tracks.clone();
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof SelectionOverride)) {
                return false;
            }
            SelectionOverride that = (SelectionOverride) other;
            return m == that.m && type == that.type && Arrays.equals(tracks, that.tracks);
        }

        @Override
        public int hashCode() {
            return 31 * (31 * m + type) + Arrays.hashCode(tracks);
        }
    }
}
