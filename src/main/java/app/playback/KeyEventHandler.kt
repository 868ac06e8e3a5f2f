/*
 * Turns remote and keyboard key events into playback actions and updates to shared Compose state,
 * returning true when it consumes the event. Each event passes through ordered gates: Back/Escape
 * while controls are visible, a filter that drops non-key-down actions, a flag check on
 * Back/Escape, the visible-controls map, the locked map and finally the default map. keyHeld and
 * interactionCounter are shared with the screen. Most default-map keys set keyHeld and raise the
 * counter by one, and keyHeld then changes how later Back, arrow and centre presses behave.
 */
package app.playback

import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.ui.input.key.KeyEvent
import androidx.media3.exoplayer.ExoPlayer
import app.nav.FlagChecks

private class KeyEventHandler(
    private val locked: Boolean,
    private val onBack: () -> Unit,
    private val onDismiss: () -> Unit,
    private val onOk: () -> Unit,
    private val player: ExoPlayer?,
    private val playerAttached: Boolean,
    private val onPlayerCommand: (String) -> Unit,
    private val onSeek: (Long) -> Unit,
    private val onCenter: () -> Unit,
    private val controlsShown: MutableState<Boolean>,
    private val isAtEdge: MutableState<Boolean>,
    private val canNavigateUp: MutableState<Boolean>,
    private val canNavigateDown: MutableState<Boolean>,
    private val keyHeld: MutableState<Boolean>,
    private val interactionCounter: MutableIntState,
    private val errorText: MutableState<String?>,
    private val streamUrlState: MutableState<String?>,
    private val isPlayingState: MutableState<Boolean>,
    private val isPausedState: MutableState<Boolean>,
    private val seekConfig: k0.d1_2
) : (KeyEvent) -> Boolean {

    override fun invoke(keyEvent: KeyEvent): Boolean {
        val event = keyEvent.nativeKeyEvent
        // Locking overrides controlsShown, so a locked screen always falls through to the locked
        // branch below.
        val isControlsVisible = controlsShown.value && !locked

        // Back/Escape with the controls shown is consumed on key down and key up
        if (isControlsVisible && (event.keyCode == 4 || event.keyCode == 111)) {
            if (event.action == 0) onBack.invoke()
            return true
        }

        // From here on only key-down events (action 0) are handled; any other action is passed on
        // unconsumed.
        if (event.action != 0) return false

        // Back/Escape is consumed without further handling when the flag check passes
        if ((event.keyCode == 4 || event.keyCode == 111) && FlagChecks.isPrimaryFlagSet()) {
            return true
        }

        if (isControlsVisible) {
            return when (event.keyCode) {
                82, 175 -> { onBack.invoke(); true }
                21, 22 -> {
                    // Left and right are consumed whatever the edge state, and the result of the
                    // flag call is not used.
                    if (!isAtEdge.value) FlagChecks.isSecondaryFlagSet()
                    true
                }
                // Up, down, centre and enter are consumed only when not at the edge and the
                // secondary flag is set; otherwise they pass through.
                19, 20, 23, 66 -> !isAtEdge.value && FlagChecks.isSecondaryFlagSet()
                else -> false
            }
        }

        if (locked) {
            return when (event.keyCode) {
                19, 20, 21, 22, 23, 66 -> {
                    // While locked, navigation keys are consumed only when focus can move neither
                    // up nor down, and every other key is swallowed.
                    if (!canNavigateUp.value && !canNavigateDown.value) {
                        FlagChecks.isSecondaryFlagSet()
                        true
                    } else {
                        false
                    }
                }
                else -> true
            }
        }

        return when (event.keyCode) {
            4, 111 -> {
                // A held state absorbs one Back press by clearing keyHeld, so dismissing needs a
                // further press.
                if (keyHeld.value) keyHeld.value = false else onDismiss.invoke()
                true
            }
            82 -> { onCenter.invoke(); true }
            175 -> {
                keyHeld.value = true
                controlsShown.value = true
                setResizeModeIndex(interactionCounter, interactionCounter.value + 1)
                true
            }
            89 -> {
                // Codes 89 and 90 seek by the same amount in opposite directions; the amount
                // depends on repeatCount, which is 0 on the first press and rises while the key
                // auto-repeats.
                onSeek.invoke(-computeRetryDelay(event.repeatCount, seekConfig.j()))
                keyHeld.value = true
                setResizeModeIndex(interactionCounter, interactionCounter.value + 1)
                true
            }
            90 -> {
                onSeek.invoke(computeRetryDelay(event.repeatCount, seekConfig.j()))
                keyHeld.value = true
                setResizeModeIndex(interactionCounter, interactionCounter.value + 1)
                true
            }
            // Media play: goes through the player command after an error, at the end, or when idle with a stream URL
            126 -> {
                val player = this.player
                // handled is true only when the player exists, is attached and one of the three
                // cases matches; otherwise playWhenReady is set directly, which does nothing when
                // player is null.
                val handled = player != null && playerAttached && run {
                    when {
                        errorText.value != null -> {
                            onPlayerCommand.invoke("user_media_play")
                            true
                        }
                        player.playbackState == 4 -> {
                            onPlayerCommand.invoke("user_media_play")
                            true
                        }
                        player.playbackState == 1 && !streamUrlState.value.isNullOrBlank() -> {
                            onPlayerCommand.invoke("user_media_play")
                            true
                        }
                        else -> false
                    }
                }
                if (!handled) player?.playWhenReady = true
                isPlayingState.value = true
                // Play clears the paused state that pause sets.
                isPausedState.value = false
                true
            }
            127 -> {
                player?.pause()
                isPlayingState.value = false
                isPausedState.value = true
                true
            }
            19, 20, 21, 22 -> {
                // The first arrow press only marks the key as held and is consumed; once held,
                // arrows return false so focus navigation can move.
                if (!keyHeld.value) {
                    keyHeld.value = true
                    setResizeModeIndex(interactionCounter, interactionCounter.value + 1)
                    true
                } else {
                    setResizeModeIndex(interactionCounter, interactionCounter.value + 1)
                    false
                }
            }
            62, 85 -> {
                onOk.invoke()
                if (!keyHeld.value) keyHeld.value = true
                setResizeModeIndex(interactionCounter, interactionCounter.value + 1)
                true
            }
            23, 66 -> {
                // Centre and Enter call onOk only when nothing is held and pass through when held,
                // unlike 62 and 85, which always call onOk.
                if (keyHeld.value) {
                    setResizeModeIndex(interactionCounter, interactionCounter.value + 1)
                    false
                } else {
                    onOk.invoke()
                    keyHeld.value = true
                    setResizeModeIndex(interactionCounter, interactionCounter.value + 1)
                    true
                }
            }
            else -> {
                // Unlisted keys set the held state and bump the counter at most once, and are
                // never consumed.
                if (!keyHeld.value) {
                    keyHeld.value = true
                    setResizeModeIndex(interactionCounter, interactionCounter.value + 1)
                }
                false
            }
        }
    }
}
