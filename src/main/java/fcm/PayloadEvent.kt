package fcm

import android.graphics.Bitmap

/**
 * A push for the in-app push view, with its picture if one was loaded.
 */
class PayloadEvent(val payload: FcmPayload, val bitmap: Bitmap?)
