package tv.accedo.xdk.app.firebase.crashlytics

/**
 * custom crashlytics exception for webviews
 */
class WebViewException(desc: String) : Exception(desc)
