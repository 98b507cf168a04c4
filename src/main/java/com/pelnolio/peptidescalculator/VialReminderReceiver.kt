package com.pelnolio.peptidescalculator

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Fired by the alarms that scheduleReminder sets: posts a reminder naming the vial, then schedules
 * the same weekday and time for the next week, since each alarm fires once.
 */
class VialReminderReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        val vialName = intent.getStringExtra("VIAL_NAME") ?: "Peptide"
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(
            NotificationChannel(CHANNEL_ID, "Shot reminders", NotificationManager.IMPORTANCE_HIGH)
        )
        val notification = Notification.Builder(context, CHANNEL_ID)
            .setSmallIcon(R.drawable.vial)
            .setContentTitle("Time for your shot")
            .setContentText("$vialName is due now.")
            .setAutoCancel(true)
            .build()
        val dayOfWeek = intent.getIntExtra("DAY_OF_WEEK", 0)
        manager.notify(vialName.hashCode() + dayOfWeek, notification)

        scheduleReminder(
            context,
            vialName,
            dayOfWeek,
            intent.getIntExtra("HOUR", 0),
            intent.getIntExtra("MINUTE", 0)
        )
    }

    companion object {
        const val CHANNEL_ID = "vial_reminders"
    }
}
