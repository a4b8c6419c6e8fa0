package com.example

import android.os.Looper
import com.example.data.AppDatabase
import com.example.service.ActiveJobState
import com.example.service.WageTrackerService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/** Robolectric keeps the app's singletons from test to test: the next test gets a new database. */
fun resetApp() {
    AppDatabase::class.java.getDeclaredField("INSTANCE").apply { isAccessible = true }.set(null, null)
    ActiveJobState.lastEndedJob.value = null
}

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Subscribes to the flow and runs the main looper until the value passes. */
fun <T> StateFlow<T>.await(done: (T) -> Boolean): T {
    val scope = CoroutineScope(Dispatchers.Main)
    scope.launch { collect {} }
    try {
        repeat(500) {
            idle()
            if (done(value)) return value
            Thread.sleep(10)
        }
    } finally {
        scope.cancel()
    }
    throw AssertionError("still $value")
}

/** Robolectric does not run started services: this hands the app's intents to one service, as Android would. */
class ServiceHost {
    private val app = shadowOf(RuntimeEnvironment.getApplication())
    private var service: ServiceController<WageTrackerService>? = null
    private var startId = 0

    fun deliver() {
        while (true) {
            val intent = app.nextStartedService ?: break
            val controller = service ?: Robolectric.buildService(WageTrackerService::class.java).create()
            service = controller.withIntent(intent).startCommand(0, ++startId)
        }
        if (app.nextStoppedService != null) service?.destroy().also { service = null }
        idle()
    }
}
