/*
 * Shared constant naming the custom key used for the app URL in this crashlytics package.
 */
package tv.accedo.xdk.ext.device.android.shared.crashlytics

object CrashlyticsConstant {


    const val CUSTOM_KEY_APP_URL = "app_url"
}
