// Stand-in for androidx.tvprovider (not served by any registry): BasePreviewProgram, the columns a
// preview program shares with other programs (android.media.tv.TvContract's BaseTvColumns,
// ProgramColumns and PreviewProgramColumns), held as ContentValues.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.media.tv.TvContentRating;
import android.media.tv.TvContract;
import android.net.Uri;

public abstract class BasePreviewProgram {

    final ContentValues values;

    BasePreviewProgram(Builder<?> builder) {
        values = new ContentValues(builder.a);
    }

    /** The row id, or -1 when the program has none. */
    public long getId() {
        Long id = values.getAsLong(TvContract.PreviewPrograms._ID);
        return id == null ? -1 : id;
    }

    /**
     * Returns a copy of every stored column, the browsable flag included. androidx's preview
     * program leaves the protected browsable column out of toContentValues() unless protected
     * fields are asked for.
     */
    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{" + values + "}";
    }

    /**
     * Each setter puts its value into {@link #a} under its TvContract column name. Booleans are
     * stored as 1 or 0 and URIs as strings, as the TV provider keeps them. Four columns have no
     * TvContract constant (logo_content_description, genre, preview_audio_uri,
     * tv_series_item_type) and are put under the names the app reads.
     */
    public abstract static class Builder<T extends Builder<T>> {

        /** The program's column values; the app also writes into them directly. */
        public final ContentValues a = new ContentValues();

        Builder() {
        }

        @SuppressWarnings("unchecked")
        private T self() {
            return (T) this;
        }

        private T putUri(String column, Uri uri) {
            a.put(column, uri == null ? null : uri.toString());
            return self();
        }

        private T putBoolean(String column, boolean value) {
            a.put(column, value ? 1 : 0);
            return self();
        }

        public T setId(long id) {
            a.put(TvContract.PreviewPrograms._ID, id);
            return self();
        }

        public T setPackageName(String packageName) {
            a.put(TvContract.PreviewPrograms.COLUMN_PACKAGE_NAME, packageName);
            return self();
        }

        public T setTitle(String title) {
            a.put(TvContract.PreviewPrograms.COLUMN_TITLE, title);
            return self();
        }

        public T setEpisodeTitle(String episodeTitle) {
            a.put(TvContract.PreviewPrograms.COLUMN_EPISODE_TITLE, episodeTitle);
            return self();
        }

        /**
         * Stores the display string. The number is for the pre-API 24 numeric column, which the
         * preview program table does not have.
         */
        public T setSeasonNumber(String seasonNumber, int numericSeasonNumber) {
            a.put(TvContract.PreviewPrograms.COLUMN_SEASON_DISPLAY_NUMBER, seasonNumber);
            return self();
        }

        /** As {@link #setSeasonNumber(String, int)}: only the display string is stored. */
        public T setEpisodeNumber(String episodeNumber, int numericEpisodeNumber) {
            a.put(TvContract.PreviewPrograms.COLUMN_EPISODE_DISPLAY_NUMBER, episodeNumber);
            return self();
        }

        public T setSeasonTitle(String seasonTitle) {
            a.put(TvContract.PreviewPrograms.COLUMN_SEASON_TITLE, seasonTitle);
            return self();
        }

        public T setDescription(String description) {
            a.put(TvContract.PreviewPrograms.COLUMN_SHORT_DESCRIPTION, description);
            return self();
        }

        public T setLongDescription(String longDescription) {
            a.put(TvContract.PreviewPrograms.COLUMN_LONG_DESCRIPTION, longDescription);
            return self();
        }

        public T setVideoWidth(int videoWidth) {
            a.put(TvContract.PreviewPrograms.COLUMN_VIDEO_WIDTH, videoWidth);
            return self();
        }

        public T setVideoHeight(int videoHeight) {
            a.put(TvContract.PreviewPrograms.COLUMN_VIDEO_HEIGHT, videoHeight);
            return self();
        }

        /** Stored comma separated; null stores null. */
        public T setAudioLanguages(String[] audioLanguages) {
            a.put(TvContract.PreviewPrograms.COLUMN_AUDIO_LANGUAGE,
                    audioLanguages == null ? null : String.join(",", audioLanguages));
            return self();
        }

        /** Stored in TvContract's genre encoding (comma separated, '"' escapes). */
        public T setCanonicalGenres(String[] genres) {
            a.put(TvContract.PreviewPrograms.COLUMN_CANONICAL_GENRE,
                    genres == null ? null : TvContract.Programs.Genres.encode(genres));
            return self();
        }

        /** Stored as the flattened ratings, comma separated; null stores null. */
        public T setContentRatings(TvContentRating[] contentRatings) {
            // An empty array stores an empty string here. androidx's TvContractUtils turns an
            // empty array into null, the same as a null array.
            String flattened = null;
            if (contentRatings != null) {
                StringBuilder sb = new StringBuilder();
                for (TvContentRating rating : contentRatings) {
                    if (sb.length() > 0) {
                        sb.append(',');
                    }
                    sb.append(rating.flattenToString());
                }
                flattened = sb.toString();
            }
            a.put(TvContract.PreviewPrograms.COLUMN_CONTENT_RATING, flattened);
            return self();
        }

        public T setPosterArtUri(Uri posterArtUri) {
            return putUri(TvContract.PreviewPrograms.COLUMN_POSTER_ART_URI, posterArtUri);
        }

        public T setThumbnailUri(Uri thumbnailUri) {
            return putUri(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_URI, thumbnailUri);
        }

        public T setInternalProviderData(byte[] data) {
            a.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_DATA, data);
            return self();
        }

        public T setInternalProviderFlag1(long flag) {
            a.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_FLAG1, flag);
            return self();
        }

        public T setInternalProviderFlag2(long flag) {
            a.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_FLAG2, flag);
            return self();
        }

        public T setInternalProviderFlag3(long flag) {
            a.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_FLAG3, flag);
            return self();
        }

        public T setInternalProviderFlag4(long flag) {
            a.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_FLAG4, flag);
            return self();
        }

        public T setSearchable(boolean searchable) {
            return putBoolean(TvContract.PreviewPrograms.COLUMN_SEARCHABLE, searchable);
        }

        public T setReviewRatingStyle(int reviewRatingStyle) {
            a.put(TvContract.PreviewPrograms.COLUMN_REVIEW_RATING_STYLE, reviewRatingStyle);
            return self();
        }

        public T setReviewRating(String reviewRating) {
            a.put(TvContract.PreviewPrograms.COLUMN_REVIEW_RATING, reviewRating);
            return self();
        }

        public T setInternalProviderId(String internalProviderId) {
            a.put(TvContract.PreviewPrograms.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return self();
        }

        public T setPreviewVideoUri(Uri previewVideoUri) {
            return putUri(TvContract.PreviewPrograms.COLUMN_PREVIEW_VIDEO_URI, previewVideoUri);
        }

        public T setLastPlaybackPositionMillis(int lastPlaybackPositionMillis) {
            a.put(TvContract.PreviewPrograms.COLUMN_LAST_PLAYBACK_POSITION_MILLIS,
                    lastPlaybackPositionMillis);
            return self();
        }

        public T setDurationMillis(int durationMillis) {
            a.put(TvContract.PreviewPrograms.COLUMN_DURATION_MILLIS, durationMillis);
            return self();
        }

        public T setIntentUri(Uri intentUri) {
            return putUri(TvContract.PreviewPrograms.COLUMN_INTENT_URI, intentUri);
        }

        public T setTransient(boolean transientValue) {
            return putBoolean(TvContract.PreviewPrograms.COLUMN_TRANSIENT, transientValue);
        }

        public T setType(int type) {
            a.put(TvContract.PreviewPrograms.COLUMN_TYPE, type);
            return self();
        }

        public T setPosterArtAspectRatio(int ratio) {
            a.put(TvContract.PreviewPrograms.COLUMN_POSTER_ART_ASPECT_RATIO, ratio);
            return self();
        }

        public T setThumbnailAspectRatio(int ratio) {
            a.put(TvContract.PreviewPrograms.COLUMN_THUMBNAIL_ASPECT_RATIO, ratio);
            return self();
        }

        public T setLogoUri(Uri logoUri) {
            return putUri(TvContract.PreviewPrograms.COLUMN_LOGO_URI, logoUri);
        }

        public T setAvailability(int availability) {
            a.put(TvContract.PreviewPrograms.COLUMN_AVAILABILITY, availability);
            return self();
        }

        public T setStartingPrice(String price) {
            a.put(TvContract.PreviewPrograms.COLUMN_STARTING_PRICE, price);
            return self();
        }

        public T setOfferPrice(String price) {
            a.put(TvContract.PreviewPrograms.COLUMN_OFFER_PRICE, price);
            return self();
        }

        public T setReleaseDate(String releaseDate) {
            a.put(TvContract.PreviewPrograms.COLUMN_RELEASE_DATE, releaseDate);
            return self();
        }

        public T setItemCount(int itemCount) {
            a.put(TvContract.PreviewPrograms.COLUMN_ITEM_COUNT, itemCount);
            return self();
        }

        public T setLive(boolean live) {
            return putBoolean(TvContract.PreviewPrograms.COLUMN_LIVE, live);
        }

        public T setInteractionType(int interactionType) {
            a.put(TvContract.PreviewPrograms.COLUMN_INTERACTION_TYPE, interactionType);
            return self();
        }

        public T setInteractionCount(long interactionCount) {
            a.put(TvContract.PreviewPrograms.COLUMN_INTERACTION_COUNT, interactionCount);
            return self();
        }

        public T setAuthor(String author) {
            a.put(TvContract.PreviewPrograms.COLUMN_AUTHOR, author);
            return self();
        }

        public T setBrowsable(boolean browsable) {
            return putBoolean(TvContract.PreviewPrograms.COLUMN_BROWSABLE, browsable);
        }

        public T setContentId(String contentId) {
            a.put(TvContract.PreviewPrograms.COLUMN_CONTENT_ID, contentId);
            return self();
        }

        public T setLogoContentDescription(String description) {
            a.put("logo_content_description", description);
            return self();
        }

        public T setGenre(String genre) {
            a.put("genre", genre);
            return self();
        }

        public T setStartTimeUtcMillis(long startTimeUtcMillis) {
            a.put(TvContract.PreviewPrograms.COLUMN_START_TIME_UTC_MILLIS, startTimeUtcMillis);
            return self();
        }

        public T setEndTimeUtcMillis(long endTimeUtcMillis) {
            a.put(TvContract.PreviewPrograms.COLUMN_END_TIME_UTC_MILLIS, endTimeUtcMillis);
            return self();
        }

        public T setPreviewAudioUri(Uri previewAudioUri) {
            return putUri("preview_audio_uri", previewAudioUri);
        }

        public T setTvSeriesItemType(int tvSeriesItemType) {
            a.put("tv_series_item_type", tvSeriesItemType);
            return self();
        }
    }
}
