/*
 * Tracks one running job timer: its values are exposed as state flows and copied to
 * SharedPreferences after each change, so tracking carries over a process restart. init must run
 * before anything that saves, because prefs is lateinit. Elapsed time is the total of closed
 * segments plus the open segment measured from segmentStartTime, and earnings follow from the
 * hourly rate. Nothing here ticks on its own, so callers must call updateElapsedTime to refresh
 * the elapsed and earnings flows.
 */
package com.example.service

import android.content.Context
import android.content.SharedPreferences
import com.example.data.JobRecord
import kotlinx.coroutines.flow.MutableStateFlow

object ActiveJobState {
    private const val PREF_NAME = "pkr_wage_tracker_prefs"
    private lateinit var prefs: SharedPreferences

    val jobName = MutableStateFlow("")
    val hourlyRate = MutableStateFlow(0.0)
    val isTracking = MutableStateFlow(false)
    val isPaused = MutableStateFlow(false)
    
    // Active Earnings state
    val elapsedTimeMs = MutableStateFlow(0L)
    val earnings = MutableStateFlow(0.0)
    
    // Currency selector
    val selectedCurrencySymbol = MutableStateFlow("₨")

    // Record of the most recently ended job, kept after the active state is reset
    val lastEndedJob = MutableStateFlow<JobRecord?>(null)

    /**
     * Wall-clock start of the current unpaused segment; it and accumulatedTimeMs are persisted,
     * while the elapsed and earnings flows are recomputed from them.
     */
    private var segmentStartTime = 0L
    private var accumulatedTimeMs = 0L

    fun init(context: Context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
        loadState()
    }

    private fun loadState() {
        jobName.value = prefs.getString("job_name", "") ?: ""
        // The rate is stored as a Float, so the loaded value can differ slightly from the Double
        // passed to startJob.
        hourlyRate.value = prefs.getFloat("hourly_rate", 0f).toDouble()
        isTracking.value = prefs.getBoolean("is_tracking", false)
        isPaused.value = prefs.getBoolean("is_paused", false)
        accumulatedTimeMs = prefs.getLong("accumulated_time_ms", 0L)
        segmentStartTime = prefs.getLong("segment_start_time", 0L)
        selectedCurrencySymbol.value = prefs.getString("selected_currency_symbol", "₨") ?: "₨"
        
        // Elapsed time and earnings are not saved, so they are rebuilt from the loaded fields.
        updateElapsedTime()
    }

    fun startJob(name: String, rate: Double) {
        jobName.value = name
        hourlyRate.value = rate
        isTracking.value = true
        isPaused.value = false
        accumulatedTimeMs = 0L
        segmentStartTime = System.currentTimeMillis()
        lastEndedJob.value = null
        
        saveState()
        updateElapsedTime()
    }

    fun pauseJob() {
        // The guard makes a repeated pause do nothing, so no segment is added twice.
        if (isTracking.value && !isPaused.value) {
            val currentTime = System.currentTimeMillis()
            // A segment started at 1,000 ms and paused at 61,000 ms adds 60,000 ms.
            accumulatedTimeMs += (currentTime - segmentStartTime)
            isPaused.value = true
            
            saveState()
            updateElapsedTime()
        }
    }

    fun resumeJob() {
        if (isTracking.value && isPaused.value) {
            segmentStartTime = System.currentTimeMillis()
            isPaused.value = false
            
            saveState()
            updateElapsedTime()
        }
    }

    fun resetJob() {
        jobName.value = ""
        hourlyRate.value = 0.0
        isTracking.value = false
        isPaused.value = false
        accumulatedTimeMs = 0L
        segmentStartTime = 0L
        elapsedTimeMs.value = 0L
        earnings.value = 0.0
        
        saveState()
    }

    fun endJob(finalRecord: JobRecord?) {
        // A null record keeps whatever lastEndedJob already held, and resetJob leaves that flow
        // alone.
        if (finalRecord != null) {
            lastEndedJob.value = finalRecord
        }
        resetJob()
    }

    fun updateCurrencySymbol(symbol: String) {
        selectedCurrencySymbol.value = symbol
        saveState()
    }

    fun updateElapsedTime() {
        if (!isTracking.value) {
            elapsedTimeMs.value = 0L
            earnings.value = 0.0
            return
        }

        val currentElapsed = if (isPaused.value) {
            accumulatedTimeMs
        } else {
            // Clamping stops a clock set back before segmentStartTime from lowering the total.
            accumulatedTimeMs + (System.currentTimeMillis() - segmentStartTime).coerceAtLeast(0L)
        }

        elapsedTimeMs.value = currentElapsed
        // For example, 5,400,000 ms is 1.5 hours, so a rate of 200 gives earnings of 300.
        val hours = currentElapsed / (1000.0 * 60.0 * 60.0)
        earnings.value = hourlyRate.value * hours
    }

    private fun saveState() {
        // All fields go in one edit, and apply() writes it to disk asynchronously.
        prefs.edit().apply {
            putString("job_name", jobName.value)
            putFloat("hourly_rate", hourlyRate.value.toFloat())
            putBoolean("is_tracking", isTracking.value)
            putBoolean("is_paused", isPaused.value)
            putLong("accumulated_time_ms", accumulatedTimeMs)
            putLong("segment_start_time", segmentStartTime)
            putString("selected_currency_symbol", selectedCurrencySymbol.value)
            apply()
        }
    }
}
