package tv.accedo.xdk.app.firebase.crashlytics

/**
 * custom exception reported to crashlytics by DrmExceptionLogger
 */
class DrmDetectException(msg: String) : Exception(msg)
