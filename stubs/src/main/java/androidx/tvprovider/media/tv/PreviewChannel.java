// Stand-in for androidx.tvprovider (not served by any registry): PreviewChannel, a row of the TV
// provider's channel table (android.media.tv.TvContract.Channels) held as ContentValues.
package androidx.tvprovider.media.tv;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.tv.TvContract;
import android.net.Uri;
import java.io.IOException;
import java.io.InputStream;

public final class PreviewChannel {

    private final ContentValues values;
    private final boolean logoChanged;

    private PreviewChannel(ContentValues values, boolean logoChanged) {
        this.values = values;
        this.logoChanged = logoChanged;
    }

    /** Reads every column of the cursor's current row, keeping each value's stored type. */
    public static PreviewChannel fromCursor(Cursor cursor) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String column = cursor.getColumnName(i);
            switch (cursor.getType(i)) {
                case Cursor.FIELD_TYPE_INTEGER:
                    values.put(column, cursor.getLong(i));
                    break;
                case Cursor.FIELD_TYPE_FLOAT:
                    values.put(column, cursor.getDouble(i));
                    break;
                case Cursor.FIELD_TYPE_STRING:
                    values.put(column, cursor.getString(i));
                    break;
                case Cursor.FIELD_TYPE_BLOB:
                    values.put(column, cursor.getBlob(i));
                    break;
                default:
                    values.putNull(column);
                    break;
            }
        }
        return new PreviewChannel(values, false);
    }

    /** The row id, or -1 when the channel has none (it was not read from the provider). */
    public long getId() {
        Long id = values.getAsLong(TvContract.Channels._ID);
        return id == null ? -1 : id;
    }

    public ContentValues toContentValues() {
        return new ContentValues(values);
    }

    /** Whether a logo was set on the builder that made this channel. */
    public boolean isLogoChanged() {
        return logoChanged;
    }

    /** Loads the logo the TV provider holds for this channel, or null when it holds none. */
    public Bitmap getLogo(Context context) {
        Uri uri = TvContract.buildChannelLogoUri(getId());
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return in == null ? null : BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            // FileNotFoundException included: the provider holds no logo for the channel.
            return null;
        }
    }

    public static final class Columns {
        public static final String[] PROJECTION = {
            TvContract.Channels._ID,
            TvContract.Channels.COLUMN_PACKAGE_NAME,
            TvContract.Channels.COLUMN_TYPE,
            TvContract.Channels.COLUMN_DISPLAY_NAME,
            TvContract.Channels.COLUMN_DESCRIPTION,
            TvContract.Channels.COLUMN_APP_LINK_INTENT_URI,
            TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID,
            TvContract.Channels.COLUMN_BROWSABLE,
        };

        private Columns() {
        }
    }

    public static final class Builder {
        private final ContentValues values = new ContentValues();
        // Set by a logo setter; the callers set no logo, so none is declared.
        private boolean logoChanged;

        /** A new preview channel: its type is TYPE_PREVIEW. */
        public Builder() {
            values.put(TvContract.Channels.COLUMN_TYPE, TvContract.Channels.TYPE_PREVIEW);
        }

        /** Starts from a copy of the channel's values. */
        public Builder(PreviewChannel other) {
            values.putAll(other.values);
        }

        public Builder setInternalProviderId(String internalProviderId) {
            values.put(TvContract.Channels.COLUMN_INTERNAL_PROVIDER_ID, internalProviderId);
            return this;
        }

        public Builder setAppLinkIntentUri(Uri uri) {
            values.put(TvContract.Channels.COLUMN_APP_LINK_INTENT_URI,
                    uri == null ? null : uri.toString());
            return this;
        }

        public Builder setDisplayName(String displayName) {
            values.put(TvContract.Channels.COLUMN_DISPLAY_NAME, displayName);
            return this;
        }

        public Builder setDescription(String description) {
            values.put(TvContract.Channels.COLUMN_DESCRIPTION, description);
            return this;
        }

        public PreviewChannel build() {
            return new PreviewChannel(new ContentValues(values), logoChanged);
        }
    }
}
