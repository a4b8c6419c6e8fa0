/*
 * Tests the tracking service without a screen. The view model issues start, pause, resume, end and
 * reset, ServiceHost delivers the resulting intents to the service, and results are read from the
 * view model, ActiveJobState and the database. Sleeps give real elapsed milliseconds, while idling
 * the main looper runs the service's once-a-second ticker.
 */
package com.example

import android.os.Looper
import com.example.data.AppDatabase
import com.example.data.JobRecord
import com.example.data.JobRepository
import com.example.service.ActiveJobState
import com.example.ui.TrackerViewModel
import java.time.Duration
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class WageTrackerServiceTest {
    private val context = RuntimeEnvironment.getApplication()
    private val repository = JobRepository(AppDatabase.getDatabase(context).jobDao())
    private val viewModel = TrackerViewModel(repository)
    private val host = ServiceHost()

    init {
        // Loads persisted job state before any test starts a job, as the activity and service do
        // on creation.
        ActiveJobState.init(context)
    }

    @After
    fun tearDown() = resetApp()

    private fun start(name: String, rate: String) {
        viewModel.jobNameInput.value = name
        viewModel.hourlyRateInput.value = rate
        viewModel.startTracking(context)
        host.deliver()
    }

    private fun savedJobs() = runBlocking { repository.allJobs.first() }

    @Test
    fun startThenEndSavesTheJob() {
        // The comma-grouped "3,600" is expected to parse as 3600.0 an hour, which is 1.0 per
        // second.
        start("Painting", "3,600")
        Thread.sleep(20)
        viewModel.endTracking(context)
        host.deliver()
        val job = viewModel.allJobs.await { it.isNotEmpty() }.single()
        assertEquals("Painting", job.jobName)
        assertEquals(3600.0, job.hourlyRate, 0.0)
        assertTrue(job.durationMs >= 20)
        // At 3600 an hour, earnings equal the duration in seconds: 2,500 ms would earn 2.5.
        assertEquals(job.durationMs / 1000.0, job.earnings, 1e-9)
        // The service derives startTime as end minus duration, so the two differ by exactly the
        // duration.
        assertEquals(job.durationMs, job.endTime - job.startTime)
        // The last ended job is the record built before insertion, so its id stays 0.
        assertEquals(job.copy(id = 0), viewModel.lastEndedJob.value)
        assertFalse(viewModel.isTracking.value)
    }

    @Test
    fun pauseFreezesTheTimeAndResumeAddsToIt() {
        start("Tutoring", "100")
        Thread.sleep(20)
        viewModel.pauseTracking(context)
        host.deliver()
        val paused = viewModel.elapsedTimeMs.value
        assertTrue(paused >= 20)
        Thread.sleep(20)
        // Two seconds of looper time would run the ticker twice if it were still active; the
        // unchanged value shows it is not.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(paused, viewModel.elapsedTimeMs.value)
        viewModel.resumeTracking(context)
        host.deliver()
        Thread.sleep(20)
        // Only the service's ticker moves the shown time while the job runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(viewModel.elapsedTimeMs.value >= paused + 20)
        // Earnings follow rate times milliseconds over 3,600,000: 100 an hour for 36,000 ms gives
        // 1.0.
        assertEquals(100 * viewModel.elapsedTimeMs.value / 3_600_000.0, viewModel.earnings.value, 1e-9)
    }

    @Test
    fun resetSavesNothing() {
        start("Gardening", "50")
        viewModel.resetTracking(context)
        host.deliver()
        assertFalse(viewModel.isTracking.value)
        assertEquals(0L, viewModel.elapsedTimeMs.value)
        assertTrue(savedJobs().isEmpty())
    }

    @Test
    fun startTakesTheNameAndRateRules() {
        // A blank name becomes "Ongoing Job", "1,250.50" reads as 1250.5, and an unreadable rate
        // such as "ten" becomes 0.0.
        for ((name, rate, expected) in listOf(Triple(" ", "1,250.50", "Ongoing Job" to 1250.5), Triple("Driving", "ten", "Driving" to 0.0))) {
            start(name, rate)
            ActiveJobState.init(context) // what the service saved
            assertEquals(expected, ActiveJobState.jobName.value to ActiveJobState.hourlyRate.value)
        }
    }

    @Test
    fun endWithNothingRunningKeepsTheLastJob() {
        val earlier = JobRecord(jobName = "Earlier", hourlyRate = 1.0, durationMs = 1, earnings = 1.0, startTime = 1, endTime = 2)
        // With nothing tracked, End must leave this earlier job in place and save nothing.
        ActiveJobState.lastEndedJob.value = earlier
        viewModel.endTracking(context)
        host.deliver()
        assertEquals(earlier, viewModel.lastEndedJob.value)
        assertTrue(savedJobs().isEmpty())
    }
}
