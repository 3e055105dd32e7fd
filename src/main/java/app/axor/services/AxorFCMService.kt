/*
 * Receives Firebase Cloud Messaging data messages and token refreshes. onCreate has to run inject
 * before anything else, so that both lateinit fields are set before onNewToken stores the token
 * and passes it on for device registration. Each incoming message becomes a system notification.
 * Tapping it opens MainActivity in a fresh task, with the push code and any ticket data attached
 * as extras under the companion keys.
 */
package app.axor.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import app.axor.R
import app.axor.application.AxorApplication
import app.axor.di.components.DaggerServiceComponent
import app.axor.managers.SharedPreferencesManager
import app.axor.presenter.PushSettingsPresenter
import app.axor.utils.fromHTML
import app.axor.view.activities.MainActivity

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Random

import javax.inject.Inject

class AxorFCMService : FirebaseMessagingService() {

    /**
     * These are extra keys for the launch intent, and code that reads those extras must use these
     * same constants, because the stored key strings are what has to match.
     */
    companion object {
        const val PUSH_CODE_KEY = "PUSH_CODE_KEY"
        const val TICKET_ID = "TICKET_ID"
        const val MESSAGE_SUBJECT = "MESSAHE_SUBJECT"
    }

    @Inject
    lateinit var sharedPreferencesManager: SharedPreferencesManager
    @Inject
    lateinit var pushSettingsPresenter: PushSettingsPresenter

    override fun onCreate() {
        super.onCreate()
        inject()
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)
        // Only the data map is read, so any notification payload in the message is not used to
        // build what is shown.
        if (remoteMessage.data != null ) showNotification(this, remoteMessage)
    }

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        sharedPreferencesManager.setFirebaseToken(token)
        pushSettingsPresenter.registerDeviceForFCM(token)
    }

    private fun showNotification(context: Context, remoteMessage: RemoteMessage) {
        val NOTIFICATION_CHANNEL_ID = "AxorAppChannel"
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Notification channels exist only from Android O onward. Creating a channel whose ID
        // already exists does not add a second one, so repeating this on every message keeps the
        // single channel in place.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            val notificationChannel = NotificationChannel(NOTIFICATION_CHANNEL_ID, "AxorChannel", NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(notificationChannel)
        }

        val title = remoteMessage.data["title"]
        var body = remoteMessage.data["body"]?.fromHTML()
        val pushCode = remoteMessage.data["code"]
        var ticketId: String? = null
        var messageSubject: String? = null
        // Ticket data is used only when both keys are present. The body is then replaced by the
        // raw subject text, which skips the HTML conversion applied above.
        if (remoteMessage.data["ticketId"] != null && remoteMessage.data["message_subject"] != null) {
            ticketId = remoteMessage.data["ticketId"]
            messageSubject = remoteMessage.data["message_subject"]
            body = remoteMessage.data["message_subject"]
        }

        val pushNotification = Intent(context, MainActivity::class.java)
        // Clearing the task makes a tap start MainActivity as the root of a new task rather than
        // on top of an existing back stack.
        pushNotification.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        pushNotification.putExtra(PUSH_CODE_KEY, pushCode)
        ticketId?.let {
            messageSubject?.let {
                pushNotification.putExtra(TICKET_ID, ticketId)
                pushNotification.putExtra(MESSAGE_SUBJECT, messageSubject)
            }
        }

        // A random ID makes each message its own notification instead of replacing an earlier one
        // posted with the same ID; as the request code it also gives each notification its own
        // pending intent with its own extras.
        val notificationId = Random().nextInt()
        val pendingIntent = PendingIntent.getActivity(context, notificationId, pushNotification, PendingIntent.FLAG_ONE_SHOT)

        Log.e("TAG", remoteMessage.notification?.title.toString())
        val notification = NotificationCompat.Builder(context, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(title)
            .setContentText(body)
            .setContentIntent(pendingIntent)
            .setColor(ContextCompat.getColor(context, R.color.colorPrimary))
            .setSmallIcon(R.drawable.ic_scan_code)
            .setPriority(Notification.PRIORITY_MAX)
            .setWhen(System.currentTimeMillis())
            .setShowWhen(true)
            .setStyle(NotificationCompat.BigTextStyle().bigText(body))
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
            .setVibrate(longArrayOf(200, 200, 200))
            .setAutoCancel(true)
            .build()

        notificationManager.notify(notificationId, notification)
    }

    /**
     * Builds the service component from the application's component, so this requires
     * applicationContext to be an AxorApplication.
     */
    private fun inject() {
        val component = DaggerServiceComponent.builder()
            .applicationComponent((applicationContext as AxorApplication).getApplicationComponent())
            .build()
        component.inject(this)
    }
}
