/*
 * Plain Exception subtype that carries only a message, giving WebView-related failures their own
 * type.
 */
package tv.accedo.xdk.ext.device.android.shared.crashlytics

class WebViewException(desc:String):Exception(desc)
