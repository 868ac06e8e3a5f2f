/*
 * Turns ExoPlayer callbacks into Compose state for a player screen: play flags, position, subtitle
 * choices, error text and retry bookkeeping. Every field is a state holder owned by the caller, so
 * the listener only writes values and calls out through onRetryRequested, CatalogRepository and
 * AppFlow. An error passes through three stages in order: an in-place resume when playback falls
 * behind the live window, a one-time live ts/m3u8 format switch, then a mapping to a user message
 * that either triggers a silent retry or is published. Reaching STATE_READY resets the retry
 * budget and, for on-demand content, seeks once to the saved resume position.
 */
package app.playback

import android.util.Log
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableLongState
import androidx.compose.runtime.MutableState
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Tracks
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlayer
import app.catalog4.CatalogRepository
import app.flow.AppFlow
import app.util.AuthState
import java.util.Locale

/**
 * retryCounter, fallbackAttemptedState and playbackRequestedState keep retries, the format switch
 * and the resume seek bounded across callbacks. Of these, this class resets only retryCounter, and
 * only on STATE_READY.
 */
class PlayerScreenListener(
    private val player: ExoPlayer,
    private val playWhenReadyState: MutableState<Boolean>,
    private val isPlayingState: MutableState<Boolean>,
    private val contentRegisteredState: MutableState<Boolean>,
    private val contentIdState: MutableState<String>,
    private val isLive: Boolean,
    private val onRetryRequested: (reason: String) -> Unit,
    private val isLiveFallbackEnabled: Boolean,
    private val fallbackUrl: String?,
    private val positionState: MutableLongState,
    private val urlState: MutableState<String?>,
    private val errorMessageState: MutableState<String?>,
    private val lastPlayingPositionState: MutableLongState,
    private val retryCounter: MutableIntState,
    private val playbackRequestedState: MutableState<Boolean>,
    private val trackOptionsState: MutableState<List<SubtitleTrackOption>>,
    private val selectedTrackIdState: MutableState<String?>,
    private val selectedTrackLabelState: MutableState<String?>,
    private val fallbackAttemptedState: MutableState<Boolean>,
    private val fallbackFormatState: MutableState<String?>,
    private val errorState: MutableState<Boolean>,
) : Player.Listener {

    /**
     * Registers the content with the catalog the first time it actually plays.
     * contentRegisteredState is set before the blocking call, so later play/pause toggles do not
     * register again. The call runs on the thread that delivers player callbacks.
     */
    override fun onIsPlayingChanged(isPlaying: Boolean) {
        playWhenReadyState.value = isPlaying
        if (isPlaying) {
            if (!contentRegisteredState.value) {
                contentRegisteredState.value = true
                CatalogRepository.registerPlaybackStartBlocking(contentIdState.value)
            }
        }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Falling behind the live window is recovered in place: jump to the default position and
        // prepare again. No message is shown and retryCounter is left unchanged.
        if (error.errorCode == PlaybackException.ERROR_CODE_BEHIND_LIVE_WINDOW) {
            Log.w("PlayerScreen", "PLAYER_DIAG behindLiveWindow recovery url=${redactUrl(urlState.value)}")
            player.seekToDefaultPosition()
            player.prepare()
            return
        }

        // These values feed only the diagnostic log line, and the URL goes through redactUrl
        // before it is logged.
        val errorCodeLabel = PlaybackException.getErrorCodeName(error.errorCode)
        val safeUrl = redactUrl(urlState.value)
        val inferredMime = getMimeType(urlState.value.orEmpty())
        val details = describeExceptionChain(error)
        val liveNow = isLive
        Log.e(
            "PlayerScreen",
            "PLAYER_DIAG playerError code=${error.errorCode} codeName=$errorCodeLabel live=$liveNow url=$safeUrl inferredMime=$inferredMime details=$details",
        )

        val exceptionMsgForFormatFall = error.message.orEmpty()
        // A format mismatch is a container or manifest parse failure, a decoder failure, or an
        // exception message naming a capability limit, Dolby Vision support or a video renderer
        // problem. The text checks ignore case because the message is lowercased first.
        val isFormatMismatch = error.errorCode in listOf(
            PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED,
            PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED,
            PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
            PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED,
            PlaybackException.ERROR_CODE_DECODING_FAILED,
        ) || exceptionMsgForFormatFall.lowercase().contains("no_exceeds_capabilities") ||
            (exceptionMsgForFormatFall.lowercase().contains("dolby-vision") &&
                exceptionMsgForFormatFall.lowercase().contains("format_supported")) ||
            (exceptionMsgForFormatFall.lowercase().contains("mediacodecvideorenderer") &&
                exceptionMsgForFormatFall.lowercase().contains("video/"))

        // A live stream gets one switch between ts and m3u8 before an error is shown.
        if (liveNow && isLiveFallbackEnabled) {
            // The current format comes from the URL's segment extension when getSegmentExtension
            // returns one, otherwise from fallbackUrl itself.
            val inferredFormat = getSegmentExtension(urlState.value) ?: fallbackUrl
            // Happens at most once, because fallbackAttemptedState is set below and never cleared
            // in this class. A null or blank format skips the switch.
            if (isFormatMismatch && !fallbackAttemptedState.value && inferredFormat?.isNotBlank() == true) {
                // Only "ts" becomes "m3u8". "m3u8" or any other value becomes "ts".
                val fallback = if (inferredFormat == "ts") "m3u8" else "ts"
                Log.w(
                    "PlayerScreen",
                    "PLAYER_DIAG liveFormatFallback channelId=${contentIdState.value} from=${inferredFormat ?: fallbackUrl} to=$fallback",
                )
                AppFlow.warn(
                    "playback",
                    "live_format_fallback",
                    "channelId" to contentIdState.value,
                    "from" to (inferredFormat ?: fallbackUrl).orEmpty(),
                    "to" to fallback,
                    "errorCode" to errorCodeLabel,
                )
                // Error state is cleared, the player is stopped and emptied, and the method
                // returns without calling onRetryRequested. This listener only records the target
                // format in fallbackFormatState.
                fallbackAttemptedState.value = true
                fallbackFormatState.value = fallback
                errorMessageState.value = null
                errorState.value = false
                player.stop()
                player.clearMediaItems()
                return
            }
        }

        val info = when {
            // Being offline wins over every other classification, so any error that arrives while
            // offline is retryable.
            !AuthState.isOnline() -> PlaybackErrorInfo(
                message = "You are offline. Check your network connection.",
                retryable = true,
            )

            else -> {
                val exceptionMsg = error.message.orEmpty()
                when {
                    // Message patterns are checked before the error code. On live they are
                    // retryable; on demand they are final.
                    exceptionMsg.lowercase().contains("no_exceeds_capabilities") ||
                        (exceptionMsg.lowercase().contains("dolby-vision") &&
                            exceptionMsg.lowercase().contains("format_supported")) ||
                        (exceptionMsg.lowercase().contains("mediacodecvideorenderer") &&
                            exceptionMsg.lowercase().contains("video/")) ->
                        if (liveNow) PlaybackErrorInfo(
                            message = "This channel's stream hit a playback problem. Reconnecting...",
                            retryable = true,
                        ) else PlaybackErrorInfo(
                            message = "This video format isn't supported on this device.",
                            retryable = false,
                        )
                    else -> when (error.errorCode) {
                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_FAILED ->
                            PlaybackErrorInfo(
                                message = "Unable to connect. The service may be temporarily down.",
                                retryable = true,
                            )

                        PlaybackException.ERROR_CODE_IO_NETWORK_CONNECTION_TIMEOUT ->
                            PlaybackErrorInfo(
                                message = "Taking too long to connect. Retrying...",
                                retryable = true,
                            )

                        // The status code drives the message only when the cause is an
                        // InvalidResponseCodeException; any other cause gets the generic retryable
                        // message. 403 and 404 are final, and every other status is retryable.
                        PlaybackException.ERROR_CODE_IO_BAD_HTTP_STATUS -> {
                            when (val cause = error.cause) {
                                is HttpDataSource.InvalidResponseCodeException -> when (cause.responseCode) {
                                    403 -> PlaybackErrorInfo(
                                        message = "This content is not available on your account.",
                                        retryable = false,
                                    )

                                    404 -> PlaybackErrorInfo(
                                        message = "This content isn't available right now.",
                                        retryable = false,
                                    )

                                    409 -> PlaybackErrorInfo(
                                        message = "Someone else may be using your connection. Retrying...",
                                        retryable = true,
                                    )

                                    429 -> PlaybackErrorInfo(
                                        message = "Temporarily busy. Retrying...",
                                        retryable = true,
                                    )

                                    502 -> PlaybackErrorInfo(
                                        message = "Something went wrong. Retrying...",
                                        retryable = true,
                                    )

                                    503 -> PlaybackErrorInfo(
                                        message = "Temporarily busy. Retrying...",
                                        retryable = true,
                                    )

                                    509 -> PlaybackErrorInfo(
                                        message = "Connection limit reached. You may have been disconnected by your provider.",
                                        retryable = true,
                                    )

                                    else -> PlaybackErrorInfo(
                                        message = "Something went wrong. Retrying...",
                                        retryable = true,
                                    )
                                }

                                else -> PlaybackErrorInfo(
                                    message = "Something went wrong. Retrying...",
                                    retryable = true,
                                )
                            }
                        }

                        // A missing file is final for both live and on-demand content; only the
                        // wording differs.
                        PlaybackException.ERROR_CODE_IO_FILE_NOT_FOUND ->
                            if (liveNow) PlaybackErrorInfo(
                                message = "This channel isn't available right now.",
                                retryable = false,
                            ) else PlaybackErrorInfo(
                                message = "This content isn't available right now.",
                                retryable = false,
                            )

                        // Parsing and decoder failures are retryable only for live streams. On
                        // demand they are shown as final errors.
                        PlaybackException.ERROR_CODE_PARSING_MANIFEST_MALFORMED,
                        PlaybackException.ERROR_CODE_PARSING_CONTAINER_MALFORMED ->
                            if (liveNow) PlaybackErrorInfo(
                                message = "This channel's stream looks unstable. Reconnecting...",
                                retryable = true,
                            ) else PlaybackErrorInfo(
                                message = "This content can't be played right now.",
                                retryable = false,
                            )

                        PlaybackException.ERROR_CODE_DECODER_INIT_FAILED,
                        PlaybackException.ERROR_CODE_DECODER_QUERY_FAILED ->
                            if (liveNow) PlaybackErrorInfo(
                                message = "This channel's stream couldn't be decoded cleanly. Reconnecting...",
                                retryable = true,
                            ) else PlaybackErrorInfo(
                                message = "This content can't be played on this device.",
                                retryable = false,
                            )

                        PlaybackException.ERROR_CODE_DECODING_FAILED ->
                            if (liveNow) PlaybackErrorInfo(
                                message = "This channel's decoder crashed. Trying a safer playback path...",
                                retryable = true,
                            ) else PlaybackErrorInfo(
                                message = "This content hit a decoder failure on this device.",
                                retryable = false,
                            )

                        else -> {
                            // Codes not mapped above show the raw exception message, or a generic
                            // text when that message is blank.
                            val msg = exceptionMsg.ifBlank { "Something went wrong. Please try again." }
                            PlaybackErrorInfo(
                                message = msg,
                                retryable = true,
                            )
                        }
                    }
                }
            }
        }

        // Live errors that can be retried restart playback silently up to two times.
        if (liveNow && info.retryable && retryCounter.intValue < 2) {
            // Example: with the counter at 0 or 1 the error is retried silently; a third retryable
            // live error, with the counter at 2, is shown instead. STATE_READY sets the counter
            // back to 0, so the budget covers one stretch without a successful start.
            retryCounter.intValue = retryCounter.intValue + 1
            val reason = "player_error_" + PlaybackException.getErrorCodeName(error.errorCode)
            onRetryRequested(reason)
        } else {
            // errorState receives info.retryable, so a final error is published with its message
            // set and errorState false.
            errorMessageState.value = info.message
            errorState.value = info.retryable
            AppFlow.warn(
                "playback",
                "player_error",
                "channelId" to contentIdState.value,
                "errorCode" to PlaybackException.getErrorCodeName(error.errorCode),
                "retryable" to info.retryable,
            )
        }
    }

    override fun onTracksChanged(tracks: Tracks) {
        val groups = tracks.groups
        val hasVideo = groups.any { group ->
            group.type == C.TRACK_TYPE_VIDEO &&
                (0 until group.length).any { group.isTrackSelected(it) }
        }

        // Each summary stays "none" unless a group of that type has a selected track. If several
        // groups of one type have one, the later group overwrites the earlier one.
        var videoSummary = "none"
        var audioSummary = "none"
        var textSummary = "none"
        for (group in groups) {
            // Only the first selected track in each group is described, and groups with none are
            // skipped.
            val selectedIndex = (0 until group.length).firstOrNull { group.isTrackSelected(it) } ?: continue
            val format = group.getTrackFormat(selectedIndex)
            val summary = when (group.type) {
                C.TRACK_TYPE_VIDEO -> buildString {
                    append(format.sampleMimeType ?: "")
                    if (format.width > 0 && format.height > 0) append(" ").append(format.width).append("x").append(format.height)
                    // Locale.US keeps the decimal separator a dot regardless of device locale; a
                    // rate of 25.0f prints as "25.00fps".
                    if (format.frameRate > 0f) append(" ").append(String.format(Locale.US, "%.2ffps", format.frameRate))
                    if (format.codecs != null) append(" ").append(format.codecs)
                }
                C.TRACK_TYPE_AUDIO -> buildString {
                    append(format.sampleMimeType ?: "")
                    if (format.channelCount > 0) append(" ").append(format.channelCount).append("ch")
                    if (format.sampleRate > 0) append(" ").append(format.sampleRate).append("Hz")
                    if (!format.language.isNullOrBlank()) append(" ").append(format.language)
                    if (format.codecs != null) append(" ").append(format.codecs)
                }
                else -> buildString {
                    append(format.sampleMimeType ?: "")
                    if (!format.language.isNullOrBlank()) append(" ").append(format.language)
                    if (!format.label.isNullOrBlank()) append(" ").append(format.label)
                }
            }.trim()
            // Summaries built for group types other than audio, video and text are discarded.
            when (group.type) {
                C.TRACK_TYPE_AUDIO -> audioSummary = summary.ifBlank { "selected" }
                C.TRACK_TYPE_VIDEO -> videoSummary = summary.ifBlank { "selected" }
                C.TRACK_TYPE_TEXT -> textSummary = summary.ifBlank { "selected" }
            }
        }
        val activeSummary = "video=[$videoSummary] audio=[$audioSummary] text=[$textSummary]"
        Log.i("PlayerScreen", "PLAYER_DIAG tracksChanged hasVideoSelected=$hasVideo $activeSummary")

        // The option list holds every supported track in text groups, whether selected or not.
        val options = mutableListOf<SubtitleTrackOption>()
        groups.forEachIndexed { groupIndex, group ->
            if (group.type == C.TRACK_TYPE_TEXT) {
                for (trackIndex in 0 until group.length) {
                    if (group.isTrackSupported(trackIndex)) {
                        val format = group.getTrackFormat(trackIndex)
                        val language = format.language ?: ""
                        val label = format.label
                        // The key embeds the group and track index, so it identifies the track's
                        // position within this Tracks snapshot.
                        val baseId = "g${groupIndex}_t${trackIndex}_${language}_${label ?: ""}"
                        // optionIndex counts options already added across all text groups. An
                        // unlabeled track added after two others becomes "Subtitle 3".
                        val optionIndex = options.size + 1
                        val trimmedLabel = label?.trim() ?: ""
                        val languageCode = format.language?.trim() ?: ""
                        // A blank code or "und" yields no language name. A code the locale cannot
                        // name falls back to its uppercase form. Example: "fr" gives "French"
                        // under an English default locale.
                        val languageName =
                            if (languageCode.isNotBlank() && !languageCode.equals("und", ignoreCase = true)) {
                                runCatching { Locale.forLanguageTag(languageCode).getDisplayLanguage(Locale.getDefault()) }
                                    .getOrDefault("")
                                    .ifBlank { languageCode.uppercase(Locale.getDefault()) }
                            } else {
                                ""
                            }
                        // Forced takes precedence over SDH when both flags are set.
                        val flagLabel = when {
                            (format.selectionFlags and C.SELECTION_FLAG_FORCED) != 0 -> "Forced"
                            (format.roleFlags and C.ROLE_FLAG_DESCRIBES_MUSIC_AND_SOUND) != 0 -> "SDH"
                            else -> ""
                        }
                        // Example: label "English", language name "English" and the forced flag
                        // give "English - Forced", because distinct drops the repeated part. If
                        // every part is blank, the label is "Subtitle N".
                        val displayLabel = listOf(trimmedLabel, languageName, flagLabel)
                            .filter { it.isNotBlank() }
                            .distinct()
                            .joinToString(" - ")
                            .ifBlank { "Subtitle $optionIndex" }
                        options.add(
                            SubtitleTrackOption(
                                key = baseId,
                                label = displayLabel,
                                trackGroup = group.mediaTrackGroup,
                                trackIndex = trackIndex,
                            ),
                        )
                    }
                }
            }
        }
        val dedupedOptions = options.distinctBy { it.key }
        // Sorting by label, then key, makes the numbering below deterministic. Keys compare as
        // strings, so "g10_..." sorts before "g2_...".
        val grouped = dedupedOptions.sortedWith(
            compareBy(
                SubtitleTrackOption::label,
                SubtitleTrackOption::key,
            ),
        )
        // Identical labels get a running number so they stay distinguishable.
        val rawLabelCounts = grouped.groupingBy(SubtitleTrackOption::label).eachCount()
        val labelSeen = mutableMapOf<String, Int>()
        // Example: two tracks labelled "English" become "English (1)" and "English (2)" in sorted
        // order, while a unique label is left unchanged.
        val disambiguated = grouped.map { option ->
            val duplicateCount = rawLabelCounts[option.label] ?: 1
            if (duplicateCount > 1) {
                val ordinal = (labelSeen[option.label] ?: 0) + 1
                labelSeen[option.label] = ordinal
                option.copy(label = "${option.label} ($ordinal)")
            } else {
                option
            }
        }
        trackOptionsState.value = disambiguated
        // The default is the first option in sorted order whose group and index match a currently
        // selected text track. With none selected, both selection states become null.
        val preferredDefault = disambiguated.firstOrNull { option ->
            groups.any { group ->
                group.type == C.TRACK_TYPE_TEXT &&
                    group.mediaTrackGroup == option.trackGroup &&
                    option.trackIndex in 0 until group.length &&
                    group.isTrackSelected(option.trackIndex)
            }
        }
        selectedTrackIdState.value = preferredDefault?.key
        selectedTrackLabelState.value = preferredDefault?.label
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        isPlayingState.value = playbackState == Player.STATE_BUFFERING
        // The stored position is clamped at 0.
        positionState.longValue = player.currentPosition.coerceAtLeast(0L)

        // A live stream that ends without a published error is handed to onRetryRequested, and the
        // rest of this callback is skipped.
        if (playbackState == Player.STATE_ENDED && isLive && errorMessageState.value == null) {
            onRetryRequested("state_ended")
            return
        }

        if (playbackState == Player.STATE_READY) {
            lastPlayingPositionState.longValue = player.duration.coerceAtLeast(0L)
            // Reaching READY restores the full silent-retry budget used by onPlayerError.
            retryCounter.intValue = 0
            if (isLive && isLiveFallbackEnabled) {
                // fallbackUrl is trimmed and lowercased before matching; " M3U8 " becomes "m3u8".
                // Any other value yields null, and nothing is recorded.
                val currentPref = fallbackUrl
                    ?.trim()
                    ?.lowercase(Locale.US)
                    .let { if (it == "m3u8") "m3u8" else if (it == "ts") "ts" else null }
                if (currentPref != null) {
                    // ensureLoaded is called before the preference is read. The detected format is
                    // stored only while the preference is "auto".
                    CatalogRepository.ensureLoaded()
                    if (CatalogRepository.liveFormatPreference.value == "auto") {
                        CatalogRepository.detectedLiveFormat = currentPref
                    }
                }
            }
        }

        // Resume from the saved position once for on-demand content.
        if (playbackState == Player.STATE_READY && !playbackRequestedState.value && !isLive) {
            // Set before seeking so later READY transitions, including the one the seek itself
            // causes, do not seek again.
            playbackRequestedState.value = true
            CatalogRepository.ensureLoaded()
            // The resume maps are read under CatalogRepository.stateLock. For a series with a
            // recorded last episode, the key is "ep_" plus that episode id; otherwise it is the
            // content id.
            val savedMs = synchronized(CatalogRepository.stateLock) {
                val resumePositions = CatalogRepository.resumePositions
                val seriesLast = CatalogRepository.seriesLastEpisode[contentIdState.value]
                val resumeKey = if (seriesLast != null) "ep_${seriesLast.episodeId}" else contentIdState.value
                resumePositions[resumeKey]?.positionMs
            }
            // A missing or zero saved position leaves playback where it started.
            if (savedMs != null && savedMs > 0L) {
                player.seekTo(savedMs)
            }
        }
    }
}
