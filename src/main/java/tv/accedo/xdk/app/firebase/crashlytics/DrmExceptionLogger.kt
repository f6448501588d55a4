package tv.accedo.xdk.app.firebase.crashlytics

import a.d.b.l.i_2
import android.os.Build

object DrmExceptionLogger {
    private const val KEY_DEVICE_MODEL = "device_model"
    private const val KEY_DEVICE_MANUFACTURER = "device_manufacturer"
    private const val KEY_DEVICE_BRAND = "device_brand"

    /**
     * log the exception with custom key and message to crashlytics
     * @param msg developer defined exception message
     */
    fun logException(msg: String) {
        // Device details are set again on every call, each time before the exception itself is
        // handed over.
        i_2.a().c(KEY_DEVICE_MODEL, Build.MODEL)
        i_2.a().c(KEY_DEVICE_MANUFACTURER, Build.MANUFACTURER)
        i_2.a().c(KEY_DEVICE_BRAND, Build.BRAND)
        i_2.a().b(DrmDetectException(msg))
    }
}
