/*
 * Holds locally stored user state: favorites, playback history and resume positions, series
 * progress, adult-warning acknowledgements, parental controls, session flag, and stream and guide
 * preferences; the parental session starts locked unless set.
 */
package app.catalog4

internal data class LoadedLocalState(
    val favoriteContentIds: Set<String>,
    val favoriteChannelIds: Set<String>,
    val recentPlaybackIds: List<String>,
    val resumePositions: Map<String, Long>,
    val seriesLastEpisode: Map<String, Int>,
    val acknowledgedAdultWarningKeys: Set<String>,
    val parentalControlsEnabled: Boolean,
    val parentalPin: String,
    val hasParentalPin: Boolean,
    val authenticatedSession: Boolean,
    val liveStreamFormatPreference: String,
    val epgLoadMode: EpgLoadMode,
    val preferredLiveStreamFormat: String?,
    val parentalSessionUnlocked: Boolean = false
)
