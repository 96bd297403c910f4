// Stand-in for the OneSignal 3 notification, its payload and its open result.
package com.onesignal

import org.json.JSONObject

class OSNotification(@JvmField val payload: OSNotificationPayload)

class OSNotificationPayload(@JvmField val additionalData: JSONObject?)

class OSNotificationOpenResult(@JvmField val notification: OSNotification)
