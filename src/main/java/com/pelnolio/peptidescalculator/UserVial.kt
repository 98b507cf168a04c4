package com.pelnolio.peptidescalculator

import java.util.UUID

data class UserVial(
    val id: String = UUID.randomUUID().toString(),

    var peptideName: String = "",
    var totalPeptide: Double = 0.0,
    var bacWater: Double = 0.0,
    var desiredDose: Double = 0.0,
    var drawAmount: Double = 0.0,
    var doseVolume: Double = 0.0,
    var doseUnit: String = "mcg",
    var unitType: String = "Units",
    var syringeSize: Double = 0.0,
    var vialUses: Double = 0.0,

    var createdAt: Long = System.currentTimeMillis(),
    var lastRestockedAt: Long? = null,
    var reminderScheduled: Boolean = false,

    var lastTakenDate: Long? = null,
    var dailyStreak: Int = 0,

    // ── RAW FIELDS (comma-separated day lists) ────────────────────
    var shotDaysRaw: String = "",
    /** Time-of-day label for the shot, "Morning" by default. */
    var shotTimeRaw: String = "Morning",
    var isBiweekly: Boolean = false,
    var week1DaysRaw: String = "",
    var week2DaysRaw: String = "",

    // ── OPTIONAL CYCLE ────────────────────────────────────────────
    var startDate: Long? = null,
    var endDate: Long? = null
) {
    /**
     * Parsing trims each entry and drops blanks, so "" gives an empty list and "Mon, ,Tue," gives
     * [Mon, Tue].
     */
    fun getShotDays(): List<String> =
        shotDaysRaw.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun getWeek1Days(): List<String> =
        week1DaysRaw.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    fun getWeek2Days(): List<String> =
        week2DaysRaw.split(",").map { it.trim() }.filter { it.isNotEmpty() }

    /**
     * Joins without escaping, so a day name containing a comma comes back as two entries from
     * getShotDays.
     */
    fun setShotDays(days: List<String>) {
        shotDaysRaw = days.joinToString(",")
    }

    fun setWeek1Days(days: List<String>) {
        week1DaysRaw = days.joinToString(",")
    }

    fun setWeek2Days(days: List<String>) {
        week2DaysRaw = days.joinToString(",")
    }

    fun allActiveDays(): List<String> {
        // In biweekly mode shotDaysRaw is ignored; a day listed in both weeks appears once,
        // keeping its first position.
        return if (isBiweekly) (getWeek1Days() + getWeek2Days()).distinct()
        else getShotDays()
    }

    fun formattedSchedule(): String {
        // Biweekly output spans two lines, so callers expecting a single-line label get a newline.
        return if (isBiweekly) {
            "Week 1: [${getWeek1Days().joinToString(", ")}]\nWeek 2: [${getWeek2Days().joinToString(", ")}]"
        } else {
            getShotDays().joinToString(", ")
        }
    }

    fun hasAnyScheduledDay(): Boolean {
        return if (isBiweekly) {
            // One non-empty week is enough, so a schedule with an empty second week still counts
            // as scheduled.
            getWeek1Days().isNotEmpty() || getWeek2Days().isNotEmpty()
        } else {
            getShotDays().isNotEmpty()
        }
    }
}
