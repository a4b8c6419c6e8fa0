/*
 * Declares the Room queries for job_records: a Flow of all rows with the latest endTime first,
 * plus suspend insert, delete, rename and clear.
 */
package com.example.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import kotlinx.coroutines.flow.Flow

@Dao
interface JobDao {
    @Query("SELECT * FROM job_records ORDER BY endTime DESC")
    fun getAllJobs(): Flow<List<JobRecord>>

    /**
     * REPLACE overwrites any row with the same id; the returned Long is the row id.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertJob(job: JobRecord): Long

    @Query("DELETE FROM job_records WHERE id = :id")
    suspend fun deleteJobById(id: Int)

    @Query("UPDATE job_records SET jobName = :newTitle WHERE id = :id")
    suspend fun updateJobTitle(id: Int, newTitle: String)

    @Query("DELETE FROM job_records")
    suspend fun clearAllJobs()
}
