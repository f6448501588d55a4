// Stand-in for androidx.tvprovider (not served by any registry): PreviewProgram, a row of the TV
// provider's preview program table (android.media.tv.TvContract.PreviewPrograms).
package androidx.tvprovider.media.tv;

import android.media.tv.TvContract;

/**
 * Builds a preview program row: its Builder stores the channel ID and weight under their
 * TvContract columns in `a`, and `getChannelId` reads the channel ID back, giving -1 when none was
 * set.
 */
public final class PreviewProgram extends BasePreviewProgram {

    /** The TvContract columns the app reads back from the provider. */
    public static final String[] PROJECTION = {
        TvContract.PreviewPrograms._ID,
        TvContract.PreviewPrograms.COLUMN_PACKAGE_NAME,
        TvContract.PreviewPrograms.COLUMN_CHANNEL_ID,
        TvContract.PreviewPrograms.COLUMN_WEIGHT,
        TvContract.PreviewPrograms.COLUMN_TITLE,
        TvContract.PreviewPrograms.COLUMN_EPISODE_TITLE,
        TvContract.PreviewPrograms.COLUMN_SEASON_DISPLAY_NUMBER,
        TvContract.PreviewPrograms.COLUMN_EPISODE_DISPLAY_NUMBER,
        TvContract.PreviewPrograms.COLUMN_SEASON_TITLE,
        TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION,
        TvContract.PreviewPrograms.COLUMN_LONG_DESCRIPTION,
        TvContract.PreviewPrograms.COLUMN_VIDEO_WIDTH,
        TvContract.PreviewPrograms.COLUMN_VIDEO_HEIGHT,
        TvContract.PreviewPrograms.COLUMN_AUDIO_LANGUAGE,
        TvContract.PreviewPrograms.COLUMN_CANONICAL_GENRE,
        TvContract.PreviewPrograms.COLUMN_CONTENT_RATING,
        TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI,
        TvContract.PreviewPrograms.COLUMN_THUMBNAIL_URI,
        TvContract.PreviewPrograms.COLUMN_SEARCHABLE,
        TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_DATA,
        TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_FLAG1,
        TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_FLAG2,
        TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_FLAG3,
        TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_FLAG4,
        TvContract.PreviewPrograms.COLUMN_REVIEW_RATING_STYLE,
        TvContract.PreviewPrograms.COLUMN_REVIEW_RATING,
        TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID,
        TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI,
        TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS,
        TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS,
        TvContract.PreviewPrograms.COLUMN_INTENT_URI,
        TvContract.PreviewPrograms.COLUMN_TRANSIENT,
        TvContract.PreviewPrograms.COLUMN_TYPE,
        TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO,
        TvContract.PreviewPrograms.COLUMN_THUMBNAIL_ASPECT_RATIO,
        TvContract.PreviewPrograms.COLUMN_LOGO_URI,
        TvContract.PreviewPrograms.COLUMN_AVAILABILITY,
        TvContract.PreviewPrograms.COLUMN_STARTING_PRICE,
        TvContract.PreviewPrograms.COLUMN_OFFER_PRICE,
        TvContract.PreviewPrograms.COLUMN_RELEASE_DATE,
        TvContract.PreviewPrograms.COLUMN_ITEM_COUNT,
        TvContract.PreviewPrograms.COLUMN_LIVE,
        TvContract.PreviewPrograms.COLUMN_INTERACTION_TYPE,
        TvContract.PreviewPrograms.COLUMN_INTERACTION_COUNT,
        TvContract.PreviewPrograms.COLUMN_AUTHOR,
        TvContract.PreviewPrograms.COLUMN_BROWSABLE,
        TvContract.PreviewPrograms.COLUMN_CONTENT_ID,
        TvContract.PreviewPrograms.COLUMN_START_TIME_UTC_MILLIS,
        TvContract.PreviewPrograms.COLUMN_END_TIME_UTC_MILLIS,
    };

    private PreviewProgram(Builder builder) {
        super(builder);
    }

    /** The channel the program belongs to, or -1 when none is set. */
    public long getChannelId() {
        Long channelId = values.getAsLong(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID);
        return channelId == null ? -1 : channelId;
    }

    public static final class Builder extends BasePreviewProgram.Builder<Builder> {

        public Builder() {
        }

        public Builder setChannelId(long channelId) {
            a.put(TvContract.PreviewPrograms.COLUMN_CHANNEL_ID, channelId);
            return this;
        }

        public Builder setWeight(int weight) {
            a.put(TvContract.PreviewPrograms.COLUMN_WEIGHT, weight);
            return this;
        }

        public PreviewProgram build() {
            return new PreviewProgram(this);
        }
    }
}
