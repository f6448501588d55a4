/*
 * Checks TvMediaProvider as a search suggestion source. A suggest query returns rows whose intent
 * action and data lead back into the app. The searchable metadata of the activity that answers
 * ACTION_SEARCH must name the same authority the provider is registered under. resolver()
 * registers a fresh provider before returning the application's ContentResolver, so every query
 * reaches the provider's query method.
 */
package nz.co.velvevex.androidtv.app.providers

import android.app.SearchManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import nz.co.velvevex.androidtv.app.MainActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.xmlpull.v1.XmlPullParser

@RunWith(RobolectricTestRunner::class)
class TvMediaProviderTest {
    private val authority = "nz.co.velvevex.androidtv.search"

    /**
     * also hands back the resolver itself; creating the provider is the side effect that makes the
     * authority resolvable.
     */
    private fun resolver() = RuntimeEnvironment.getApplication().contentResolver.also {
        Robolectric.buildContentProvider(TvMediaProvider::class.java).create(authority)
    }

    @Test
    fun searchQueryGivesOneRowPerProgramWithDeeplinkAndGlobalSearch() {
        val uri = Uri.parse("content://$authority/${SearchManager.SUGGEST_URI_PATH_QUERY}")
        // The search text travels as the first selection argument; the !! fails the test if the
        // provider returns no cursor for it.
        val cursor = resolver().query(uri, null, " ?", arrayOf("boys"), null)!!

        // "boys" gives three rows; the third, at index 2, is the one checked.
        assertEquals(3, cursor.count)
        cursor.moveToPosition(2)
        assertEquals("The Boys", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_TEXT_1)))
        // The intent action and data id of a row are what the search UI sends back when that row
        // is picked.
        assertEquals("GLOBALSEARCH", cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_ACTION)))
        val data = cursor.getString(cursor.getColumnIndexOrThrow(SearchManager.SUGGEST_COLUMN_INTENT_DATA_ID))
        // The data id is "deeplink/" followed directly by a JSON object, so everything from the
        // first '{' parses as the event.
        assertEquals("deeplink/", data.substringBefore('{'))
        val event = JSONObject(data.substring(data.indexOf('{')))
        // The event carries the slug "the-boys", content type "series" and action "entity".
        assertEquals(listOf("the-boys", "series", "entity"), listOf("contentId", "contentType", "action").map { event.getString(it) })

        // The search service finds the app by ACTION_SEARCH and reads its searchable's suggest authority.
        val context = RuntimeEnvironment.getApplication()
        val packageManager = context.packageManager
        // Limiting the lookup to the app's own package finds its search activity even if other
        // apps also handle ACTION_SEARCH.
        val searchActivity = packageManager.resolveActivity(Intent(Intent.ACTION_SEARCH).setPackage(context.packageName), 0)!!.activityInfo
        assertEquals(MainActivity::class.java.name, searchActivity.name)
        val metaData = packageManager.getActivityInfo(ComponentName(context, searchActivity.name), PackageManager.GET_META_DATA).metaData
        // The "android.app.searchable" meta-data holds the resource id of an XML file, which
        // getXml opens as a pull parser.
        val searchable = context.resources.getXml(metaData.getInt("android.app.searchable"))
        // Skips the document start to reach the root element, whose attributes are read next.
        while (searchable.next() != XmlPullParser.START_TAG) Unit
        // The attribute is looked up by the Android namespace URI, which is what the android:
        // prefix stands for in the XML.
        val suggestAuthority = searchable.getAttributeValue("http://schemas.android.com/apk/res/android", "searchSuggestAuthority")
        // Compares with the authority declared in the manifest, not the test's string, so a change
        // in either place is caught.
        assertEquals(packageManager.getProviderInfo(ComponentName(context, TvMediaProvider::class.java), 0).authority, suggestAuthority)
    }

    @Test
    fun otherUriThrowsAndNoQueryGivesNull() {
        val resolver = resolver()
        assertThrows(IllegalArgumentException::class.java) {
            // Any path other than the suggest query path makes query throw
            // IllegalArgumentException.
            resolver.query(Uri.parse("content://$authority/programs"), null, null, arrayOf("x"), null)
        }
        // With no selection arguments there is no search text, and the provider returns null
        // rather than an empty cursor.
        assertNull(resolver.query(Uri.parse("content://$authority/${SearchManager.SUGGEST_URI_PATH_QUERY}"), null, null, null, null))
    }
}
