/*
 * Holds the Crashlytics custom-key name used for the app URL.
 */
package tv.accedo.xdk.app.firebase.crashlytics

object CrashlyticsConstant {
    const val CUSTOM_KEY_APP_URL = "app_url"
}
