/*
 * Holds each channel id's current program, possibly null, plus whether loading was tried.
 */
package app.channelsearch

import app.model.Program as ProgramInfo

data class LiveTvGuideLoadState(
    val currentProgramsByChannelId: Map<String, ProgramInfo?> = emptyMap(),
    val hasAttemptedLoad: Boolean = false
)
