/*
 * Runs one player session by building a PlaybackCoordinator from the host's config, the player,
 * the engine factory and the three clients, then passing it with the session to runWithSession. If
 * the run is cancelled, the host gets an InputCancelled event, and the run ends without an error
 * as long as the scope is still active.
 */
package app.ui2

import app.coordination.runWithSession
import app.engine.PlaybackEngineFactory
import app.host.InputCancelled
import app.host.PageHost
import app.host.PlaybackClient
import app.host.PlaybackCoordinator
import app.player.PlayerHandle
import app.session.PlayerSession
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.isActive

// The player's session runner, kept beside the guide's loader in the first commit; it needs the
// player session types (app.host, app.session, app.player, app.engine, app.coordination).
private suspend fun kotlinx.coroutines.CoroutineScope.runPlayerSession(
    host: PageHost,
    session: PlayerSession,
    player: PlayerHandle,
    switchClient: SwitchLambda,
    preloadClient: PlaybackClient,
    playbackClient: PlaybackClient,
    playbackEngineFactory: PlaybackEngineFactory
) {
    // Only CancellationException is caught; any other failure from host.config, the coordinator or
    // runWithSession leaves without dispatching InputCancelled.
    try {
        val config = host.config
        // Each call builds a new coordinator with its own kotlin.jvm.internal.v_2, so no
        // coordinator is shared between runs.
        runWithSession(
            session,
            PlaybackCoordinator(
                playbackClient,
                kotlin.jvm.internal.v_2(),
                config,
                player,
                playbackEngineFactory,
                preloadClient,
                switchClient
            )
        )
    } catch (t: CancellationException) {
        // Dispatched on every cancellation, whether the scope itself was cancelled or only the
        // session's own work.
        host.events?.dispatch(InputCancelled)
        // The exception is swallowed only while this scope is still active; when the scope itself
        // is cancelled it is rethrown.
        if (!isActive) throw t
    }
}
