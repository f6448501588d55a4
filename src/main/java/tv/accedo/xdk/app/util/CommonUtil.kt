/*
 * Reads a raw resource into a String by copying its bytes through a ByteArrayOutputStream, whose
 * toString decodes them with the platform default charset.
 */
package tv.accedo.xdk.app.util

import android.content.Context
import java.io.ByteArrayOutputStream
import java.io.IOException

class CommonUtil {
    companion object {
        @Suppress("DEPRECATION")
        fun readFileFromRawDirectory(context: Context, resourceId: Int): String {
            val inputStream = context.resources.openRawResource(resourceId)
            var baos: ByteArrayOutputStream? = null
            try {
                // The buffer is sized from available() and filled by a single read call.
                val buffer = ByteArray(inputStream.available())
                inputStream.read(buffer)
                baos = ByteArrayOutputStream()
                baos.write(buffer)
                baos.close()
                inputStream.close()
            } catch (e: IOException) {
                e.printStackTrace()
            }

            return baos.toString()
        }
    }
}
