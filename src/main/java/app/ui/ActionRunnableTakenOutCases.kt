// Cases taken out of app/ui/ActionRunnable.kt (left out of the build; moved unchanged): modes 2 and 4
// (and the constructors that build them) call PlayerScreenKt.setSettingsOpen/setPlayerSettingsOpen/
// setControlsVisibilityToken and ContentBrowseKt.focusTarget/setFirstCategoryFocused over an
// app.nav.TabState, which the first commit defines nowhere; the tree does not say what they set.
package app.ui

import app.cache.ContentBrowseKt
import app.nav.TabState
import app.playback.PlayerScreenKt

/**
 * Runs one of two actions chosen by mode, using four untyped slots whose meaning depends on the
 * mode. The secondary constructors fill the slots in the order invoke casts them. Mode 2 is the
 * player action; any other mode is the category-focus action.
 */
class ActionRunnableTakenOutCases(val first: Any?, val second: Any?, val third: Any?, val fourth: Any?, val mode: Int) {
    fun invoke(): Any {
        when (this.mode) {
            2 -> {
                val controlsVisibilityToken = first as k0.c1_2
                val settingsOpenState = second as k0.y0_2<Any?>
                val playerSettingsOpenState = third as k0.y0_2<Any?>
                val consumedState = fourth as k0.y0_2<Any?>
                PlayerScreenKt.setSettingsOpen(settingsOpenState, false)
                PlayerScreenKt.setPlayerSettingsOpen(playerSettingsOpenState, false)
                consumedState.value = true
                // The token is set to its j() value plus one, for example 3 becomes 4. This
                // happens after both panels are closed and the event is marked consumed.
                PlayerScreenKt.setControlsVisibilityToken(controlsVisibilityToken, controlsVisibilityToken.j() + 1)
                return Unit
            }
            else -> {
                // Every mode other than 2 takes this branch; the constructor built for it passes
                // mode 4.
                val categories = first as List<*>
                val focusToFirstCategory = third as (Any?, Boolean) -> Boolean
                val tabState = fourth as TabState
                val firstCategoryFocused = second as k0.y0_2<Any?>
                // If the tab already has a focus target, only the flag is set. Otherwise it
                // focuses the first category, or returns false when there are none.
                return if (ContentBrowseKt.focusTarget(tabState) != null) {
                    ContentBrowseKt.setFirstCategoryFocused(firstCategoryFocused, true)
                    true
                } else if (categories.isEmpty()) {
                    false
                } else {
                    // Returns whatever the focus callback returns, called with null as its first
                    // argument and true as its second.
                    focusToFirstCategory(null, true)
                }
            }
        }
    }

    /**
     * Builds the focus action with slots (categories, firstCategoryFocused, focusToFirstCategory,
     * tabState), matching the casts in invoke's else branch.
     */
    constructor(
        categories: List<*>,
        focusToFirstCategory: (Any?, Boolean) -> Boolean,
        tabState: TabState,
        firstCategoryFocused: k0.y0_2<*>
    ) : this(categories, firstCategoryFocused, focusToFirstCategory, tabState, 4)

    /**
     * Builds the player action with the token moved to the first slot, so the casts in mode 2 line
     * up.
     */
    constructor(
        settingsOpenState: k0.y0_2<*>,
        playerSettingsOpenState: k0.y0_2<*>,
        consumedState: k0.y0_2<*>,
        controlsVisibilityToken: k0.c1_2
    ) : this(controlsVisibilityToken, settingsOpenState, playerSettingsOpenState, consumedState, 2)
}
