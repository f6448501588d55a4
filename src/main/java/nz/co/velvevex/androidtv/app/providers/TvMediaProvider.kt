/*
 * Exposes a read-only ContentProvider that answers search-suggestion queries with rows built from
 * ChannelWorker's mock programs. query checks the URI and takes the search text from
 * selectionArgs. It then builds a MatrixCursor with one row per program, whose last column is a
 * deeplink string holding a DeeplinkEvent as Gson JSON. Any failure while building the rows yields
 * an empty cursor with the same columns. insert, delete and update always throw, and getType
 * returns null.
 */
package nz.co.velvevex.androidtv.app.providers

import android.app.SearchManager
import android.content.ContentProvider
import android.content.ContentValues
import android.database.Cursor
import android.database.MatrixCursor
import android.media.Rating
import android.net.Uri
import android.provider.BaseColumns
import android.util.Log
import com.google.gson.Gson

import nz.co.velvevex.androidtv.app.channel.ChannelWorker
import nz.co.velvevex.androidtv.app.events.DeeplinkAction
import nz.co.velvevex.androidtv.app.events.DeeplinkEvent
import nz.co.velvevex.androidtv.app.events.DeeplinkPageType
import nz.co.velvevex.androidtv.app.events.DeeplinkSourceType


class TvMediaProvider : ContentProvider() {
    /**
     * Returning true reports a successful start; query needs no prepared state because it builds
     * everything on each call.
     */
    override fun onCreate(): Boolean {
        return true
    }

    override fun query(
            uri: Uri,
            projection: Array<out String>?,
            selection: String?,
            selectionArgs: Array<out String>?,
            sortOrder: String?
    ): Cursor? {
        // Any URI whose last path segment is not SUGGEST_URI_PATH_QUERY throws instead of
        // returning null.
        val path = uri.pathSegments.lastOrNull()
        // For example, a URI ending in search_suggest_query/abc fails because its last segment is
        // abc, so the search text has to arrive in selectionArgs rather than on the path.
        if (path != SearchManager.SUGGEST_URI_PATH_QUERY) {
            throw IllegalArgumentException("Invalid URI: $uri")
        }
        // The query is selectionArgs[0]. Null or empty selectionArgs makes the method return null.
        val searchQuery: String? =
                if (selectionArgs != null && selectionArgs.isNotEmpty()) {
                    // Only the first argument is read; any further ones are ignored.
                    selectionArgs[0]
                } else {
                    null
                }
        // An empty string is still non-null, so it produces the same rows as any other query text.
        return if (searchQuery != null) {
            // The row arrays below match these names by position only, so adding, removing or
            // moving a column means changing every addRow array at the same place.
            val columnNames =
                    arrayOf(
                            BaseColumns._ID, // 0
                            "video_url", // 1
                            "category", // 2
                            SearchManager.SUGGEST_COLUMN_TEXT_1, // 3
                            SearchManager.SUGGEST_COLUMN_TEXT_2, // 4
                            SearchManager.SUGGEST_COLUMN_RESULT_CARD_IMAGE, // 5
                            "bg_image_url", // 6
                            "studio", // 7
                            SearchManager.SUGGEST_COLUMN_PRODUCTION_YEAR, // 8
                            SearchManager.SUGGEST_COLUMN_CONTENT_TYPE, // 9
                            SearchManager.SUGGEST_COLUMN_IS_LIVE, // 10
                            SearchManager.SUGGEST_COLUMN_DURATION, // 11
                            SearchManager.SUGGEST_COLUMN_RATING_STYLE, // 12
                            SearchManager.SUGGEST_COLUMN_RATING_SCORE, // 13
                            SearchManager.SUGGEST_COLUMN_PURCHASE_PRICE, // 14
                            SearchManager.SUGGEST_COLUMN_RENTAL_PRICE, // 15
                            SearchManager.SUGGEST_COLUMN_INTENT_ACTION, // 16
                            SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID, // 17
                    )
            // The rows do not depend on the search text; any query that passes the checks above
            // returns these three programs.
            val programs = ChannelWorker.mockPrograms()
            // If a row's length differs from the column count, addRow throws, and control goes to
            // the catch below.
            try {
                MatrixCursor(columnNames).apply {
                    // The list index doubles as the _ID, so the three rows get ids 0, 1 and 2.
                    programs.forEachIndexed { index, program ->
                        val deeplinkEvent =
                                DeeplinkEvent(
                                        action = DeeplinkAction.ENTITY,
                                        contentType = program.contentType,
                                        contentId = program.contentId,
                                        pageType = DeeplinkPageType.DETAIL,
                                        pageId = "",
                                        seasonId = program.seasonId,
                                        seriesId = program.seriesId,
                                        source = DeeplinkSourceType.BROWSE,
                                        originalValue = "",
                                        position = program.position,
                                        rating = program.rating)
                        // The resulting string, "deeplink/" followed by the event as Gson JSON, is
                        // the last of the 18 values.
                        val deeplink = "deeplink/" + Gson().toJson(deeplinkEvent)
                        // Each program's name fills both text lines and its image becomes the
                        // result card. The row is marked not live, its rating uses the five-star
                        // style with a score of 0, and the intent action is GLOBALSEARCH with the
                        // deeplink as the data id.
                        addRow(
                                arrayOf(
                                        index,
                                        program.contentId,
                                        "",
                                        program.name,
                                        program.name,
                                        program.image,
                                        "",
                                        "",
                                        "", // Year
                                        "video/mp4", // Program Type
                                        false,
                                        "",
                                        Rating.RATING_5_STARS,
                                        0,
                                        "",
                                        "",
                                        "GLOBALSEARCH",
                                        deeplink,
                                )
                        )
                    }
                }
            } catch (exception: Exception) {
                // The partly filled cursor is dropped, so a failure on the third program returns
                // no rows at all rather than two.
                Log.e("TvMediaProvider", "Error while building cursor", exception)
                MatrixCursor(columnNames) // Return an empty cursor on error
            }
        } else {
            null // No search query
        }
    }

    override fun getType(uri: Uri): String? {
        return null
    }

    /**
     * The provider is read-only: this method and the other write methods throw for every URI.
     */
    override fun insert(uri: Uri, values: ContentValues?): Uri? {
        throw UnsupportedOperationException("Requested operation not supported")
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        throw UnsupportedOperationException("Requested operation not supported")
    }

    override fun update(
            uri: Uri,
            values: ContentValues?,
            selection: String?,
            selectionArgs: Array<out String>?
    ): Int {
        throw UnsupportedOperationException("Requested operation not supported")
    }
}
