/*
 * Draws the whole tracker as one scrolling list: currency chips, then either a running-job card or
 * the start form, an optional last-job summary with sharing, the totals, and the saved history.
 * Every value is collected from the view model's flows, except the running job's name, which is
 * read from ActiveJobState. Tracking buttons hand work to the view model along with the context.
 * Sharing starts a chooser directly, and which history card is being renamed is kept as local
 * state.
 */
package com.example.ui

import android.content.Intent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.data.JobRecord
import com.example.service.ActiveJobState
import com.example.ui.theme.GreenMoney

private val currencySymbols = listOf("₨", "$", "€", "£")

/**
 * Splits whole seconds into hours, minutes and seconds, with no cap on hours, and drops leftover
 * milliseconds; for example, 3,725,999 ms gives 3725 s and shows 1:02:05.
 */
private fun formatDuration(ms: Long): String {
    val s = ms / 1000
    return "%d:%02d:%02d".format(s / 3600, s / 60 % 60, s % 60)
}

@Composable
fun TrackerScreen(viewModel: TrackerViewModel) {
    val context = LocalContext.current
    val jobName by viewModel.jobNameInput.collectAsState()
    val hourlyRate by viewModel.hourlyRateInput.collectAsState()
    val isTracking by viewModel.isTracking.collectAsState()
    val isPaused by viewModel.isPaused.collectAsState()
    val runningName by ActiveJobState.jobName.collectAsState()
    val elapsed by viewModel.elapsedTimeMs.collectAsState()
    val earnings by viewModel.earnings.collectAsState()
    val symbol by viewModel.selectedCurrencySymbol.collectAsState()
    val lastEndedJob by viewModel.lastEndedJob.collectAsState()
    val stats by viewModel.statistics.collectAsState()
    val jobs by viewModel.allJobs.collectAsState()
    // Id of the one card in rename mode, or null when none. newTitle holds its unsaved text, so
    // starting another rename discards it.
    var renamingId by remember { mutableStateOf<Int?>(null) }
    var newTitle by remember { mutableStateOf("") }
    // Always two decimals after the chosen symbol, in the default locale: with "$" selected, 12.5
    // shows as $12.50.
    fun money(amount: Double) = symbol + "%.2f".format(amount)
    fun summary(job: JobRecord) = "${job.jobName}: ${formatDuration(job.durationMs)}, ${money(job.earnings)}"

    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        LazyColumn(Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            item {
                Row(horizontalArrangement = Arrangement.spacedBy(4.dp)) {
                    currencySymbols.forEach {
                        // A chip is selected when its symbol equals the current one; tapping it
                        // stores that symbol through the view model.
                        FilterChip(it == symbol, { viewModel.selectCurrencySymbol(it) }, { Text(it) })
                    }
                }
            }
            item {
                // While a job is tracked this card replaces the start form, so name and rate can't
                // be edited mid-job.
                if (isTracking) Card {
                    Text(runningName, style = MaterialTheme.typography.titleLarge)
                    Text(formatDuration(elapsed), style = MaterialTheme.typography.displaySmall)
                    Text(money(earnings), color = GreenMoney, style = MaterialTheme.typography.headlineSmall)
                    Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                        if (isPaused) Button({ viewModel.resumeTracking(context) }) { Text("Resume") }
                        else Button({ viewModel.pauseTracking(context) }) { Text("Pause") }
                        Button({ viewModel.endTracking(context) }) { Text("End") }
                        TextButton({ viewModel.resetTracking(context) }) { Text("Reset") }
                    }
                } else {
                    OutlinedTextField(jobName, { viewModel.jobNameInput.value = it }, label = { Text("Job name") })
                    OutlinedTextField(hourlyRate, { viewModel.hourlyRateInput.value = it }, label = { Text("Hourly rate") })
                    Button({ viewModel.startTracking(context) }) { Text("Start") }
                }
            }
            // The item exists only while the view model holds an ended job; Dismiss clears it
            // through the view model.
            lastEndedJob?.let { job ->
                item {
                    Text("Last job: " + summary(job))
                    Row {
                        TextButton({
                            // Shares the same one-line summary shown above, name then duration
                            // then earnings, through the system chooser.
                            val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, summary(job))
                            context.startActivity(Intent.createChooser(send, null))
                        }) { Text("Share") }
                        TextButton({ viewModel.dismissLastEndedJobShare() }) { Text("Dismiss") }
                    }
                }
            }
            item {
                Text("Total hours: %.2f".format(stats.totalHours))
                Text("Total profit: " + money(stats.totalProfit), color = GreenMoney)
                Row {
                    Text("History", style = MaterialTheme.typography.titleMedium)
                    TextButton({ viewModel.clearHistory() }) { Text("Clear history") }
                }
            }
            // Keying by id keeps each card's composition tied to its record when rows are
            // inserted, removed or reordered.
            items(jobs, key = { it.id }) { job ->
                Card {
                    if (renamingId == job.id) Row {
                        OutlinedTextField(newTitle, { newTitle = it }, Modifier.weight(1f), label = { Text("New name") })
                        // Saves the typed title for this id and leaves rename mode; an empty title
                        // is passed on as is.
                        TextButton({ viewModel.updateJobTitle(job.id, newTitle); renamingId = null }) { Text("Save") }
                    } else Text(job.jobName)
                    Text(formatDuration(job.durationMs) + "  " + money(job.earnings))
                    Row {
                        // Starts editing from the job's current name, replacing any other card's
                        // rename.
                        TextButton({ renamingId = job.id; newTitle = job.jobName }) { Text("Rename") }
                        TextButton({ viewModel.deleteJob(job.id) }) { Text("Delete") }
                    }
                }
            }
        }
    }
}
