package app.playback

import androidx.media3.common.TrackGroup

/** One episode of the playing series, in the player's previous/next order; contentId is what the player opens. */
data class EpisodeEntry(
    val seasonNumber: Int,
    val episodeNumber: Int,
    val contentId: String,
    val containerExtension: String,
    val title: String
)

/** A text track the subtitle sheet offers; key ("group:track") is unique within one list. */
data class SubtitleTrackOption(
    val key: String,
    val label: String,
    val group: TrackGroup,
    val trackIndex: Int
)
