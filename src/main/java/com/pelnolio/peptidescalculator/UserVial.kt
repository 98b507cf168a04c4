/*
 * Stores one saved vial as a Room row: its mixing and dose figures, reminder and streak state, and
 * an injection schedule. Schedule days are kept as comma-joined strings. The getters split, trim
 * and drop blanks, and the setters join with commas. The biweekly flag decides which lists the
 * schedule helpers read: both week lists when it is set, otherwise the single shot-days list.
 */
package com.pelnolio.peptidescalculator

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.LocalDate
import java.time.ZoneId
import java.util.UUID

/**
 * Each new instance gets a random UUID key unless one is passed, and createdAt defaults to the
 * construction time in epoch milliseconds.
 */
@Entity(tableName = "user_vial")
data class UserVial(
    @PrimaryKey
    val id: String = UUID.randomUUID().toString(),

    @ColumnInfo(name = "peptide_name")
    var peptideName: String = "",
    @ColumnInfo(name = "total_peptide")
    var totalPeptide: Double = 0.0,
    @ColumnInfo(name = "bac_water")
    var bacWater: Double = 0.0,
    @ColumnInfo(name = "desired_dose")
    var desiredDose: Double = 0.0,
    @ColumnInfo(name = "draw_amount")
    var drawAmount: Double = 0.0,
    @ColumnInfo(name = "dose_volume")
    var doseVolume: Double = 0.0,
    @ColumnInfo(name = "dose_unit")
    var doseUnit: String = "mcg",
    @ColumnInfo(name = "unit_type")
    var unitType: String = "Units",
    @ColumnInfo(name = "syringe_size")
    var syringeSize: Double = 0.0,
    @ColumnInfo(name = "vial_uses")
    var vialUses: Double = 0.0,

    @ColumnInfo(name = "created_at")
    var createdAt: Long = System.currentTimeMillis(),
    @ColumnInfo(name = "last_restocked_at")
    var lastRestockedAt: Long? = null,
    @ColumnInfo(name = "reminder_scheduled")
    var reminderScheduled: Boolean = false,

    @ColumnInfo(name = "last_taken_date")
    var lastTakenDate: Long? = null,
    @ColumnInfo(name = "daily_streak")
    var dailyStreak: Int = 0,

    // ── RAW FIELDS (comma-separated day lists) ────────────────────
    @ColumnInfo(name = "shot_days_raw")
    var shotDaysRaw: String = "",
    /** Time-of-day label for the shot, "Morning" by default. */
    @ColumnInfo(name = "shot_time_raw")
    var shotTimeRaw: String = "Morning",
    @ColumnInfo(name = "is_biweekly")
    var isBiweekly: Boolean = false,
    @ColumnInfo(name = "week1_days_raw")
    var week1DaysRaw: String = "",
    @ColumnInfo(name = "week2_days_raw")
    var week2DaysRaw: String = "",

    // ── OPTIONAL CYCLE ────────────────────────────────────────────
    @ColumnInfo(name = "start_date")
    var startDate: Long? = null,
    @ColumnInfo(name = "end_date")
    var endDate: Long? = null
) {
    // Splitting "Mon, ,Tue" gives [Mon, Tue], and an empty raw string gives an empty list rather
    // than [""].
    fun getShotDays(): List<String> =
        shotDaysRaw.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun getWeek1Days(): List<String> =
        week1DaysRaw.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun getWeek2Days(): List<String> =
        week2DaysRaw.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun setShotDays(days: List<String>) {
        // Nothing is trimmed or escaped, so a day name that contains a comma comes back from the
        // getter as two entries.
        shotDaysRaw = days.joinToString(",")
    }

    fun setWeek1Days(days: List<String>) {
        week1DaysRaw = days.joinToString(",")
    }

    fun setWeek2Days(days: List<String>) {
        week2DaysRaw = days.joinToString(",")
    }

    fun allActiveDays(): List<String> {
        // distinct keeps first-occurrence order, so week 1 days come first: week 1 Mon,Wed plus
        // week 2 Wed,Fri gives [Mon, Wed, Fri].
        return if (isBiweekly) (getWeek1Days() + getWeek2Days()).distinct()
        else getShotDays()
    }

    fun formattedSchedule(): String {
        // The biweekly text spans two lines, one per week, and shows empty brackets for a week
        // with no days.
        return if (isBiweekly) {
            "Week 1: [${getWeek1Days().joinToString(", ")}]\nWeek 2: [${getWeek2Days().joinToString(", ")}]"
        } else {
            getShotDays().joinToString(", ")
        }
    }

    fun hasAnyScheduledDay(): Boolean {
        // While the flag is set, only the week lists count, so leftover shotDaysRaw content is
        // ignored.
        return if (isBiweekly) {
            getWeek1Days().isNotEmpty() || getWeek2Days().isNotEmpty()
        } else {
            getShotDays().isNotEmpty()
        }
    }
}

/** A dose was taken since local midnight today. */
val UserVial.takenToday: Boolean
    get() = (lastTakenDate ?: 0L) >=
        LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant().toEpochMilli()
