/*
 * Launches the tracker: it reloads saved job state, opens the database, wraps its job DAO in a
 * repository for the view model factory, and shows the screen with that view model inside the app
 * theme.
 */
package com.example

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.example.data.AppDatabase
import com.example.data.JobRepository
import com.example.service.ActiveJobState
import com.example.ui.TrackerScreen
import com.example.ui.TrackerViewModel
import com.example.ui.TrackerViewModelFactory
import com.example.ui.theme.MyApplicationTheme

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the view model and screen exist, so restored job state is ready when they
        // first read it.
        ActiveJobState.init(this)
        val db = AppDatabase.getDatabase(this)
        val factory = TrackerViewModelFactory(JobRepository(db.jobDao()))
        val viewModel = ViewModelProvider(this, factory)[TrackerViewModel::class.java]
        setContent {
            MyApplicationTheme {
                TrackerScreen(viewModel)
            }
        }
    }
}
