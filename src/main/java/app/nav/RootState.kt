/*
 * Groups root-level state: the overlay flag, the modal stack backed by FlagChecks.flagProviders,
 * the tracker registration type and the guide reload check.
 */
package app.nav

import androidx.compose.runtime.mutableStateOf
import app.focus.FocusEntryTracker

/** Whether an overlay (a dialog or panel over the screen) is shown; the root then locks and hides the side rail. */
object OverlayState {
    /**
     * A snapshot state, so composables that read it recompose when an overlay opens or closes.
     */
    val active = mutableStateOf(false)
}

/**
 * The modal layers open over the screen, newest last; each leaves with its token (TokenUnregisterAction variant 0).
 * The same list as FlagChecks.flagProviders, whose last entry FlagChecks asks (ModalBackHandler's registration,
 * ConditionalLambda's last case, adds to it).
 */
object ModalStack {
    /**
     * Has no storage of its own. Reads cast FlagChecks.flagProviders, and writes replace it, so
     * ModalStack and FlagChecks always see the same list.
     */
    @Suppress("UNCHECKED_CAST")
    var entries: List<ModalEntry>
        get() = FlagChecks.flagProviders as List<ModalEntry>
        set(value) { FlagChecks.flagProviders = value }
}

/** The side rail's focus tracker with the token of the effect that registered it (FocusTrackingEffect). */
data class FocusTrackerRegistration(val token: Any, val tracker: FocusEntryTracker)

/** Whether the guide must be loaded again (none is loaded); startupSequence asks it. */
fun needsEpgReset(): Boolean = !app.catalog4.CatalogRepository.isGuideLoaded
