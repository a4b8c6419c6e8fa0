package com.example.service

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.example.data.AppDatabase
import com.example.data.JobRecord
import com.example.data.JobRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Times the running job held in ActiveJobState. TrackerViewModel starts it with the actions START,
 * PAUSE, RESUME and END; on Reset it is stopped.
 */
class WageTrackerService : Service() {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private var ticker: Job? = null

    override fun onCreate() {
        super.onCreate()
        ActiveJobState.init(this)
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        ticker?.cancel()
        when (intent?.action) {
            "com.example.action.START" -> ActiveJobState.startJob(
                intent.getStringExtra("EXTRA_JOB_NAME") ?: "",
                intent.getDoubleExtra("EXTRA_HOURLY_RATE", 0.0)
            )
            "com.example.action.PAUSE" -> ActiveJobState.pauseJob()
            "com.example.action.RESUME" -> ActiveJobState.resumeJob()
            "com.example.action.END" -> {
                endJob(startId)
                return START_NOT_STICKY
            }
        }
        // A null intent is a restart after the process died: a job restored as running goes on.
        if (ActiveJobState.isTracking.value && !ActiveJobState.isPaused.value) {
            ticker = scope.launch {
                while (true) {
                    ActiveJobState.updateElapsedTime()
                    delay(1000)
                }
            }
        }
        return START_STICKY
    }

    private fun endJob(startId: Int) {
        val record = if (ActiveJobState.isTracking.value) {
            ActiveJobState.updateElapsedTime()
            val endTime = System.currentTimeMillis()
            val durationMs = ActiveJobState.elapsedTimeMs.value
            // ActiveJobState keeps no start time, so the start is the end less the timed duration.
            JobRecord(
                jobName = ActiveJobState.jobName.value,
                hourlyRate = ActiveJobState.hourlyRate.value,
                durationMs = durationMs,
                earnings = ActiveJobState.earnings.value,
                startTime = endTime - durationMs,
                endTime = endTime
            )
        } else null
        scope.launch {
            if (record != null) JobRepository(AppDatabase.getDatabase(this@WageTrackerService).jobDao()).insertJob(record)
            ActiveJobState.endJob(record)
            stopSelf(startId)
        }
    }

    override fun onDestroy() {
        scope.cancel()
        super.onDestroy()
    }

    override fun onBind(intent: Intent?): IBinder? = null
}
