// Stand-in for Android TV's TV provider, the host's content provider for authority
// "android.media.tv" (android.media.tv.TvContract). Keeps channels and preview programs in an
// in-memory SQLite database and channel logos as files. The app's manifest does not register it;
// tests and the start command do, e.g.
//   Robolectric.buildContentProvider(TvProviderStandIn.class).create(TvContract.AUTHORITY)
package tvhost;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.tv.TvContract;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;

public class TvProviderStandIn extends ContentProvider {

    private static final String CHANNELS = "channels";
    private static final String PREVIEW_PROGRAMS = "preview_programs";

    private static final int MATCH_CHANNELS = 1;
    private static final int MATCH_CHANNEL = 2;
    private static final int MATCH_CHANNEL_LOGO = 3;
    private static final int MATCH_PREVIEW_PROGRAMS = 4;
    private static final int MATCH_PREVIEW_PROGRAM = 5;

    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        MATCHER.addURI(TvContract.AUTHORITY, "channel", MATCH_CHANNELS);
        MATCHER.addURI(TvContract.AUTHORITY, "channel/#", MATCH_CHANNEL);
        MATCHER.addURI(TvContract.AUTHORITY, "channel/#/logo", MATCH_CHANNEL_LOGO);
        MATCHER.addURI(TvContract.AUTHORITY, "preview_program", MATCH_PREVIEW_PROGRAMS);
        MATCHER.addURI(TvContract.AUTHORITY, "preview_program/#", MATCH_PREVIEW_PROGRAM);
    }

    // The columns of android.media.tv.TvContract.Channels and .PreviewPrograms, typed as their
    // documentation gives them. A channel's preview programs go when it goes.
    private static final String CREATE_CHANNELS = "CREATE TABLE " + CHANNELS + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL, input_id TEXT, "
            + "type TEXT, service_type TEXT, original_network_id INTEGER, "
            + "transport_stream_id INTEGER, service_id INTEGER, display_number TEXT, "
            + "display_name TEXT, network_affiliation TEXT, description TEXT, video_format TEXT, "
            + "browsable INTEGER NOT NULL DEFAULT 0, searchable INTEGER NOT NULL DEFAULT 1, "
            + "locked INTEGER NOT NULL DEFAULT 0, app_link_icon_uri TEXT, "
            + "app_link_poster_art_uri TEXT, app_link_text TEXT, app_link_color INTEGER, "
            + "app_link_intent_uri TEXT, internal_provider_id TEXT, internal_provider_data BLOB, "
            + "internal_provider_flag1 INTEGER, internal_provider_flag2 INTEGER, "
            + "internal_provider_flag3 INTEGER, internal_provider_flag4 INTEGER, "
            + "version_number INTEGER, transient INTEGER NOT NULL DEFAULT 0, "
            + "global_content_id TEXT, remote_control_key_preset_number INTEGER, "
            + "scrambled INTEGER, video_resolution TEXT, channel_list_id TEXT, "
            + "broadcast_genre TEXT, broadcast_visibility_type INTEGER)";

    private static final String CREATE_PREVIEW_PROGRAMS = "CREATE TABLE " + PREVIEW_PROGRAMS + " ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, package_name TEXT NOT NULL, "
            + "channel_id INTEGER NOT NULL REFERENCES " + CHANNELS + "(_id) ON DELETE CASCADE, "
            + "weight INTEGER, title TEXT, season_display_number TEXT, season_title TEXT, "
            + "episode_display_number TEXT, episode_title TEXT, canonical_genre TEXT, "
            + "short_description TEXT, long_description TEXT, video_width INTEGER, "
            + "video_height INTEGER, audio_language TEXT, content_rating TEXT, poster_art_uri TEXT, "
            + "thumbnail_uri TEXT, searchable INTEGER NOT NULL DEFAULT 1, "
            + "internal_provider_data BLOB, internal_provider_flag1 INTEGER, "
            + "internal_provider_flag2 INTEGER, internal_provider_flag3 INTEGER, "
            + "internal_provider_flag4 INTEGER, version_number INTEGER, "
            + "review_rating_style INTEGER, review_rating TEXT, series_id TEXT, split_id TEXT, "
            + "type INTEGER, poster_art_aspect_ratio INTEGER, poster_thumbnail_aspect_ratio INTEGER, "
            + "logo_uri TEXT, availability INTEGER, starting_price TEXT, offer_price TEXT, "
            + "release_date TEXT, item_count INTEGER, live INTEGER NOT NULL DEFAULT 0, "
            + "internal_provider_id TEXT, preview_video_uri TEXT, "
            + "last_playback_position_millis INTEGER, duration_millis INTEGER, intent_uri TEXT, "
            + "transient INTEGER NOT NULL DEFAULT 0, interaction_type INTEGER, "
            + "interaction_count INTEGER, author TEXT, browsable INTEGER NOT NULL DEFAULT 1, "
            + "content_id TEXT, start_time_utc_millis INTEGER, end_time_utc_millis INTEGER)";

    private SQLiteDatabase db;
    private File logoDir;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.setForeignKeyConstraintsEnabled(true);
        db.execSQL(CREATE_CHANNELS);
        db.execSQL(CREATE_PREVIEW_PROGRAMS);
        // The database starts empty, so logos left by an earlier instance are dropped.
        logoDir = new File(getContext().getCacheDir(), "tv_provider_logos");
        deleteLogos(null);
        logoDir.mkdirs();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        switch (MATCHER.match(uri)) {
            case MATCH_CHANNELS:
                return TvContract.Channels.CONTENT_TYPE;
            case MATCH_CHANNEL:
                return TvContract.Channels.CONTENT_ITEM_TYPE;
            case MATCH_CHANNEL_LOGO:
                return "image/png";
            case MATCH_PREVIEW_PROGRAMS:
                return TvContract.PreviewPrograms.CONTENT_TYPE;
            case MATCH_PREVIEW_PROGRAM:
                return TvContract.PreviewPrograms.CONTENT_ITEM_TYPE;
            default:
                return null;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // No package filter is added, unlike the TV provider, which limits a caller without access
        // to all EPG data to the rows of its own package; the same holds for update and delete.
        Where where = where(uri, selection, selectionArgs);
        return db.query(where.table, projection, where.selection, where.args, null, null,
                sortOrder);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = MATCHER.match(uri);
        if (match != MATCH_CHANNELS && match != MATCH_PREVIEW_PROGRAMS) {
            throw new IllegalArgumentException("Cannot insert into " + uri);
        }
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        row.remove(TvContract.BaseTvColumns._ID);
        // As the TV provider does, the row belongs to the calling package.
        row.put(TvContract.BaseTvColumns.COLUMN_PACKAGE_NAME, callingPackage());
        if (match == MATCH_CHANNELS) {
            long id = db.insertOrThrow(CHANNELS, null, row);
            return TvContract.buildChannelUri(id);
        }
        long id = db.insertOrThrow(PREVIEW_PROGRAMS, null, row);
        return TvContract.buildPreviewProgramUri(id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        Where where = where(uri, selection, selectionArgs);
        ContentValues row = values == null ? new ContentValues() : new ContentValues(values);
        // A row keeps its id and its owner.
        row.remove(TvContract.BaseTvColumns._ID);
        row.remove(TvContract.BaseTvColumns.COLUMN_PACKAGE_NAME);
        if (row.size() == 0) {
            return 0;
        }
        // No content observers are notified of the change, unlike the TV provider, which calls
        // notifyChange after it inserts, updates or deletes rows.
        return db.update(where.table, row, where.selection, where.args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        Where where = where(uri, selection, selectionArgs);
        if (CHANNELS.equals(where.table)) {
            // A channel's logo goes with it (its programs go by the table's foreign key).
            try (Cursor cursor = db.query(CHANNELS, new String[] {TvContract.Channels._ID},
                    where.selection, where.args, null, null, null)) {
                while (cursor.moveToNext()) {
                    deleteLogos(cursor.getLong(0));
                }
            }
        }
        return db.delete(where.table, where.selection, where.args);
    }

    /** The channel logo, read ("r") or written ("w", "wt", "rw", ...), stored as a file. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        if (MATCHER.match(uri) != MATCH_CHANNEL_LOGO) {
            throw new FileNotFoundException("No file at " + uri);
        }
        long channelId = Long.parseLong(uri.getPathSegments().get(1));
        long channels = DatabaseUtils.queryNumEntries(db, CHANNELS,
                TvContract.Channels._ID + "=?", new String[] {Long.toString(channelId)});
        if (channels == 0) {
            throw new FileNotFoundException("No channel " + channelId);
        }
        return ParcelFileDescriptor.open(logoFile(channelId), ParcelFileDescriptor.parseMode(mode));
    }

    private File logoFile(long channelId) {
        return new File(logoDir, channelId + ".png");
    }

    /** Deletes one channel's logo, or every logo when channelId is null. */
    private void deleteLogos(Long channelId) {
        if (channelId != null) {
            logoFile(channelId).delete();
            return;
        }
        File[] files = logoDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The caller's package. A call made in-process without a binder transaction (as under
     * Robolectric) has no calling package; the caller is then this process's own package.
     */
    private String callingPackage() {
        String packageName = getCallingPackage();
        return packageName != null ? packageName : getContext().getPackageName();
    }

    /** The table a URI names, and the selection narrowed to its row id for single-row URIs. */
    private static Where where(Uri uri, String selection, String[] selectionArgs) {
        // Only channels and preview programs are served, so URIs for programs, watch-next programs
        // and the TV provider's other tables fall to the unknown-URI error here instead of being
        // handled.
        switch (MATCHER.match(uri)) {
            case MATCH_CHANNELS:
                return new Where(CHANNELS, selection, selectionArgs);
            case MATCH_PREVIEW_PROGRAMS:
                return new Where(PREVIEW_PROGRAMS, selection, selectionArgs);
            case MATCH_CHANNEL:
                return byId(CHANNELS, ContentUris.parseId(uri), selection, selectionArgs);
            case MATCH_PREVIEW_PROGRAM:
                return byId(PREVIEW_PROGRAMS, ContentUris.parseId(uri), selection, selectionArgs);
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    private static Where byId(String table, long id, String selection, String[] selectionArgs) {
        String byId = "_id=?";
        String combined = selection == null || selection.isEmpty()
                ? byId : byId + " AND (" + selection + ")";
        int extra = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[1 + extra];
        args[0] = Long.toString(id);
        if (extra > 0) {
            System.arraycopy(selectionArgs, 0, args, 1, extra);
        }
        return new Where(table, combined, args);
    }

    private static final class Where {
        final String table;
        final String selection;
        final String[] args;

        Where(String table, String selection, String[] args) {
            this.table = table;
            this.selection = selection;
            this.args = args;
        }
    }
}
