/*
 * Schedules a weekly reminder for a vial. nextCalendarDay finds the next future moment for a
 * weekday and time, and scheduleReminder sets an exact wake-up alarm that broadcasts to
 * VialReminderReceiver. The same vial name and weekday always give the same request code, so
 * scheduling again replaces the pending alarm rather than adding another.
 */
package com.pelnolio.peptidescalculator

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.util.Log
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Monday-first order of the Calendar weekday constants, which themselves run from SUNDAY=1 to
 * SATURDAY=7.
 */
val calendarWeekdays = listOf(
    Calendar.MONDAY,
    Calendar.TUESDAY,
    Calendar.WEDNESDAY,
    Calendar.THURSDAY,
    Calendar.FRIDAY,
    Calendar.SATURDAY,
    Calendar.SUNDAY
)

private fun nextCalendarDay(dow: Int, hour: Int, minute: Int): Calendar {
    return Calendar.getInstance().apply {
        set(Calendar.DAY_OF_WEEK, dow)   // whatever week
        set(Calendar.HOUR_OF_DAY, hour)
        set(Calendar.MINUTE,      minute)
        set(Calendar.SECOND,      0)
        set(Calendar.MILLISECOND, 0)
        // Moves a time that has already passed this week a week ahead. For example, a call on
        // Wednesday asking for Monday 09:00 lands on next week's Monday.
        if (timeInMillis <= System.currentTimeMillis()) add(Calendar.DATE, 7)
    }
}

fun scheduleReminder(
    context: Context,
    vialName: String,
    dayOfWeek: Int,
    hour: Int,
    minute: Int
) {
    val next = nextCalendarDay(dayOfWeek, hour, minute)
    val triggerAt = next.timeInMillis
    val fmt = SimpleDateFormat("EEE HH:mm:ss", Locale.US)
    Log.d("ALARM-SET", "⏰  $vialName → ${fmt.format(triggerAt)}  (req=${vialName.hashCode() + dayOfWeek})")

    val intent = Intent(context, VialReminderReceiver::class.java).apply {
        putExtra("VIAL_NAME", vialName)
        // What the receiver needs to schedule the same weekday and time for the next week.
        putExtra("DAY_OF_WEEK", dayOfWeek)
        putExtra("HOUR", hour)
        putExtra("MINUTE", minute)
    }

    // Different weekdays of one vial get distinct codes, so each keeps its own alarm.
    val reqCode = vialName.hashCode() + dayOfWeek
    val flags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
    val pending = PendingIntent.getBroadcast(context, reqCode, intent, flags)

    val am = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
    am.setExactAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, triggerAt, pending)
}
