/*
 * Checks, for one grid card, whether a D-pad key-down should be consumed, using the card's index
 * and its precomputed row and section flags. Left from the first column instead hands focus to
 * PrimaryContentFocus.current.
 */
package app.favorites.ui

import android.view.KeyEvent
import app.nav.PrimaryContentFocus

/** Consumes D-pad presses that would move focus out of the favorites grid. */
class KeyNavigationHandler(
    private val index: Int,
    private val rowEnd: Int,
    private val isFirstSection: Boolean,
    private val isInFirstRow: Boolean,
    private val isLastSection: Boolean,
    private val isInLastRow: Boolean,
) : (androidx.compose.ui.input.key.KeyEvent) -> Boolean {
        override fun invoke(p1: androidx.compose.ui.input.key.KeyEvent): Boolean {
            val keyEvent = p1.nativeKeyEvent
            if (keyEvent.action != KeyEvent.ACTION_DOWN) return false
            return when (keyEvent.keyCode) {
                KeyEvent.KEYCODE_DPAD_UP -> isFirstSection && isInFirstRow
                KeyEvent.KEYCODE_DPAD_DOWN -> isLastSection && isInLastRow
                // Example: index 8 is column 0, so Left is consumed only if a current entry exists
                // and accepts focus without throwing.
                KeyEvent.KEYCODE_DPAD_LEFT -> index % FavoritesGridColumns == 0 &&
                    runCatching {
                        val entry = PrimaryContentFocus.current
                        entry != null && entry.requestFocus()
                    }.getOrDefault(false)
                // For a short final row, rowEnd is the last item, so Right stops there.
                KeyEvent.KEYCODE_DPAD_RIGHT -> index == rowEnd
                else -> false
            }
        }
    }
