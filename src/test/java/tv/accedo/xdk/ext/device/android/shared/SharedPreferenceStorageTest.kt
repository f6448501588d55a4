/*
 * Checks SharedPreferenceStorage's key-value behaviour against Robolectric's in-memory
 * preferences. A missing or removed key reads back as an empty string, not null, and clear removes
 * every key.
 */
package tv.accedo.xdk.ext.device.android.shared

import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SharedPreferenceStorageTest {
    private lateinit var storage: SharedPreferenceStorage

    @Before
    fun setUp() {
        storage = SharedPreferenceStorage(RuntimeEnvironment.getApplication())
    }

    @Test
    fun setGetUnsetAndClear() {
        storage.set("token", "abc")
        assertEquals("abc", storage.get("token"))
        assertEquals("", storage.get("missing"))

        storage.unset("token")
        assertEquals("", storage.get("token"))

        storage.set("null", "kept")
        storage.unset("null")
        // unset leaves a key literally named "null" in place, so its value still reads back as
        // "kept".
        assertEquals("kept", storage.get("null"))

        storage.set("other", "1")
        // After clear, both keys read back as empty strings, including the one unset could not
        // remove.
        storage.clear()
        assertEquals("", storage.get("null"))
        assertEquals("", storage.get("other"))
    }
}
