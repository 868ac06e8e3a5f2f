/*
 * Starts a background cleanup each time the process starts, without blocking onCreate.
 */
package com.trextv.iptv

import android.app.Application
import app.startup.StartupCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/** The app: at start it runs the start-time cleanup (StartupCoroutine kind 2: staging and the catalog cache). */
class TvApplication : Application() {
    /**
     * SupervisorJob keeps one failed child from cancelling the scope. The Default dispatcher keeps
     * the work off the main thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Default)

    override fun onCreate() {
        super.onCreate()
        scope.launch { StartupCoroutine(this@TvApplication, 2).run() }
    }
}
