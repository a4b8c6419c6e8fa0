/*
 * Connects the tracking screen to a background tracking service, a shared ActiveJobState singleton
 * and a JobRepository. The live tracking values are exposed directly from ActiveJobState, so they
 * show whatever any code writes to that shared state. Commands go to WageTrackerService as Intents
 * that carry an action string. History edits run as coroutines against the repository. Saved jobs
 * flow from the repository into allJobs, and statistics is derived from allJobs, so the totals
 * follow the saved list.
 */
package com.example.ui

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.example.data.JobRecord
import com.example.data.JobRepository
import com.example.service.ActiveJobState
import com.example.service.WageTrackerService
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class TrackerViewModel(
    private val repository: JobRepository
) : ViewModel() {

    // Ongoing tracker configuration inputs
    val jobNameInput = MutableStateFlow("")
    /**
     * This is kept as raw text and is only parsed into a number when startTracking runs.
     */
    val hourlyRateInput = MutableStateFlow("")

    // Ongoing real-time status from the shared active job state
    val isTracking: StateFlow<Boolean> = ActiveJobState.isTracking
    val isPaused: StateFlow<Boolean> = ActiveJobState.isPaused
    val elapsedTimeMs: StateFlow<Long> = ActiveJobState.elapsedTimeMs
    val earnings: StateFlow<Double> = ActiveJobState.earnings
    val lastEndedJob: StateFlow<JobRecord?> = ActiveJobState.lastEndedJob
    val selectedCurrencySymbol: StateFlow<String> = ActiveJobState.selectedCurrencySymbol

    // Saved jobs collector
    val allJobs: StateFlow<List<JobRecord>> = repository.allJobs.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        emptyList()
    )

    // General statistics calculation
    val statistics: StateFlow<StatsState> = allJobs.map { jobs ->
        val totalMs = jobs.sumOf { it.durationMs }
        // totalHours converts the summed milliseconds, so 5,400,000 ms divided by 3,600,000 gives
        // 1.5 hours; an empty job list gives 0.0 for both totals.
        val totalEarn = jobs.sumOf { it.earnings }
        StatsState(
            totalHours = totalMs.toDouble() / (1000.0 * 3600.0),
            totalProfit = totalEarn
        )
    }.stateIn(
        viewModelScope,
        SharingStarted.WhileSubscribed(5000),
        StatsState()
    )

    fun startTracking(context: Context) {
        // A blank or whitespace-only name falls back to "Ongoing Job".
        val name = jobNameInput.value.trim().ifBlank { "Ongoing Job" }
        // Commas are stripped as thousands separators, so "1,250.50" becomes 1250.5; text that
        // still fails to parse, including empty input, gives a rate of 0.0.
        val rateStr = hourlyRateInput.value.replace(",", "")
        val rate = rateStr.toDoubleOrNull() ?: 0.0

        // Configure active job fields in the shared state
        ActiveJobState.jobName.value = name
        // The shared state is written before startService is called, so observers already see the
        // name and rate when the START intent is sent.
        ActiveJobState.hourlyRate.value = rate

        // Start the tracking service
        val intent = Intent(context, WageTrackerService::class.java).apply {
            action = "com.example.action.START"
            putExtra("EXTRA_JOB_NAME", name)
            putExtra("EXTRA_HOURLY_RATE", rate)
        }
        context.startService(intent)
    }

    fun pauseTracking(context: Context) {
        val intent = Intent(context, WageTrackerService::class.java).apply {
            action = "com.example.action.PAUSE"
        }
        context.startService(intent)
    }

    fun resumeTracking(context: Context) {
        val intent = Intent(context, WageTrackerService::class.java).apply {
            action = "com.example.action.RESUME"
        }
        context.startService(intent)
    }

    fun resetTracking(context: Context) {
        // Stop service and clear singleton state
        val intent = Intent(context, WageTrackerService::class.java)
        // This sends no END action, unlike endTracking; it only asks the system to stop the
        // service.
        context.stopService(intent)
        // The shared state is reset right after stopService returns, without waiting for the
        // service to finish stopping.
        ActiveJobState.resetJob()
        jobNameInput.value = ""
        hourlyRateInput.value = ""
    }

    fun endTracking(context: Context) {
        // Send the end action to the tracking service
        val intent = Intent(context, WageTrackerService::class.java).apply {
            action = "com.example.action.END"
        }
        context.startService(intent)
        // The inputs are cleared as soon as the END request is handed off, not after the service
        // has processed it.
        jobNameInput.value = ""
        hourlyRateInput.value = ""
    }

    fun deleteJob(id: Int) {
        // This runs in viewModelScope, so it is cancelled if the ViewModel is cleared first;
        // repository failures are not caught here.
        viewModelScope.launch {
            repository.deleteJobById(id)
        }
    }

    fun updateJobTitle(id: Int, newTitle: String) {
        viewModelScope.launch {
            repository.updateJobTitle(id, newTitle)
        }
    }

    fun clearHistory() {
        viewModelScope.launch {
            repository.clearAllJobs()
        }
    }

    fun dismissLastEndedJobShare() {
        // Setting the value to null removes the last ended job for every observer of this shared
        // flow, not just this ViewModel.
        ActiveJobState.lastEndedJob.value = null
    }

    fun selectCurrencySymbol(symbol: String) {
        // This goes through updateCurrencySymbol instead of assigning the flow directly, unlike
        // dismissLastEndedJobShare.
        ActiveJobState.updateCurrencySymbol(symbol)
    }
}
