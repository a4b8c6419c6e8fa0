/*
 * Drives the real activity through Compose's test rule, clicking and typing as a user would.
 * Robolectric does not run started services, so every click made through tap is followed by
 * ServiceHost delivering the queued intents to one WageTrackerService. Results that arrive later
 * are waited for by polling the semantics tree. The tests cover the empty screen, a full
 * start-pause-resume-end run, restoring a running job and the chosen currency across recreation,
 * and sharing the last job.
 */
package com.example

import android.content.Intent
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.assertTextEquals
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.example.service.ActiveJobState
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
// Native graphics: the lazy list recomposes its items as on a device.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class MainActivityTest {
    @get:Rule
    val rule = createAndroidComposeRule<MainActivity>()
    private val host = ServiceHost()

    @After
    fun tearDown() = resetApp()

    private fun tap(text: String) {
        rule.onNodeWithText(text).performClick()
        host.deliver()
    }

    /**
     * Polls for up to 5000 ms until at least one node shows the text, or contains it when
     * substring is true.
     */
    private fun waitFor(text: String, substring: Boolean = false) =
        rule.waitUntil(5000) { rule.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty() }

    private fun runJob(name: String, rate: String) {
        rule.onNodeWithText("Job name").performTextInput(name)
        rule.onNodeWithText("Hourly rate").performTextInput(rate)
        tap("Start")
        rule.onNodeWithText(name).assertIsDisplayed()
        // Right after Start the earnings show as zero with the default ₨ symbol.
        rule.onNodeWithText("₨0.00").assertIsDisplayed()
        tap("Pause")
        tap("Resume")
        tap("End")
        waitFor("Last job: $name", substring = true)
    }

    @Test
    fun opensTheTrackerScreen() {
        for (text in listOf("Job name", "Hourly rate", "Start", "Total hours: 0.00", "Total profit: ₨0.00", "History")) {
            rule.onNodeWithText(text).assertIsDisplayed()
        }
    }

    @Test
    fun timesAJobAndSavesItToTheHistory() {
        runJob("Plumbing", "0.5")
        waitFor("Plumbing")
        // The name field is empty again once the job has ended.
        rule.onNodeWithText("Job name").assertTextEquals("", "Job name")
    }

    @Test
    fun showsARunningJobAgainAfterARestart() {
        ActiveJobState.startJob("Night shift", 100.0)
        // A new process starts with empty state; init must reload the job from SharedPreferences.
        ActiveJobState.isTracking.value = false
        ActiveJobState.jobName.value = ""
        // Recreating runs onCreate again, whose ActiveJobState.init call must restore the job.
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Night shift").assertIsDisplayed()
        rule.onNodeWithText("Pause").assertIsDisplayed()
    }

    @Test
    fun keepsTheChosenCurrency() {
        rule.onNodeWithText("$").performClick()
        rule.onNodeWithText("Total profit: $0.00").assertIsDisplayed()
        rule.activityRule.scenario.recreate()
        rule.onNodeWithText("Total profit: $0.00").assertIsDisplayed()
    }

    @Test
    fun sharesAndDismissesTheLastEndedJob() {
        runJob("Cleaning", "0.5")
        rule.onNodeWithText("Share").performClick()
        // Robolectric records the chooser as the next started activity, and the send intent rides
        // in its EXTRA_INTENT.
        val chooser = shadowOf(rule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val text = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        assertTrue(text, text.startsWith("Cleaning: ") && "₨" in text)
        rule.onNodeWithText("Dismiss").performClick()
        assertTrue(rule.onAllNodesWithText("Last job", substring = true).fetchSemanticsNodes().isEmpty())
    }
}
