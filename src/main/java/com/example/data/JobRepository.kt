/*
 * Passes each call straight to JobDao, giving callers one object for reading and changing job
 * records.
 */
package com.example.data

import kotlinx.coroutines.flow.Flow

class JobRepository(private val jobDao: JobDao) {
    /**
     * Taken once at construction; Room's Flow emits a fresh list after each change to job_records.
     */
    val allJobs: Flow<List<JobRecord>> = jobDao.getAllJobs()

    suspend fun insertJob(job: JobRecord): Long {
        return jobDao.insertJob(job)
    }

    suspend fun deleteJobById(id: Int) {
        jobDao.deleteJobById(id)
    }

    suspend fun updateJobTitle(id: Int, newTitle: String) {
        jobDao.updateJobTitle(id, newTitle)
    }

    suspend fun clearAllJobs() {
        jobDao.clearAllJobs()
    }
}
