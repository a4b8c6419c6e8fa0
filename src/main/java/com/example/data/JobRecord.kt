/*
 * Holds one stored job entry; an id of 0 lets Room assign the next key on insert.
 */
package com.example.data

import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "job_records")
data class JobRecord(
    @PrimaryKey(autoGenerate = true) val id: Int = 0,
    val jobName: String,
    val hourlyRate: Double,
    val durationMs: Long,
    val earnings: Double,
    val startTime: Long,
    val endTime: Long
)
