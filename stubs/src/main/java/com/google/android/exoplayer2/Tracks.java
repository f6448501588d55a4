// Stand-in for the ExoPlayer engine (a media renderer; see README): the current track groups and
// which of them are selected; n is the empty set.
package com.google.android.exoplayer2;

import java.util.Collections;
import java.util.List;
import java.util.Objects;

public final class Tracks {
    public static final Tracks n = new Tracks(Collections.emptyList());

    public final List<Group> groups;

    public Tracks(List<Group> groups) {
        this.groups = groups;
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof Tracks && groups.equals(((Tracks) other).groups);
    }

    @Override
    public int hashCode() {
        return groups.hashCode();
    }

    public static final class Group {
        public final int type;
        public final Format format;
        public final boolean selected;

        public Group(int type, Format format, boolean selected) {
            this.type = type;
            this.format = format;
            this.selected = selected;
        }

        @Override
        public boolean equals(Object other) {
            if (!(other instanceof Group)) {
                return false;
            }
            Group that = (Group) other;
            // Formats compare by reference here, since this Format has no equals, unlike
            // ExoPlayer's field-by-field comparison.
            return type == that.type && format == that.format && selected == that.selected;
        }

        @Override
        public int hashCode() {
            return Objects.hash(type, format, selected);
        }
    }
}
