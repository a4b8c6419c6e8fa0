/*
 * Tests job history against the app's Room database. Records are saved through the repository,
 * changed through the view model's rename, delete and clear calls, and read back through its
 * flows. The await helper runs the main looper until a flow reaches the expected state, since
 * writes reach the lists asynchronously.
 */
package com.example

import com.example.data.AppDatabase
import com.example.data.JobRecord
import com.example.data.JobRepository
import com.example.ui.StatsState
import com.example.ui.TrackerViewModel
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class JobHistoryTest {
    private val repository = JobRepository(AppDatabase.getDatabase(RuntimeEnvironment.getApplication()).jobDao())
    private val viewModel = TrackerViewModel(repository)

    @After
    fun tearDown() = resetApp()

    /**
     * Every job lasts 1,800,000 ms (half an hour) at 10.0 an hour, earning 5.0, and starts that
     * long before its end time. An id of 0 asks the database for a new one.
     */
    private fun job(name: String, endTime: Long, id: Int = 0) =
        JobRecord(id, name, 10.0, 1_800_000, 5.0, endTime - 1_800_000, endTime)

    /** Saves A (id 1, ended first) and B (id 2, ended last), and waits until the history shows both. */
    private fun saveTwo() {
        runBlocking {
            repository.insertJob(job("A", 2_000_000))
            repository.insertJob(job("B", 3_000_000))
        }
        viewModel.allJobs.await { it.size == 2 }
    }

    private fun namesWhen(done: (List<String>) -> Boolean) = viewModel.allJobs.await { done(it.map(JobRecord::jobName)) }.map(JobRecord::jobName)

    @Test
    fun listsJobsNewestEndTimeFirstWithEveryField() {
        saveTwo()
        // Ids 1 and 2 come from the database in insert order, while the list runs by end time, so
        // B comes first.
        assertEquals(listOf(job("B", 3_000_000, 2), job("A", 2_000_000, 1)), viewModel.allJobs.value)
    }

    @Test
    fun renameChangesOnlyThatJob() {
        saveTwo()
        viewModel.updateJobTitle(1, "A2")
        assertEquals(listOf("B", "A2"), namesWhen { "A2" in it })
    }

    @Test
    fun deleteRemovesOnlyThatJob() {
        saveTwo()
        viewModel.deleteJob(1)
        assertEquals(listOf("B"), namesWhen { it.size == 1 })
    }

    @Test
    fun clearEmptiesTheHistory() {
        saveTwo()
        viewModel.clearHistory()
        assertEquals(listOf<String>(), namesWhen { it.isEmpty() })
    }

    @Test
    fun statisticsSumHoursAndProfit() {
        saveTwo()
        // Two half-hour jobs earning 5.0 each are expected to total 1.0 hour and 10.0 profit.
        assertEquals(StatsState(totalHours = 1.0, totalProfit = 10.0), viewModel.statistics.await { it.totalHours > 0 })
    }

    @Test
    fun savingWithAnExistingIdReplacesThatJob() {
        saveTwo()
        runBlocking { repository.insertJob(job("A again", 4_000_000, 1)) }
        // Read straight from the repository; the replaced A now ends latest, so it leads the list.
        assertEquals(listOf(job("A again", 4_000_000, 1), job("B", 3_000_000, 2)), runBlocking { repository.allJobs.first() })
    }
}
