package tv.accedo.xdk.app.firebase.crashlytics

import android.os.Build
import com.google.firebase.crashlytics.FirebaseCrashlytics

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
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_DEVICE_MODEL, Build.MODEL)
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_DEVICE_MANUFACTURER, Build.MANUFACTURER)
        FirebaseCrashlytics.getInstance().setCustomKey(KEY_DEVICE_BRAND, Build.BRAND)
        FirebaseCrashlytics.getInstance().recordException(DrmDetectException(msg))
    }
}
