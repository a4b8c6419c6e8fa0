/*
 * Builds TrackerViewModel instances with the given JobRepository for ViewModelProvider; any other
 * requested class throws IllegalArgumentException.
 */
package com.example.ui

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.example.data.JobRepository

class TrackerViewModelFactory(
    private val repository: JobRepository
) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // isAssignableFrom also accepts supertypes of TrackerViewModel, such as ViewModel itself.
        if (modelClass.isAssignableFrom(TrackerViewModel::class.java)) {
            return TrackerViewModel(repository) as T
        }
        throw IllegalArgumentException("Unknown ViewModel class")
    }
}
