/*
 * A Room row in shot_logs recording one injection for a vial, with a random UUID id and creation
 * time in epoch milliseconds as defaults.
 */
package com.pelnolio.peptidescalculator

import androidx.room.Entity
import androidx.room.PrimaryKey
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.util.UUID

@Entity(tableName = "shot_logs")
data class ShotLog(
    @PrimaryKey val id: String = UUID.randomUUID().toString(),
    val vialId: String,
    val injectionSite: String,
    val notes: String,
    val timestamp: Long = System.currentTimeMillis()
) {
    /**
     * Converts using the device's current time zone.
     */
    val timestampAsLocalDateTime: LocalDateTime
        get() = LocalDateTime.ofInstant(Instant.ofEpochMilli(timestamp), ZoneId.systemDefault())
}
