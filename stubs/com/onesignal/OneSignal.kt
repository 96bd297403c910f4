// Stand-in for the OneSignal 3 push SDK: keeps the app's handlers; receive()/open() deliver a push as it would arrive.
package com.onesignal

import android.content.Context
import org.json.JSONObject

object OneSignal {
    private var openedHandler: NotificationOpenedHandler? = null
    private var receivedHandler: NotificationReceivedHandler? = null

    interface NotificationOpenedHandler {
        fun notificationOpened(result: OSNotificationOpenResult)
    }

    interface NotificationReceivedHandler {
        fun notificationReceived(notification: OSNotification)
    }

    fun startInit(context: Context) = Builder()

    /** Delivers a push whose additional data is [data] to the received handler. */
    fun receive(data: JSONObject?) {
        receivedHandler?.notificationReceived(OSNotification(OSNotificationPayload(data)))
    }

    /** Opens a push whose additional data is [data], as a tap on it does, through the opened handler. */
    fun open(data: JSONObject?) {
        openedHandler?.notificationOpened(OSNotificationOpenResult(OSNotification(OSNotificationPayload(data))))
    }

    class Builder {
        private var opened: NotificationOpenedHandler? = null
        private var received: NotificationReceivedHandler? = null

        fun setNotificationOpenedHandler(handler: NotificationOpenedHandler) = apply { opened = handler }

        fun setNotificationReceivedHandler(handler: NotificationReceivedHandler) = apply { received = handler }

        fun init() {
            openedHandler = opened
            receivedHandler = received
        }
    }
}
