/*
 * Maps a kind to an action. Kind 18 starts a background load for a channel record and returns
 * Unit, kind 28 returns a dispose action, and every other kind returns Unit without doing
 * anything.
 */
package app.catalog2

import app.catalog4.ChannelRecord
import app.catalog4.EpgLoadRegistry
import app.navigation.compose.DisposeAction
import app.startup.StartupCoroutine
import kotlinx.coroutines.launch

// Cases taken out of ProgressListener. Kind 28 is navigation-compose's NavHost DisposableEffect
// result (library; the real NavHost disposes its own entries). Kind 18 launches StartupCoroutine
// kind 5, which hands a request to EpgPruner.handler: neither that hook nor ChannelRecord and
// EpgLoadRegistry exist anywhere (nothing sets or starts them). Not compiled.
private fun progressListenerTakenOutCases(kind: Int, p1: Any?): Any? = when(kind) {
        18 -> {
            // For kind 18, p1 must be a ChannelRecord, or the cast throws.
            val record = p1 as ChannelRecord
            // Launches on the registry's scope and returns at once without waiting for the load.
            EpgLoadRegistry.scope.launch(block = StartupCoroutine(record, null, 5))
            Unit
        }
        28 -> DisposeAction(3)
        else -> Unit
}
