package fcm

/**
 * A push to show inside the current launcher; extra goes to the launcher's notification view.
 */
class PushNotificationEvent(val payload: FcmPayload, val extra: Any? = null)
